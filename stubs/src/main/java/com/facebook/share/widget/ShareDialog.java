// Stand-in for the Facebook share SDK's ShareDialog: show starts the share screen for a result,
// and that result, handed to the CallbackManager the callback was registered with, reaches the
// callback: OK as a success, canceled as a cancel, any other code as an error. Photos without a
// bitmap cannot be shared: the callback gets an error on the main looper and no screen starts.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    private static final int REQUEST_CODE = 0xFB01;

    public enum Mode {
        AUTOMATIC
    }

    private final Activity mActivity;
    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("the share screen ended with result " + resultCode));
                }
            }
        });
    }

    /**
     * mode is ignored here; in the Facebook SDK it picks between the native, web and feed dialogs.
     */
    public void show(ShareLinkContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("title", content.getContentTitle());
        intent.putExtra("url", content.getContentUrl());
        intent.putExtra("description", content.getContentDescription());
        if (content.getImageUrl() != null) {
            intent.putExtra("image", content.getImageUrl());
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void show(SharePhotoContent content, Mode mode) {
        if (content.getPhotos().isEmpty()) {
            fail("no photo to share");
            return;
        }
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                fail("a photo has no bitmap");
                return;
            }
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("photos", content.getPhotos().size());
        intent.putExtra("caption", content.getPhotos().get(0).getCaption());
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void fail(final String message) {
        final FacebookCallback<Sharer.Result> callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new FacebookException(message));
            }
        });
    }
}
