/*
 * Loads and shows full-screen interstitial ads from a primary unit id, falling back once per
 * request cycle to an optional secondary id. Three flags drive it. m_isFullAdRequesting blocks
 * overlapping requests, m_isFullAdFinished marks a ready ad, and m_isSecondaryFullUsed selects
 * which of two lazily created InterstitialAd objects is loaded and shown. A failed primary load
 * waits 2 s and retries on the secondary unit, and a closed ad waits 3 s and requests again. init
 * must run before requestAds or showInterstitialAds, since both post work through the stored
 * activity.
 */
package cn.fenvotor.toolkit.full;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AdmobInterstitialAds implements IInterstitialAds{
    public static String Tag = "full_ads_admob";
    private AppActivity mActivity;
    private IInterstitialAds.InterstitialAdsListener mFullAdsListener = null;
    /**
     * Created on first use and reused for every later load of the same unit.
     */
    private InterstitialAd m_FirstFullAdUnit = null;
    private InterstitialAd m_SecondaryFullAdUnit = null;
    private String m_firstFullAdId = null;
    private String m_secondaryFullId = null;
    private boolean m_isSecondaryFullUsed = false;
    /**
     * True while a loaded ad waits to be shown; requestAds does nothing while it is set.
     */
    private boolean m_isFullAdFinished = false;
    /**
     * True from requestAds until a load succeeds or no fallback remains, including the 2 s wait
     * before the secondary attempt.
     */
    private boolean m_isFullAdRequesting = false;

    public AdmobInterstitialAds() {
    }

    /**
     * Each call creates a new Timer thread, which ends after its one task. The 2 s wait before
     * trying the secondary unit runs off the UI thread and then moves back onto it.
     */
    private void DelayRequestFullAd() {
        final Timer m_timer = new Timer();
        m_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        impRequestFullAd();
                    }
                });
                m_timer.cancel();
            }
        }, 2000);
    }

    /**
     * Same timer pattern with a 3 s wait, then requestAds, which restarts from the primary unit.
     */
    private void DelayRequestHandler() {
        final Timer m_timer = new Timer();
        m_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestAds();
                    }
                });
                m_timer.cancel();
            }
        }, 3000);
    }

    private AdListener mAdmobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (mFullAdsListener != null) {
                mFullAdsListener.onAdClosed();
                // The follow-up request is scheduled only when a listener is set.
                DelayRequestHandler();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            m_isFullAdFinished = false;
            // Detaches the listener from the unit that failed; impRequestFullAd reattaches it
            // before that unit loads again.
            if (m_isSecondaryFullUsed) {
                m_isFullAdRequesting = false;
                m_SecondaryFullAdUnit.setAdListener(null);
            } else {
                m_FirstFullAdUnit.setAdListener(null);
            }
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
                default: {}
            }
            Log.e(Tag, "full onAdFailedToLoad->reason:" + reason);
            // Trace: the primary fails with a secondary id set, so the flag switches and the
            // secondary is tried after 2 s while m_isFullAdRequesting stays true. If that also
            // fails, this branch is skipped and the request ends, but the secondary flag stays
            // true until the next requestAds resets it.
            if (m_isSecondaryFullUsed == false && m_secondaryFullId != null && !m_secondaryFullId.isEmpty()) {
                m_isSecondaryFullUsed = true;
                Log.i(Tag, "change to secondary full unit ...");
                DelayRequestFullAd();
            } else {
                // 没有可切换的备用广告位,结束本次请求
                m_isFullAdRequesting = false;
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.i(Tag, "full onAdLoaded");
            // With the ad ready, requestAds returns early until showInterstitialAds clears
            // m_isFullAdFinished.
            m_isFullAdRequesting = false;
            m_isFullAdFinished = true;
        }
    };

    public void init(final AppActivity activity, String firstId) {
        mActivity = activity;
        m_firstFullAdId = firstId;
    }

    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        return request;
    }

    /**
     * Picks the unit from m_isSecondaryFullUsed, creates it with its id on first use, reattaches
     * the shared listener and starts a load; exceptions are printed and swallowed.
     */
    private void impRequestFullAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m_isSecondaryFullUsed == false) {
                        if (m_FirstFullAdUnit == null) {
                            m_FirstFullAdUnit = new InterstitialAd(mActivity);
                            m_FirstFullAdUnit.setAdUnitId(m_firstFullAdId);
                        }
                        m_FirstFullAdUnit.setAdListener(mAdmobListener);
                        m_FirstFullAdUnit.loadAd(getAdRequest());
                    } else {
                        if (m_SecondaryFullAdUnit == null) {
                            m_SecondaryFullAdUnit = new InterstitialAd(mActivity);
                            m_SecondaryFullAdUnit.setAdUnitId(m_secondaryFullId);
                        }
                        m_SecondaryFullAdUnit.setAdListener(mAdmobListener);
                        m_SecondaryFullAdUnit.loadAd(getAdRequest());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isExcludedDevice() {
        String[] values = {"galaxy tab4 7.0","galaxy core","galaxy core 2","galaxy grand2","tab 2 a7-30hc","galaxy note 8.0","l90","galaxy note2","galaxy ace4","galaxy tab3v 7.0","chc-u23","galaxy s4 mini","mediapad","galaxy tab3 7.0","l20"};
        String build = android.os.Build.DEVICE.toLowerCase();
        int count = values.length;
        for (int i = 0; i < count; i++) {
            if (values[i].contains(build)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAdsLoaded() {
        return m_isFullAdFinished;
    }

    /**
     * Each new cycle starts from the primary unit; a call while a request runs or an ad is ready
     * changes nothing.
     */
    public void requestAds() {
        if (m_isFullAdFinished) {
            return;
        }
        if (m_isFullAdRequesting) {
            return;
        } else {
            m_isSecondaryFullUsed = false;
            m_isFullAdRequesting = true;
            Log.i(Tag, "doRequestFullAd");
            impRequestFullAd(); 
        }
    }

    public void setInterstitialAdsListener(IInterstitialAds.InterstitialAdsListener listener) {

        mFullAdsListener = listener;
    }

    public void setSecondFullId(String secondaryId) {

        m_secondaryFullId = secondaryId;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Readiness is checked here and again on the UI thread, where the flag may have changed since
     * posting.
     */
    public void showInterstitialAds() {

        if (!m_isFullAdFinished) {
            Log.i(Tag,"no full ad");
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_isFullAdFinished) {
                        if (m_isSecondaryFullUsed == false && m_FirstFullAdUnit != null) {
                            if (m_FirstFullAdUnit.isLoaded()) {
                                m_FirstFullAdUnit.show();
                            }
                        } else if( m_isSecondaryFullUsed == true && m_SecondaryFullAdUnit != null) {
                            if(m_SecondaryFullAdUnit.isLoaded()) {
                                m_SecondaryFullAdUnit.show();
                            }
                        }
                    } else {
                        // When the ad stopped being ready before this ran, the listener still
                        // receives onAdClosed even though nothing was shown.
                        if (mFullAdsListener != null) {
                            mFullAdsListener.onAdClosed();
                        }

                    }
                    // Both flags reset whether or not show() ran, so the next requestAds begins a
                    // fresh cycle on the primary unit.
                    m_isFullAdFinished = false;
                    m_isSecondaryFullUsed = false;
                }
            });
        }
    }

}
