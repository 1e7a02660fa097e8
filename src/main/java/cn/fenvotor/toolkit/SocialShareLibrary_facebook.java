/*
 * Shares to Facebook, sends app invites and shows toasts, all through one static activity and one
 * static `CallbackManager` set by `init`. The flags `isInviting` and `sharePlatform` record what
 * is in progress. `onActivityResult` reads them to choose where a returning activity result goes.
 * Outcomes are reported to `SocialShareLibrary` as success, error or invite-success calls.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

public class SocialShareLibrary_facebook {

	static Activity mActivity = null;
    static CallbackManager facebookCallbackManager = null;
    public static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	static int sharePlatform = 0;
	public static final int SHARE_PLATFORM_UNKNOW = 0;
	public static final int SHARE_PLATFORM_FACEBOOK = 1;
	public static final int SHARE_PLATFORM_TWITTER = 2;
	public static final int SHARE_PLATFORM_SYSTEM = 3;
	static boolean isInviting = false;
	
	/**
	 * Call this before the other methods. `facebookCallbackManager` stays null until then, and
	 * `onActivityResult` then skips the Facebook branch.
	 */
	public static void init(Activity _activity){
		mActivity = _activity;
		facebookCallbackManager = CallbackManager.Factory.create();
	}
	
	/**
	 * Results go to the Facebook callback manager while an invite is open or after a Facebook
	 * share. Otherwise, with the Twitter platform set, only request code 100 with `RESULT_OK`
	 * counts as success. Cancel and failure are ignored.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		if((isInviting || sharePlatform == SHARE_PLATFORM_FACEBOOK) && facebookCallbackManager != null){
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		} else if(sharePlatform == SHARE_PLATFORM_TWITTER && requestCode == TWEET_COMPOSER_REQUEST_CODE){
			if(resultCode == Activity.RESULT_OK){
				SocialShareLibrary.onShareSuccess();
			}
		}
	}
	
	/**
	 * Each of the three callbacks clears `isInviting`, so later results are no longer sent to the
	 * callback manager. Only success is reported.
	 */
	public static void inviteFriend(String linkUrl, String imageUrl){
		if(mActivity != null){
			isInviting = true;
			AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(linkUrl).setPreviewImageUrl(imageUrl).build();
			AppInviteDialog appInviteDialog = new AppInviteDialog(mActivity);
			appInviteDialog.registerCallback(facebookCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
        		@Override
        		public void onSuccess(AppInviteDialog.Result result) {
        			isInviting = false;
        			SocialShareLibrary.onInviteSuccess();
        		}
    			@Override
    			public void onCancel() {
    				isInviting = false;
    			}
    			@Override
    			public void onError(FacebookException e) {
    				isInviting = false;
    			}
        	});
        	appInviteDialog.show(content);
		}
	}
	
	/**
	 * The link fields go unused in the photo case. With a null or empty image, a link share is
	 * sent with no image.
	 */
	public static void facebookShare(String title, String url, String imgUrl, String des) {
		if(mActivity != null){
			try{
	        	ShareDialog shareDialog = new ShareDialog(mActivity);
	        	FacebookCallbackImp facebookCallback = new FacebookCallbackImp();
				if (imgUrl != null && !"".equals(imgUrl)) {
					boolean isLocalImage = false;
					if(imgUrl.indexOf("http://") < 0 && imgUrl.indexOf("https://") < 0){
						isLocalImage = true;
					}
					if(isLocalImage){
						SharePhoto photo = new SharePhoto.Builder().setBitmap(getBitmap(imgUrl)).setCaption(title).build();
						SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
						
						shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
						shareDialog.show(photoContent, ShareDialog.Mode.AUTOMATIC);
					}else{
						ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentUrl(Uri.parse(url)).setImageUrl(Uri.parse(imgUrl)).setContentDescription(des).build();
						shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
						shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
					}
				}else{
					ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentUrl(Uri.parse(url)).setContentDescription(des).build();
					shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
					shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
				}
			}catch(Exception e){
				e.printStackTrace();
				SocialShareLibrary.onShareError(e.getMessage());
			}
			// This is set after `show` returns, and also after an exception, so the later activity
			// result is routed to the callback manager.
			sharePlatform = SHARE_PLATFORM_FACEBOOK;
		}
    }
	
	public static void alert(final String message){
		if(mActivity != null){
			mActivity.runOnUiThread(new Runnable(){
				public void run() {
					Toast t = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
					// The toast sits bottom-centred, 200 px above the edge, with a vertical margin
					// of 0.4 of the screen height.
					t.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 200);
					t.setMargin(0f, 0.4f);
					t.show();
				}
			});
		}
	}
	
	private static  Bitmap getBitmap(String path){
		// `decodeFile` returns null when the path cannot be decoded as an image.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap;
	}
	
	@SuppressWarnings("unused")
	private static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
	
	/**
	 * A cancel is only logged. Errors and successes are forwarded to `SocialShareLibrary`.
	 */
	private static class FacebookCallbackImp implements FacebookCallback<Sharer.Result>{
		public FacebookCallbackImp() {}

		@Override
		public void onCancel() {
			Log.e("facebookShare", "onCancel!");
		}
		@Override
		public void onError(FacebookException error) {
			Log.e("facebookShare", "onError! :" + error.getMessage());
			SocialShareLibrary.onShareError(error.getMessage());
		}
		@Override
		public void onSuccess(Sharer.Result result) {
			Log.e("facebookShare", "onSuccess!");
			SocialShareLibrary.onShareSuccess();
		}
	}

}
