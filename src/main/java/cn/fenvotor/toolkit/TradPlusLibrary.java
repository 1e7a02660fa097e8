/*
 * Wraps the TradPlus ad SDK for one game activity and runs a banner, an interstitial and a
 * rewarded ad, reporting their outcomes to a MobileListener. initData stores the activity and
 * banner container, then starts SDK setup on the UI thread. The init success callback schedules
 * each format through two chained timers, and a per-format once-flag lets each request method
 * start its load only one time. View work is posted to the UI thread, and every listener call is
 * posted to the activity's GL thread. Banner placement and visibility live in fields, so values
 * set before the banner exists are applied when its first ad arrives.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.brasavia.PianoWhiteGo.AppActivity;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.util.SegmentUtils;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most public methods return early until initData has run and the SDK has reported init success
 * through mIsTradPlusInitFinish.
 */
public class TradPlusLibrary implements IMobileLibrary
{
	private final String TAG="Hello TradPlus";
	
	private AppActivity mAppActivity = null;
	/**
	 * Set only by the SDK init success callback and cleared by onDestroy; the inner timer tasks
	 * check it again before loading.
	 */
	private boolean mIsTradPlusInitFinish = false;
	/**
	 * Receives ad outcomes; each call to it is posted to the GL thread and skipped while it is
	 * null.
	 */
	private MobileListener mTradPlusLibraryListener = null;
	
	/**
	 * Container the banner view is added to; it must not be null once a banner is requested or
	 * onDestroy runs after a banner exists.
	 */
	private FrameLayout mFrameTarget = null;
	/**
	 * Created together with the banner view; its gravity is rebuilt from mHorizontalPos and
	 * mIsBannerAtTop whenever placement changes.
	 */
	private FrameLayout.LayoutParams mBannerLayoutInfo = null;
	private TPBanner mBannerAdView = null;

	private String mCurrentBannerID = "";
	private boolean mIsBannerAtTop = false;
	/**
	 * Guards the first banner onAdLoaded, so placement, height and bannerShow happen only once;
	 * nothing resets it.
	 */
	private boolean mIsBannerLoaded = false;
	/**
	 * Desired visibility, stored even before the banner exists; onPause and onResume only toggle a
	 * banner the game asked to show.
	 */
	private boolean mBannerVisible = false;
	/**
	 * Horizontal part of the banner gravity; setHorizontalAlignment maps 0 to 3 onto LEFT, CENTER,
	 * RIGHT and FILL_HORIZONTAL.
	 */
	private int mHorizontalPos = Gravity.CENTER_HORIZONTAL;
	/**
	 * Stays 0 until the first banner load copies the layout height into it.
	 */
	private float mBannerHeight = 0;	
	/**
	 * Set only to true, before the load is scheduled, so requestBannerAds starts at most one
	 * banner load.
	 */
	private boolean mIsRequestBannerFinish = false;
	
	private String mCurrentFullID = "";
	private TPInterstitial mInterstitialAds = null;
	/**
	 * Once-flag for the interstitial; cleared only when impRequestFullAd throws, which lets a
	 * later request try again.
	 */
	private boolean mIsRequestFullAdsLoad = false;
	
	private String mCurrentVideoID = "";
	/**
	 * Set by onAdReward and read when the ad closes to choose between rewardedAdViewed and
	 * rewardedAdCanceled.
	 */
	private boolean mIsRewardVideoAdsWatched = false;
	private TPReward mRewardVideoAds = null;
	/**
	 * Once-flag for the rewarded ad; cleared only when tmpRequestRewardedAds throws.
	 */
	private boolean mIsRequestVideoAdsLoad = false;	
	
//#############################################################################################################################
	public TradPlusLibrary()
	{
		
	};
	
//#############################################################################################################################	
	public void initData(AppActivity app, FrameLayout fm)
	{

		// Must run before the other calls: initializeMobileAds reads mAppActivity, and the guards
		// elsewhere depend on it.
		mAppActivity = app;
		mFrameTarget = fm;
		mCurrentBannerID = "YOUR_BANNER_AD_UNIT_ID";
		mCurrentFullID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
		mCurrentVideoID = "YOUR_REWARDED_AD_UNIT_ID";
		
		// Setup is asynchronous; ads are requested later, from the SDK's success callback.
		initializeMobileAds();
	}	
	
//#############################################################################################################################	
	public float getBannerHeight()
    {
		// Returns 0 before init, and still 0 after init until the first banner load sets the
		// height, then 130.
		if (!mIsTradPlusInitFinish)
		{
			return 0;
		}
		return mBannerHeight;
	}
//#############################################################################################################################
	public boolean getBannerIsTop()
    {
		// Before init this reports false even if setBannerIsTop(true) was already stored.
		if (!mIsTradPlusInitFinish)
		{
			return false;
		}
		return mIsBannerAtTop;
    }
//#############################################################################################################################
	public boolean isFullAdLoaded()
    {
		// False until impRequestFullAd has created the interstitial; after that it reflects the
		// SDK's ready state.
		if(mInterstitialAds != null && mInterstitialAds.isReady())
    	{
            return true;
        }
    	else
    	{
            return false;
    	}
    }
//#############################################################################################################################
	public boolean isRewardedAdLoaded()
    {
		// False until tmpRequestRewardedAds has created the rewarded object.
		if(mRewardVideoAds != null && mRewardVideoAds.isReady())
		{
            return true;
        }
		else
		{
            return false;
        }
    }
//#############################################################################################################################
	public void onDestroy()
    {
		// Nothing was created before init, so there is nothing to release; the once-flags stay set
		// either way.
		if (!mIsTradPlusInitFinish)
		{
			return;
		}
		
    	if(mBannerAdView != null)
    	{
    		// Listeners are detached before each object is destroyed, so the SDK objects no longer
    		// point back at this class.
    		mBannerAdView.setAdListener(null);
			// The view is taken out of the container before the SDK object is destroyed.
			mFrameTarget.removeView(mBannerAdView);
    		mBannerAdView.onDestroy();
    		mBannerAdView = null;
    	}

		if(mBannerLayoutInfo != null)
		{
			mBannerLayoutInfo = null;
		}

    	if(mInterstitialAds  != null)
    	{
    		mInterstitialAds.setAdListener(null);
    		mInterstitialAds.onDestroy();
    		mInterstitialAds = null;
    	}
    	
    	if(mRewardVideoAds != null)
    	{
    		mRewardVideoAds.setAdListener(null);
    		mRewardVideoAds.onDestroy();
    		mRewardVideoAds = null;
    	}
    	// Cleared so the start-up timers still pending make no new ads for the destroyed activity.
    	mIsTradPlusInitFinish = false;
    }
//#############################################################################################################################
	public void onPause()
    {
		// Hides only a banner that is meant to be visible; mBannerVisible is left as it is so
		// onResume can restore it.
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}
		
    	if (mBannerAdView != null)
    	{
    		if (mBannerVisible)
    		{
    			mBannerAdView.setVisibility(View.GONE);
    		}
    	}
    }
//#############################################################################################################################   
	public void onResume()
    {
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}
		
    	if (mBannerAdView != null)
    	{
    		// A banner hidden through setBannerVisible(false) stays hidden on resume.
    		if (mBannerVisible)
    		{
    			mBannerAdView.setVisibility(View.VISIBLE);
    		}
    	}
    }
//#############################################################################################################################  	
	public void requestBannerAds()
    {    
		// Checks run in order: activity, SDK init, once-flag, then a device screen on three API
		// levels.
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}

		if (mIsRequestBannerFinish)
		{
			return;
		}
		
		// Only API 19, 23 and 27 are screened, each against its own list; every other version
		// skips the check.
		int device_vision = android.os.Build.VERSION.SDK_INT;	
		if(device_vision == Build.VERSION_CODES.KITKAT)
		{
			if(isExcludedDevice())
			{
				return;
			}
		}
		else if(device_vision == Build.VERSION_CODES.M)
		{
			if(isLe2Phone())
			{
				return;
			}
		}
		else if(device_vision == Build.VERSION_CODES.O_MR1)
		{
			if(isNewExcludedDevice())
			{
				return;
			}
		}
		
		// The flag is set before the timer fires, so a second call during the 500 ms wait is also
		// rejected.
		mIsRequestBannerFinish = true;
		TimerTask task = new TimerTask() {
			public void run () {
				
				// Runs on the Timer thread; impRequestBannerAd moves the view work to the UI
				// thread, and the init check makes a destroy during the wait cancel the load.
				if (mIsTradPlusInitFinish) impRequestBannerAd();
			}
		};
		Timer timer = new Timer();		
		// From init success this gives 3000 + 500 = 3500 ms before the banner load starts.
		timer.schedule(task, 500);
    }
//#############################################################################################################################
	public void requestFullAds()
    {
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}

		if (mIsRequestFullAdsLoad)
		{
			return;
		}
		
		int device_vision = android.os.Build.VERSION.SDK_INT;	
		if(device_vision == Build.VERSION_CODES.KITKAT)
		{
			if(isExcludedDevice())
			{
				return;
			}
		}
		else if(device_vision == Build.VERSION_CODES.M)
		{
			if(isLe2Phone())
			{
				return;
			}
		}
		else if(device_vision == Build.VERSION_CODES.O_MR1)
		{
			if(isNewExcludedDevice())
			{
				return;
			}
		}
		
		// Set before scheduling, so repeated calls during the 1500 ms wait do nothing.
		mIsRequestFullAdsLoad = true;
		TimerTask task = new TimerTask() {
			public void run () {
				
				if (mIsTradPlusInitFinish) impRequestFullAd();
			}
		};
		Timer timer = new Timer();		
		// With its 0 ms start delay, the interstitial load begins about 1500 ms after init
		// success.
		timer.schedule(task, 1500);
    }
//#############################################################################################################################
	public void requestRewardedAds()
    {
		
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}
        					
		// Unlike the banner and interstitial, rewarded requests skip the device screen.
		if (mIsRequestVideoAdsLoad)
		{
			return;
		}
        			
		mIsRequestVideoAdsLoad = true;											
		TimerTask task = new TimerTask() {
			public void run () {
				if (mIsTradPlusInitFinish) tmpRequestRewardedAds();
			}
		};
		Timer timer = new Timer();		
		// Started 1500 ms after init, so the rewarded load begins at about 1500 + 750 = 2250 ms.
		timer.schedule(task, 750);

    }
//#############################################################################################################################
	public void setBannerIsTop(boolean isTop)
    {
		// Stored before the guards, so a value given before init or before the banner exists is
		// applied by the first banner onAdLoaded.
		mIsBannerAtTop = isTop;
		FenvoTorLog.d(TAG, "setBannerIsTop: " + mIsBannerAtTop);
		
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}
    	
    	if (mBannerAdView == null)
    	{
			return;
		}
		// Only reached once the banner view exists, and impRequestBannerAd creates the layout
		// params in the same UI-thread task.
		mAppActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				mBannerLayoutInfo.gravity	= mHorizontalPos | ((mIsBannerAtTop) ? Gravity.TOP : Gravity.BOTTOM);				
				updateLayout(mBannerLayoutInfo);
			}
		});
    }		
//#############################################################################################################################
	public void setBannerVisible(boolean show)
    {
		// Stored first, so the first banner load can apply it even when this call comes before
		// init.
		mBannerVisible = show;
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}
    	
    	if(mBannerAdView == null)
    	{
			return;
		}
		
		mAppActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{			
				// Checked again on the UI thread because onDestroy may clear the view after the
				// post.
				if (mBannerAdView != null) 
				{
					if(!mBannerVisible)
					{
						mBannerAdView.setVisibility(View.GONE);	
					}
					else
					{
						mBannerAdView.setVisibility(View.VISIBLE);							
					}	
				}
			}
		});		
    }	  
//#############################################################################################################################
	public void doShowFullAd()
    {
		if (mAppActivity == null)
		{
			return;
		}

    	if (mInterstitialAds != null && mInterstitialAds.isReady()) 
		{
    		try
    		{
    			mInterstitialAds.showAd(mAppActivity,"");
    			FenvoTorLog.i(TAG, "Full showAd: 展示");
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else
    	{
    		FenvoTorLog.i(TAG, "Full isReady: 无可用广告");
    		// With no ready ad the caller still gets interstitialClosed, so code waiting for the
    		// close callback continues.
    		mAppActivity.runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				if(mTradPlusLibraryListener != null)
    				{
    					mTradPlusLibraryListener.interstitialClosed();
    				}
    			}
    		});
    	}
    }
//#############################################################################################################################
	public void showRewardedAd(String missionName)
    {
		if (mAppActivity == null)
		{
			return;
		}
    
    	if (mRewardVideoAds != null && mRewardVideoAds.isReady())
		{
    		try
    		{
    			mRewardVideoAds.showAd(mAppActivity,"");
    			FenvoTorLog.i(TAG, "Reward showAd: 展示");
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else
    	{
    		FenvoTorLog.i(TAG, "Reward isReady: 无可用广告");
    		
    		// Reset so an earlier reward flag cannot turn a later close into rewardedAdViewed.
    		mIsRewardVideoAdsWatched = false;
    		mAppActivity.runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				if(mTradPlusLibraryListener != null)
    				{
    					mTradPlusLibraryListener.rewardedAdCanceled();
    				}
    			}
    		});
    	}
    }
//#############################################################################################################################
	public void setMobileListener(MobileListener listener)
	{
		// Callbacks read this field when they run on the GL thread, so the listener set at that
		// moment receives them.
		mTradPlusLibraryListener = listener;
	}
//#############################################################################################################################
 	public void setHorizontalAlignment(final int horizontalAlignment)
    {
		// Unlike setBannerIsTop, a value passed before init is dropped and the default
		// CENTER_HORIZONTAL stays.
		if (mAppActivity == null)
		{
			return;
		}
		
		if (!mIsTradPlusInitFinish)
		{
			return;
		}
    	
    	mAppActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Values outside 0 to 3 match no case and keep the previous mHorizontalPos.
				switch(horizontalAlignment)
				{
					case 0: 
						mHorizontalPos = Gravity.LEFT;
						updateLayout(mBannerLayoutInfo);
						break;
						
					case 1: 
						mHorizontalPos = Gravity.CENTER;
						break;
						
					case 2: 
						mHorizontalPos = Gravity.RIGHT;
						break;
						
					case 3: 
						mHorizontalPos = Gravity.FILL_HORIZONTAL;
						break;
				}

				// banner layout not created yet
				if (mBannerLayoutInfo == null)
				{
					return;
				}

				// Gravity.CENTER also holds the vertical-center bit 0x10, but TOP (0x30) and
				// BOTTOM (0x50) contain that bit, so CENTER | TOP = 0x31 is the same as
				// CENTER_HORIZONTAL | TOP.
				mBannerLayoutInfo.gravity	= mHorizontalPos | ((mIsBannerAtTop) ? Gravity.TOP : Gravity.BOTTOM);
				updateLayout(mBannerLayoutInfo);
			}
		});		
    }
//#############################################################################################################################
 	private static boolean isExcludedDevice() 
	{
 		// Entries are matched by substring against the lowercased Build.DEVICE, so an entry such
 		// as l20 also matches any longer name containing it.
 		String model[] = { "galaxy tab4 7.0","galaxy core","galaxy core 2","galaxy grand2","tab 2 a7-30hc","galaxy note 8.0","l90","galaxy note2","galaxy ace4","galaxy tab3v 7.0","chc-u23","galaxy s4 mini","mediapad","galaxy tab3 7.0","l20"};
		String deviceName = Build.DEVICE.toLowerCase();
		for(int i = 0;i< model.length;i++)
		{
			// The test is whether the device name contains a list entry, so a device named
			// "core" does not match "galaxy core".
			if(deviceName.contains(model[i]))
			{
				return true;
			}
		}
    	return false;
	}
//#############################################################################################################################
	private static boolean isLe2Phone()
	{
		// By substring match le_x2 already covers le_x2_na, and the first matching entry ends the
		// search.
		String model[] = { "le_x2_na","le_s2_ww","le_zl1","le_zl0" ,"le_x2" };
		String deviceName = Build.DEVICE.toLowerCase();
		for(int i = 0;i< model.length;i++)
		{
			if(deviceName.contains(model[i]))
			{
				return true;
			}
		}
		return false;
	}
//#############################################################################################################################
	private static boolean isNewExcludedDevice()
 	{
 		try
 		{
 			// Unlike the other two screens this needs an exact, case-insensitive match, so the
 			// upper-case ZB500KL entry still matches the lowercased name.
 			String deviceName = Build.DEVICE.toLowerCase();
			// The device name is logged at error level each time the screen runs.
			FenvoTorLog.e("Hello Banner and Full", deviceName);
 			
 			if(deviceName.equalsIgnoreCase("1816") || deviceName.equalsIgnoreCase("1820") || deviceName.equalsIgnoreCase("1812")
 					 || deviceName.equalsIgnoreCase("1801") || deviceName.equalsIgnoreCase("1724") || deviceName.equalsIgnoreCase("ZB500KL"))
 			{
 				return true;
 			}
 			else
 			{
 				return false;
 			}
 		}
 		catch (Exception e)
 		{
 			// Any exception counts as not excluded, so the request goes ahead.
 			return false;
 		}
	}
//#############################################################################################################################


//#############################################################################################################################    
	private void impRequestFullAd()
	{
		try
		{
			FenvoTorLog.e("Hello TradPlus", "Full LoadFullAds...");
			// An existing interstitial is reused, so a retry after an exception does not create a
			// second one.
			if (mInterstitialAds == null) 
			{
				mInterstitialAds = new TPInterstitial(mAppActivity,mCurrentFullID);
			}
			// Each call installs a new listener in place of any earlier one.
			mInterstitialAds.setAdListener(new InterstitialAdListener()
			{
				
				@Override
				public void onAdVideoEnd(TPAdInfo adInfo)
				{
				}

				@Override
				public void onAdClosed(TPAdInfo adInfo)
				{
					FenvoTorLog.i(TAG, "Full onAdClosed: 广告" + adInfo.adSourceName + "被关闭");
					
					if (mAppActivity != null)
					{
						mAppActivity.runOnGLThread(new Runnable() 
						{
							@Override
							public void run()
							{
								if(mTradPlusLibraryListener != null)
								{
									mTradPlusLibraryListener.interstitialClosed();
								}	
							}
						});	
					}
				}

				// A failed show ends in interstitialClosed just like a normal close, so the caller
				// sees one outcome either way.
				@Override
				public void onAdVideoError(TPAdInfo adInfo,TPAdError tpAdError)
				{
					FenvoTorLog.i(TAG, "Full onAdVideoError: 广告" + adInfo.adSourceName + "展示失败");
					
					if (mAppActivity != null)
					{
						mAppActivity.runOnGLThread(new Runnable() 
						{
							@Override
							public void run()
							{
								if(mTradPlusLibraryListener != null)
								{
									mTradPlusLibraryListener.interstitialClosed();
								}	
							}
						});	
					}
				}

				@Override
				public void onAdClicked(TPAdInfo adInfo)
				{
					FenvoTorLog.i(TAG, "Full onAdClicked: 广告" + adInfo.adSourceName + "被点击");
				}

				// Load failures are only logged; the caller is not told and the once-flag stays
				// set.
				@Override
				public void onAdFailed(TPAdError tpAdError)
				{
					FenvoTorLog.i(TAG, "Full onAdFailed: " +tpAdError.getErrorCode());
				}

				@Override
				public void onAdImpression(TPAdInfo adInfo)
				{
					FenvoTorLog.i(TAG, "Full onAdImpression: 广告" + adInfo.adSourceName + "展示");
				}

				@Override
				public void onAdLoaded(TPAdInfo adInfo)
				{
					FenvoTorLog.i(TAG, "Full onAdLoaded: "+ adInfo.adSourceName +"加载成功");
				}

				@Override
				public void onAdVideoStart(TPAdInfo adInfo)
				{
				}
			});
			mInterstitialAds.setAutoLoadCallback(true);
			mInterstitialAds.loadAd();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			// Clearing the flag is the only path that lets requestFullAds start another load.
			mIsRequestFullAdsLoad = false;
		}
		
	};
//#############################################################################################################################
	
	
//#############################################################################################################################
	private void initializeMobileAds() 
	{
		//获取Context
		Activity activity = mAppActivity;
		
		// Without an activity the SDK is never set up, so the init flag stays false and every
		// request is ignored.
		if (activity == null) 
		{
			return;
		}
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				HashMap<String, String> customMap = new HashMap<>();
				// When the Adjust id is null no segment map is set, and setup goes on without it.
				String media_id = Adjust.getAdid();
				//获取Adjust用户id并存入customMap中
				if (media_id != null)
				{
					customMap.put("user_id",media_id);
					//TradPlus 针对分群统计的初始化方法
					SegmentUtils.initCustomMap(customMap);
				}
				// The success listener is registered before initSdk is called, so it is in place
				// when setup completes.
				TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() 
				{
					@Override
					public void onInitSuccess() 
					{							
			            FenvoTorLog.d(TAG, "MobileAds onInitializationComplete!!");
			            
					    // Set before the timers are scheduled, because each request method returns
					    // early while it is false.
					    mIsTradPlusInitFinish = true;
						
	            		// Starts are staggered as interstitial 0 ms, rewarded 1500 ms, banner 3000
	            		// ms, each followed by its own inner delay.
	            		startFullAdsWithDelay(0,0);
	            		
	            		startRewardedAdsWithDelay(1500,0);
	            	
	            		startBannerAdsWithDelay(3000,0);
					}
				});
				FenvoTorLog.d(TAG, "MobileAds Initialization!!...");
				TradPlusSdk.initSdk(mAppActivity,"YOUR_TRADPLUS_APP_ID");
			}
		});

		
	}
//#############################################################################################################################	
	public void startBannerAdsWithDelay(int delay,int refreshTime)
	{
		TimerTask task = new TimerTask()
		{
			public void run ()
			{
				requestBannerAds();
			}
		};
		Timer timer = new Timer();
		// Each call makes its own Timer; after delay ms requestBannerAds runs on that timer thread
		// and applies all of its guards.
		timer.schedule(task, delay);
	}
//#############################################################################################################################
	 public void startFullAdsWithDelay(int delay,int refreshTime)
	 {			
		 TimerTask task = new TimerTask() 
		 {
			 public void run () 
			 {
				 requestFullAds();
			 }
		 };
		 Timer timer = new Timer();			
		 // Same pattern as the banner start: a fresh Timer, then requestFullAds with its guards.
		 timer.schedule(task, delay);		
	 }
//#############################################################################################################################    
	 public void startRewardedAdsWithDelay(int delay,int refreshTime)
	 {
		 
		 
		 TimerTask task = new TimerTask() 
		 {
			 public void run () 
			 {		
				 requestRewardedAds();
			 }
		 };
		 Timer timer = new Timer();			
		 // Same pattern: a fresh Timer, then requestRewardedAds with its guards.
		 timer.schedule(task, delay);
	 }
//#############################################################################################################################	     
	 private void tmpRequestRewardedAds()
	 {
		 try{
			 FenvoTorLog.e("Hello TradPlus","Reward LoadRewardAds...");
			 
			 if (mRewardVideoAds == null)
			 {
				 // The unit id goes to the constructor here; the banner instead passes it at load
				 // time.
				 mRewardVideoAds = new TPReward(mAppActivity,mCurrentVideoID);
			 }
			 
			 mRewardVideoAds.setAdListener(new RewardAdListener() {
				
				@Override
				public void onAdVideoStart(TPAdInfo adInfo) {
					
				}
				
				@Override
				public void onAdVideoError(TPAdInfo adInfo, TPAdError tpAdError) {
					FenvoTorLog.i(TAG, "Reward onAdVideoError: 广告" + adInfo.adSourceName + "展示失败");
					
					if (mAppActivity != null)
					{
						mAppActivity.runOnGLThread(new Runnable() 
						{
							@Override
							public void run()
							{
								if(mTradPlusLibraryListener != null)
								{
									mTradPlusLibraryListener.rewardedAdCanceled();
								}
								// Reset after notifying, so the next show starts without a reward.
								mIsRewardVideoAdsWatched = false;
							}
						});
					}
				}
				
				@Override
				public void onAdLoaded(TPAdInfo adInfo) {
					FenvoTorLog.i(TAG, "Reward onAdLoaded: "+ adInfo.adSourceName +"加载成功" + "unitID = "+ adInfo.adSourceId);
		  			
		  			// rewardedAdLoadedFinish is sent each time this callback runs, not only for
		  			// the first load.
		  			if (mAppActivity != null) {
		  				mAppActivity.runOnGLThread(new Runnable() {
		  					@Override
		  					public void run() {
		  						if (mTradPlusLibraryListener != null) {
		  							mTradPlusLibraryListener.rewardedAdLoadedFinish();
		  						}
		  					}
		  				});
		  			}
				}
				
				@Override
				public void onAdImpression(TPAdInfo adInfo) {
					FenvoTorLog.i(TAG, "Reward onAdImpression: 广告" + adInfo.adSourceName + "展示");
				}
				
				@Override
				public void onAdFailed(TPAdError tpAdError) {
					FenvoTorLog.i(TAG, "Reward onAdFailed: " +tpAdError.getErrorCode());
				}
				
				@Override
				public void onAdClosed(TPAdInfo adInfo) {
					FenvoTorLog.i(TAG, "Reward onAdClosed: 广告" + adInfo.adSourceName + "被关闭");
		  			
		  			if (mAppActivity != null) {
		  				mAppActivity.runOnGLThread(new Runnable() {
		  					@Override
		  					public void run() {	        				
		  						// For example, onAdReward followed by onAdClosed yields
		  						// rewardedAdViewed, while a close without onAdReward yields
		  						// rewardedAdCanceled.
		  						if(mIsRewardVideoAdsWatched) {
	  									if(mTradPlusLibraryListener != null) {
											mTradPlusLibraryListener.rewardedAdViewed();
		  								}
		  						} else {
		  							if(mTradPlusLibraryListener != null) {
		  								mTradPlusLibraryListener.rewardedAdCanceled();
		  							}
		  						}
		  						mIsRewardVideoAdsWatched = false;
		  				
		  					}
		  				});
		  			}
				}
				
				@Override
				public void onAdClicked(TPAdInfo adInfo) {
					FenvoTorLog.i(TAG, "Reward onAdClicked: 广告" + adInfo.adSourceName + "被点击");
				}
				
				@Override
				public void onAdVideoEnd(TPAdInfo adInfo) {
					FenvoTorLog.i(TAG, "Reward onAdVideoEnd:" +adInfo.adSourceName);
				}
				
				@Override
				public void onAdReward(TPAdInfo adInfo) {
					FenvoTorLog.i(TAG, "Reward onAdReward: 奖励项目：" +adInfo.adSourceName);
		  			// Only the flag changes here; the game hears of the reward at onAdClosed, so
		  			// it is reported once per close.
		  			mIsRewardVideoAdsWatched = true;
		  			
				}
			 });
			 
			 mRewardVideoAds.setAutoLoadCallback(true);
			 mRewardVideoAds.loadAd();
			 
		 } catch (Exception e){
			 e.printStackTrace();
			 // Clearing the flag is the only way requestRewardedAds can start another load.
			 mIsRequestVideoAdsLoad = false;
		 }
		  
	}

//#############################################################################################################################    
	 private void impRequestBannerAd()
	 {
		 // All of this touches views, so it runs on the UI thread; it relies on requestBannerAds
		 // having checked mAppActivity.
		 mAppActivity.runOnUiThread(new Runnable() 
		 {
			 @Override
			 public void run() 
			 {
				 try
				 { 
					 FenvoTorLog.e("Hello TradPlus","Banner impRequestBannerAd!!");
	    			   
					 if(mBannerAdView == null)
					 {
						 mBannerAdView = new TPBanner(mAppActivity);
					 }
					 
    			
					 Map<String,Object> customParams = new HashMap<>();
					 // 320 by 50 is handed to the SDK as the requested ad size; the view's own
					 // layout height is set separately below.
					 customParams.put("width", 320);
					 customParams.put("height", 50);
    			
					 mBannerAdView.setCustomParams(customParams);
    		
					 mBannerLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);	
					 mBannerLayoutInfo.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
					 // Width stays WRAP_CONTENT while the height is fixed at 130 pixels, the value
					 // later returned by getBannerHeight.
					 mBannerLayoutInfo.height = 130;					
					 mBannerAdView.setLayoutParams(mBannerLayoutInfo);   						
					 mFrameTarget.addView(mBannerAdView);
					 // The view is added hidden, so nothing shows until the first load applies the
					 // stored visibility.
					 mBannerAdView.setVisibility(View.GONE);	 
					 
					 mBannerAdView.setAdListener(new BannerAdListener() 
					 {
						 @Override
						 public void onAdLoadFailed(TPAdError tpAdError) 
						 {
							 FenvoTorLog.i(TAG, "Banner onAdLoadFailed: 加载失败，code :"+ tpAdError.getErrorCode()+", msg : " +tpAdError.getErrorMsg());
						 } 
						 @Override
						 public void onAdLoaded(final TPAdInfo adInfo) 
						 {
							 FenvoTorLog.i(TAG, "Banner onAdLoaded: "+ adInfo.adSourceName +"加载成功");
						
							 // Later load callbacks only log; layout, height and bannerShow are
							 // applied on the first one.
							 if (!mIsBannerLoaded)
				    		 {
								 mIsBannerLoaded = true; 
						
								 mAppActivity.runOnUiThread(new Runnable() 
									{
										@Override
										public void run()
										{	
											FenvoTorLog.i(TAG, "banner recv for unit id:" + adInfo.tpAdUnitId + "!!!");
											if(mBannerLayoutInfo != null)
											 {
												 // Applies placement stored before the view existed;
												 // with the defaults, CENTER_HORIZONTAL and top false
												 // give CENTER_HORIZONTAL | BOTTOM.
												 mBannerLayoutInfo.gravity    = mHorizontalPos | ((mIsBannerAtTop) ? Gravity.TOP : Gravity.BOTTOM);	
												 mBannerAdView.setLayoutParams(mBannerLayoutInfo);		
												 mBannerAdView.setVisibility((mBannerVisible ? View.VISIBLE : View.GONE));
												 // The height is the fixed layout height in pixels,
												 // which holds before layout and while hidden; until
												 // then getBannerHeight returns 0.
												 mBannerHeight = mBannerLayoutInfo.height;
											 }
					    					
					    					// bannerShow is sent even when mBannerVisible is
					    					// false, so it signals a loaded banner rather than a
					    					// visible one.
					    					mAppActivity.runOnGLThread(new Runnable() 
					    					{
					        					
					    						@Override
					    						public void run()
					    						{
					    							if(mTradPlusLibraryListener != null)
					    							{
					    								mTradPlusLibraryListener.bannerShow();
					    							}
					    						}
					    					});
										}
									});
							 }
						 }

						@Override
						public void onAdImpression(TPAdInfo adInfo) {
							FenvoTorLog.i(TAG, "Banner onAdImpression: "+ adInfo.adSourceName +"展示了");
						}

						@Override
						public void onAdClicked(TPAdInfo adInfo) {
							FenvoTorLog.i(TAG, "Banner onAdClicked: "+ adInfo.adSourceName +"被点击了");
						}

						@Override
						public void onAdClosed(TPAdInfo adInfo) {
							FenvoTorLog.i(TAG, "Banner onAdClosed: "+ adInfo.adSourceName +"广告关闭");
						}
					 });
					 mBannerAdView.setAutoLoadCallback(true);
					 // Unlike the other two formats, the banner gets its unit id here at load
					 // time.
					 mBannerAdView.loadAd(mCurrentBannerID);

				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
					 FenvoTorLog.i(TAG, "Banner impRequestBannerAd: Exception!");
				 }
			 }
		 });
	 }
//#############################################################################################################################
	private void updateLayout(final FrameLayout.LayoutParams layoutParams)
    {
		// return if no activity
		if (mAppActivity == null)
		{
			return;
		}
		
		// Returns when no banner layout exists yet, so placement setters may call this before the
		// banner is created.
		if(mBannerLayoutInfo == null) return;
		
		if(mBannerAdView != null)
		{
			// Setting the params again makes the view lay itself out with the new gravity.
			mBannerAdView.setLayoutParams(layoutParams);
		}
		
		return;
    }
}
