// Stand-in for the Facebook share SDK's AppInviteDialog: show starts the invite screen for a
// result, and that result, handed to the CallbackManager the callback was registered with,
// reaches the callback: OK as a success, canceled as a cancel, any other code as an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {
    public static final String ACTION_INVITE = "com.facebook.share.APP_INVITE";
    private static final int REQUEST_CODE = 0xFB02;

    public static final class Result {
    }

    private final Activity mActivity;

    public AppInviteDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("the invite screen ended with result " + resultCode));
                }
            }
        });
    }

    public void show(AppInviteContent content) {
        Intent intent = new Intent(ACTION_INVITE);
        intent.putExtra("applink_url", content.getApplinkUrl());
        intent.putExtra("preview_image_url", content.getPreviewImageUrl());
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }
}
