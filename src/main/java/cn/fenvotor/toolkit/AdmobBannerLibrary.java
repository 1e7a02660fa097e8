/*
 * Creates, places and tears down one adaptive banner AdView inside a given FrameLayout.
 * startLoadAds is the entry point. It skips certain devices and an optional check, then on the UI
 * thread requestBanner builds a view sized to the screen width and starts a load. The inner
 * listener counts failed loads and destroys the view at the limit. On the first success it applies
 * the stored top/bottom and horizontal gravity and records the pixel height. The public setters
 * write fields shared with that listener and update the view only when one exists; they and
 * getBannerHeight do nothing until startLoadAds has passed its checks.
 */
package cn.fenvotor.toolkit;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brasavia.PianoWhiteGo.AppActivity;

public class AdmobBannerLibrary {
	public static String tag = "AdmobBannerLibrary";


	// Admob
	private String m_googldBannerId;
	private AppActivity mContext;
	/**
	 * Created only when requestBanner builds a view and null until then, which is why the
	 * alignment code checks it before writing gravity.
	 */
	private FrameLayout.LayoutParams m_layoutInfo;
	// 是否显示广告条
	private boolean m_bannerVisible = false;
	/**
	 * Set on the first successful load and never cleared here, so the gravity and height work in
	 * onAdLoaded runs once per instance.
	 */
	private boolean m_isBannerLoaded = false;

	private FrameLayout m_frameTarget = null;

	private boolean m_isBannerAtTop = false;

	private BannerCheckListener mBannerCheckListener = null;
	private int m_HorizontalPos = Gravity.CENTER_HORIZONTAL;
	private String mSecondaryBannerId = null;
	private boolean m_isSecondaryBannerUsed = false;
	/**
	 * One listener instance is reused across every recreated view and reaches the outer fields
	 * through the inner-class reference.
	 */
	private MyAdListener mBannerListener = new MyAdListener(AdmobShowType.Banner);

	/**
	 * Counts failures since the last successful load; onAdLoaded resets it to 0.
	 */
	private int m_BannerLoadTimes = 0;
	public static int MAX_LOAD_BANNER_TRY_TIMES = 3;
	/**
	 * Stays 0 until the first successful load records it.
	 */
	private float m_BannerHeight = 0; // 高像素
	/**
	 * Optional gate for startLoadAds: when set and isStart returns false, that call returns before
	 * the banner is marked started, so a later call can try again.
	 */
	interface BannerCheckListener {
		boolean isStart();
	}

	/**
	 * Does nothing when no view exists yet; callers keep their choices in fields so they can be
	 * applied later.
	 */
	private void updateLayout(final FrameLayout.LayoutParams mLayoutInfo) {
		if (this.m_adView != null) {
			this.m_adView.setLayoutParams(mLayoutInfo);
		}
	}

	/**
	 * True when the device name contains an entry, so "le_x2_na" matches "le_x2".
	 */
	private boolean isLe2Phone() {
		String[] badBoys = {"le_x2_na", "le_s2_ww", "le_zl1", "le_zl0", "le_x2" };
		String build = android.os.Build.DEVICE.toLowerCase();
		for (int i = 0; i < badBoys.length; i++) {
			if (build.contains(badBoys[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the same test: the device name must contain an entry.
	 */
	private boolean isExcludedDevice() {
		String[] values = {"galaxy tab4 7.0","galaxy core","galaxy core 2","galaxy grand2","tab 2 a7-30hc","galaxy note 8.0","l90","galaxy note2","galaxy ace4","galaxy tab3v 7.0","chc-u23","galaxy s4 mini","mediapad","galaxy tab3 7.0","l20"};
		String build = android.os.Build.DEVICE.toLowerCase();
		int count = values.length;
		for (int i = 0; i < count; i++) {
			if (build.contains(values[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the two lists above, these names must equal the device name exactly, ignoring case,
	 * so a name such as "1816a" does not match.
	 */
	private boolean isNewExcludedDevice() {
		try {
			String name = android.os.Build.DEVICE.toLowerCase();
			Log.e("Hello Banner",name);
			if (name.equalsIgnoreCase("1816")
					|| name.equalsIgnoreCase("1820")
					|| name.equalsIgnoreCase("1812")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure reading the device name counts as not excluded.
			return false;
		}
	}

	/**
	 * 加载广告请求
	 * 
	 * @param is_test
	 * @return
	 */
	private static AdRequest getAdRequest(boolean is_test) {
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		return adRequest;
	}


	/**
	 * With true, any existing view is detached from its listener, removed and destroyed before a
	 * new one is built, so the frame holds one banner at a time. The build runs on the calling
	 * thread and the load is posted to the UI thread; exceptions are printed and swallowed.
	 */
	private void requestBanner(boolean isRecreateAdView) {
		try {
			if (isRecreateAdView) {
				if (m_adView != null) {
					// Clearing the listener first stops the old view from feeding the shared
					// failure count or layout code after removal.
					m_adView.setAdListener(null);
					m_frameTarget.removeView(m_adView);
					m_adView.destroy();
					m_adView = null;
				}
				// The secondary id replaces the constructor's id only while
				// m_isSecondaryBannerUsed is true.
				String mainId = m_isSecondaryBannerUsed ? mSecondaryBannerId :m_googldBannerId;
				m_adView = new AdView(mContext);
				m_adView.setAdUnitId(mainId);
				m_adView.setAdSize(getAdSize());
				m_layoutInfo = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// Temporary placement until the first load replaces it with the stored horizontal
				// position and top or bottom.
				m_layoutInfo.gravity = Gravity.CENTER | Gravity.BOTTOM;
				m_adView.setLayoutParams(m_layoutInfo);
				m_adView.setAdListener(mBannerListener);
				m_frameTarget.addView(m_adView);
				// Reapplies the stored visibility to the new view; m_bannerVisible starts false,
				// so the banner stays GONE until setBannerVisible(true) is called.
				setBannerVisible(m_bannerVisible);
			}

			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_adView.loadAd(getAdRequest(false));
				}
			});
		} catch (Exception ne) {
			ne.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private AdView m_adView = null;
	
	class MyAdListener extends AdListener {
		AdmobShowType mShowType = AdmobShowType.Banner;
		
		MyAdListener(AdmobShowType showType) {
			mShowType = showType ;
		}
		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String reason = "??????";
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				reason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				reason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				reason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				reason = "No fill";
				break;
			default:
				break;
			}
			if (mShowType == AdmobShowType.Banner) {
				Log.e(tag,  "banner onAdFailedToLoad->reason:"+reason);
				m_BannerLoadTimes++;
				// With the default limit of 3, three failures with no successful load between them
				// call onDestroy, which removes and destroys the view; nothing in this class
				// recreates it afterwards.
				if (m_BannerLoadTimes >= MAX_LOAD_BANNER_TRY_TIMES) {
					onDestroy();
				}
			}
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			switch (mShowType) {
			case Banner:
				// Every successful load resets the failure count. Only the first one adjusts the
				// layout; later refreshes keep the gravity and height that were set then.
				m_BannerLoadTimes = 0;
				if (!m_isBannerLoaded) {
					m_isBannerLoaded = true;
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i(tag,
									String.format("banner recv for unit id: %s !",
											m_adView.getAdUnitId()));
							m_frameTarget.requestLayout();
							// The gravity is rebuilt from the stored horizontal position and top or
							// bottom, so choices made before the first load are applied.
							m_layoutInfo.gravity = m_HorizontalPos | (m_isBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
							m_adView.setLayoutParams(m_layoutInfo);
							// Pixel height of the adaptive size, read by getBannerHeight; for
							// example, 50 dp at density 3.0 gives 150.
							m_BannerHeight = m_adView.getAdSize().getHeightInPixels(mContext);
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The width in dp is truncated: 1080 px at density 2.625 gives 411.43, cast to 411. The SDK
	 * then chooses a height for that width in the current orientation.
	 */
	private AdSize getAdSize() {
		Display display = mContext
				.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		return AdSize
				.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
						mContext, adWidth);
	}

	enum AdmobShowType {
		Banner, Full ;
	}


	/**
	 * Set once startLoadAds passes every check and never cleared here; it gates the public
	 * setters, onDestroy and getBannerHeight.
	 */
	private boolean isBannerStartLoaded = false;
	
	/**
	 * Each early return happens before the started flag is set, so a blocked call leaves no trace.
	 * The two substring lists are checked only on Android 4.4 (KITKAT) and 6.0 (M); the exact-name
	 * list applies on every version.
	 */
	public void startLoadAds() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			if (isExcludedDevice()) {
				return ;
			}
		}
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
			if (isLe2Phone()) {
				return ;
			}
		}
		if (isNewExcludedDevice()) {
			return ;
		}
		if (mBannerCheckListener != null) {
			if (!mBannerCheckListener.isStart()) {
				return ;
			}
		}
		if (isBannerStartLoaded) {
			return ;
		}

		// Set before the id check, so with a null or empty banner id the instance counts as
		// started but never creates a view.
		isBannerStartLoaded = true ;
		
		if (m_googldBannerId != null && !m_googldBannerId.isEmpty()) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestBanner(true);
				}
			});
		}
	}

	public AdmobBannerLibrary(AppActivity activity, FrameLayout targetView, String bannerId) {

		mContext = activity;
		m_frameTarget = targetView;
		m_googldBannerId = bannerId;

	}

	/**
	 * Does nothing before start. Afterwards it releases the view and leaves m_adView null, which
	 * turns onResume, onPause and the setters' view updates into no-ops.
	 */
	public void onDestroy() {
		if (!isBannerStartLoaded) {
			return ;
		}
		if (m_adView != null) {
			m_adView.setAdListener(null);
			m_frameTarget.removeView(m_adView);
			m_adView.destroy();
			m_adView = null;
		}
	}

	public void onResume() {
		if (m_adView != null) {
			m_adView.resume();
		}
	}

	public void onPause() {
		if (m_adView != null) {
			m_adView.pause();
		}
	}

	// 横幅广告条是否显示
	public void setBannerVisible(final boolean isVisible) {
		// Before start the value is dropped, not stored. After start it is stored even without a
		// view, and requestBanner reapplies it to each new view.
		if (!isBannerStartLoaded) {
			return;
		}
		m_bannerVisible = isVisible;
		if (m_adView == null) {
			return ;
		}

		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Checked again on the UI thread because onDestroy may clear the view between
				// posting and running.
				if (m_adView != null) {
					m_adView.setVisibility(m_bannerVisible ? View.VISIBLE
							: View.GONE);
				}
			}
		});
	}

	public void setBannerIsTop(final boolean bnTop) {
		if (!isBannerStartLoaded) {
			return;
		}
		m_isBannerAtTop = bnTop ;
		if (m_adView == null) {
			return ;
		}
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Gravity is rebuilt from both stored fields, so the horizontal choice survives a
				// top/bottom change.
				m_layoutInfo.gravity = m_HorizontalPos | (m_isBannerAtTop ? Gravity.TOP
						: Gravity.BOTTOM);
				updateLayout(m_layoutInfo);
			}
		});
	}

	/**
	 * Codes 0 to 3 mean left, center, right and fill. Any other value keeps the previous
	 * horizontal position, which is stored even before the first request creates m_layoutInfo.
	 */
	public void setHorizontalAlignment(int hori) {
		// Dropped before start; otherwise the switch and layout update run on the UI thread, where
		// onAdLoaded also reads m_HorizontalPos.
		if (!isBannerStartLoaded) {
			return;
		}
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (hori) {
				case 0: {
					m_HorizontalPos = Gravity.LEFT;
					updateLayout(m_layoutInfo) ;
				}
					break;
				case 1: {
					m_HorizontalPos = Gravity.CENTER;
				}
					break;
				case 2: {
					m_HorizontalPos = Gravity.RIGHT;

				}
					break;
				case 3: {
					m_HorizontalPos = Gravity.FILL_HORIZONTAL;

				}
					break;
				}
				// No layout exists yet when no view was created; the first load applies the
				// stored position.
				if (m_layoutInfo == null) {
					return;
				}
				m_layoutInfo.gravity = m_HorizontalPos
						| (m_isBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
				updateLayout(m_layoutInfo);
			}
		});

	}

	/**
	 * Must be set before startLoadAds for its check to apply.
	 */
	public void setBannerCheckListener(BannerCheckListener listener) {
		mBannerCheckListener = listener;
	}

	public void setSecondaryUnitIds(String secondaryBanner) {
		mSecondaryBannerId = secondaryBanner;
	}

	/**
	 * Returns 0 before start and until the first successful load records the height; the value is
	 * in pixels, not dp.
	 */
	public float getBannerHeight() {
		if (!isBannerStartLoaded) {
			return 0;
		}
		Log.i(tag, "BannerHeight = " + m_BannerHeight);
		return m_BannerHeight;
	}
}
