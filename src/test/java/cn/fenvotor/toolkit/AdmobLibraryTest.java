/*
 * Drives AdmobLibrary through a real AppActivity under Robolectric: consent, banner placement,
 * waterfall full-screen ads, rewarded ads, paid-event reporting and offline retries. Before each
 * test, freshProcess rebuilds the static state of the ad classes, drops the consent and
 * remote-config singletons and stops leftover timer threads, so no test sees another's state.
 * Outcomes are read from ShadowLog lines and from the calls recorded in GameSide.calls. Because
 * work runs on the main looper, the GL queue and real-time Timer threads, tests wait with until,
 * which keeps pumping both queues until a condition holds or 15 s pass.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.fenvotor.toolkit.waterfallad.AdmobWaterfallContainer;

import com.brasavia.PianoWhiteGo.AppActivity;
import com.brasavia.PianoWhiteGo.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.game.GameSide;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdmobLibraryTest {
    /**
     * Kept so a test can pause, stop or destroy the activity and find views in it.
     */
    private ActivityController<AppActivity> controller;
    /**
     * Saved by offline so that online can restore it.
     */
    private NetworkInfo network;

    // --- the jobs ---

    @Test
    public void inTheEeaConsentComesBeforeMobileAdsAndTheLoadsBegin() {
        // A German locale places the device in the EEA, so the consent form must be shown and
        // dismissed before MobileAds initialization is logged. firstLog gives Integer.MAX_VALUE
        // for a line that was never logged, so the comparison fails if the dismissal never
        // happened.
        Locale.setDefault(Locale.GERMANY);
        start();
        until(() -> game("onBannerShow()") && game("onRewardedAdLoadedFinish()") && AdmobLibrary.isFullAdLoaded());
        assertTrue(firstLog("Consent form dismissed") < firstLog("MobileAds Initialization!!"));
        assertTrue(AdmobLibrary.isPrivacySettingsEnabled());
        AdmobLibrary.showPrivacyOptions();
        settle();
        // One form at startup plus one from showPrivacyOptions makes two.
        assertEquals(2, countLogs("Consent form shown"));
        // Norway, Iceland and Liechtenstein are EEA members outside the EU. Each, in a locale with
        // an empty language, must still make isEuroCountry true.
        for (String country : new String[] {"NO", "IS", "LI"}) {
            Locale.setDefault(new Locale("", country));
            assertTrue(country, AdmobLibrary.isEuroCountry());
        }
    }

    /**
     * The height reads 0 until a banner exists, and the banner is added as GONE until the game
     * asks for it. Alignment 2 must map to Gravity.RIGHT and the top flag to Gravity.TOP. The
     * height is a 50 dp banner in pixels, so at density 2.0 it would be 100.
     */
    @Test
    public void bannerShowsAndIsPlaced() {
        start();
        until(() -> logged("MobileAds onInitializationComplete!!"));
        assertEquals(0f, AdmobLibrary.getBannerHeight(), 0f);
        until(() -> game("onBannerShow()"));
        AdView banner = child(AdView.class);
        assertEquals(View.GONE, banner.getVisibility());
        AdmobLibrary.setBannerVisible(true);
        AdmobLibrary.setBannerIsTop(true);
        AdmobLibrary.setHorizontalAlignment(2);
        settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(AdmobLibrary.getBannerIsTop());
        float density = controller.get().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density), AdmobLibrary.getBannerHeight(), 0f);
    }

    /**
     * A top position chosen before the banner is built must be applied when it is built, together
     * with the default centred alignment. After destroy, setHorizontalAlignment must run through
     * the queues without throwing. The test's only check of that is that it finishes.
     */
    @Test
    public void topChosenBeforeTheBannerIsMadeHoldsAndAlignmentAfterDestroyIsIgnored() {
        start();
        AdmobLibrary.setBannerIsTop(true);
        until(() -> game("onBannerShow()"));
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) child(AdView.class).getLayoutParams()).gravity);
        controller.pause().stop().destroy();
        AdmobLibrary.setHorizontalAlignment(0);
        settle();
    }

    /**
     * doShowFullAd shows the waterfall's native ad in the frame with its return button hidden.
     * performClick fires the listener whatever the visibility, so the first click checks that a
     * hidden button does not close the ad. After 5 s of looper time the button appears, and a
     * click then hides the ad and tells the game.
     */
    @Test
    public void waterfallNativeAdCountsDownThenItsReturnButtonClosesIt() {
        start();
        until(AdmobLibrary::isFullAdLoaded);
        AdmobLibrary.doShowFullAd();
        settle();
        NativeAdView ad = child(NativeAdView.class);
        View back = ad.findViewById(R.id.returnButton);
        assertEquals(View.GONE, back.getVisibility());
        back.performClick();
        settle();
        assertFalse(game("onInterstitialClosed()"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        settle();
        assertTrue(game("onInterstitialClosed()"));
        assertEquals(View.GONE, ad.getVisibility());
    }

    /**
     * One load starts at startup and one request comes from here, so two request lines appear. The
     * extra second of waiting lets any second load begin. Exactly one LoadRewardAds... line must
     * follow, so a request made while a load is running or finished starts no new one.
     */
    @Test
    public void rewardedAdIsLoadedShownAndRewarded() {
        start();
        until(() -> logged("MobileAds onInitializationComplete!!"));
        AdmobLibrary.requestRewardedAds();
        until(() -> game("onRewardedAdLoadedFinish()"));
        until(() -> countLogs("VideoAd: admob requestRewardedAds") == 2);
        sleepAndSettle(1000);
        assertEquals(1, countLogs("LoadRewardAds..."));
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        AdmobLibrary.showRewardedAd("coins");
        until(() -> game("onRewardedAdViewed()"));
        assertFalse(game("onRewardedAdCanceled()"));
    }

    /**
     * Two shows of the one loaded ad are queued before the UI thread runs. The first must be
     * viewed, the second must answer onRewardedAdCanceled, and the shown line must appear once.
     */
    @Test
    public void aSecondShowOfTheOneRewardedAdIsCanceled() throws Exception {
        start();
        until(() -> game("onRewardedAdLoadedFinish()"));
        // Both asked for on the game's own thread, before the UI thread shows the first.
        Thread glThread = new Thread(() -> {
            AdmobLibrary.showRewardedAd("coins");
            AdmobLibrary.showRewardedAd("coins");
        });
        glThread.start();
        glThread.join();
        until(() -> game("onRewardedAdViewed()") && game("onRewardedAdCanceled()"));
        assertEquals(1, countLogs("Rewarded Video was shown."));
    }

    /**
     * create() alone, with an EEA locale, leaves MobileAds uninitialised. A full-ad request must
     * still report onInterstitialClosed to the game.
     */
    @Test
    public void anInterstitialAskedForBeforeMobileAdsStartsStillCloses() {
        Locale.setDefault(Locale.GERMANY);
        Robolectric.buildActivity(AppActivity.class).create();
        assertFalse(logged("MobileAds Initialization!!"));
        AdmobLibrary.doShowFullAd();
        settle();
        assertTrue(game("onInterstitialClosed()"));
    }

    /**
     * 20000 micros is 0.02 in currency units. The impression event must log it as 20.0 (divided by
     * 1000) and the revenue event as 0.02 (divided by 1,000,000). The same payment must also reach
     * Adjust's stored package queue marked admob_sdk, log Total_Ads_Revenue_001, and log
     * AdLTV_OneDay_Top50Percent exactly once.
     */
    @Test
    public void paidEventReachesFirebaseAdjustAndTaichi() {
        StandInAdServer.paidEventValueMicros = 20000;
        start();
        until(() -> game("onRewardedAdLoadedFinish()"));
        AdmobLibrary.showRewardedAd("coins");
        until(() -> game("onRewardedAdViewed()"));
        assertTrue(logged("reward_ad_impression {adValueInD=20.0}"));
        assertTrue(logged("Ad_Impression_Revenue {") && logged("ad_format=reward") && logged("value=0.02"));
        assertFalse(logged("Adjust not initialized"));
        until(() -> adjustQueue().contains("admob_sdk"));
        assertTrue(logged("Total_Ads_Revenue_001"));
        assertEquals(1, countLogs("AdLTV_OneDay_Top50Percent"));
    }

    /**
     * With no active network, the native and rewarded loads both fail with Network Error, and a 15
     * s retry timer is scheduled. Shows requested at that point must answer closed and canceled at
     * once.
     */
    @Test
    public void offlineLoadsFailAndShowsAnswerAtOnce() {
        offline();
        start();
        until(() -> logged("Native Ads Faild->reason:Network Error")
                && logged("Rewarded Video Load ErrorCode: Network Error"));
        assertTrue(logged("startVideoAdTimer delay=15000"));
        AdmobLibrary.doShowFullAd();
        AdmobLibrary.showRewardedAd("coins");
        settle();
        assertTrue(game("onInterstitialClosed()") && game("onRewardedAdCanceled()"));
    }

    /**
     * Pause must hide a visible banner and hold off rewarded loads: a request during pause may add
     * no LoadRewardAds... line within 1 s. Resume must show the banner again. Destroy must detach
     * the banner from its parent and drop both loaded ads.
     */
    @Test
    public void pauseHidesTheBannerAndStopsRewardedLoadsAndDestroyReleases() {
        start();
        until(() -> game("onBannerShow()") && AdmobLibrary.isRewardedAdLoaded() && AdmobLibrary.isFullAdLoaded());
        AdmobLibrary.setBannerVisible(true);
        settle();
        AdView banner = child(AdView.class);
        controller.pause();
        assertEquals(View.GONE, banner.getVisibility());
        int loads = countLogs("LoadRewardAds...");
        AdmobLibrary.requestRewardedAds();
        sleepAndSettle(1000);
        assertEquals(loads, countLogs("LoadRewardAds..."));
        controller.resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.pause().stop().destroy();
        assertEquals(null, banner.getParent());
        assertFalse(AdmobLibrary.isRewardedAdLoaded() || AdmobLibrary.isFullAdLoaded());
    }

    // --- the rules they rest on ---

    @Test
    public void elsewhereMobileAdsStartsAtOnceWithoutPrivacyOptions() {
        // Outside the EEA (the US locale that endProcess restores), no consent form appears and
        // MobileAds starts directly. Each showPrivacyOptions call must log that no form is
        // required, so two calls give two lines.
        start();
        until(() -> logged("MobileAds onInitializationComplete!!"));
        assertFalse(logged("Consent form"));
        assertFalse(AdmobLibrary.isPrivacySettingsEnabled());
        AdmobLibrary.showPrivacyOptions();
        settle();
        AdmobLibrary.showPrivacyOptions();
        settle();
        assertEquals(2, countLogs("Privacy options form is not required."));
    }

    /**
     * With its only entry rejected, hasConfigInit must stay false. The full ad must then come from
     * the plain interstitial unit and be logged as ADMOB_INTERSTITIAL_UNIT_ID_2.
     */
    @Test
    public void plainInterstitialServesWhenTheWaterfallConfigHasNoEntry() throws Exception {
        // A server value whose one entry has a type the waterfall does not know.
        serveWaterfallConfig("3-1-ca-app-pub-0000000000000000/UNIT");
        start();
        until(AdmobLibrary::isFullAdLoaded);
        assertFalse(AdmobWaterfallContainer.hasConfigInit());
        AdmobLibrary.doShowFullAd();
        until(() -> game("onInterstitialClosed()"));
        assertTrue(logged("Full-screen ad shown: ADMOB_INTERSTITIAL_UNIT_ID_2"));
    }

    /**
     * Two entries are separated by semicolons, the second of reward type. The full-ad waterfall
     * must not load that unit and instead logs its load at index -10.
     */
    @Test
    public void waterfallPassesOverARewardEntry() throws Exception {
        serveWaterfallConfig("1-1-ca-app-pub-0000000000000000/FULL;2-2-ca-app-pub-0000000000000000/REWARD;");
        start();
        // A low-memory phone starts at the last entry, the reward one, which leads to the guarantee ad.
        until(AdmobLibrary::isFullAdLoaded);
        assertTrue(logged("container fullAd onAdLoaded index=-10"));
    }

    /**
     * Offline, every load fails. Each pass waits for the i-th failure before making the next
     * request; the first request comes from startup. The digit after "index=" (substring 6 to 7,
     * so only one digit is read) of each VideoAd line must spell 01222220: loads one and two use
     * units 0 and 1, loads three to seven stay on unit 2, and the eighth wraps to 0.
     */
    @Test
    public void rewardedUnitsMoveOnAfterFailuresAndWrapToTheFirst() {
        offline();
        start();
        for (int i = 1; i <= 8; i++) {
            final int failures = i;
            if (i > 1) {
                AdmobLibrary.requestRewardedAds();
            }
            until(() -> countLogs("Rewarded Video Load ErrorCode: Network Error") == failures);
        }
        String indexes = ShadowLog.getLogsForTag("VideoAd").stream().filter(log -> log.msg.startsWith("index="))
                .map(log -> log.msg.substring(6, 7)).collect(Collectors.joining());
        assertEquals("01222220", indexes);
    }

    /**
     * Two offline failures move the rewarded units on. Once online, the waterfall full ad loads,
     * and the next rewarded request must be served by it, logged with priority 13.5. Showing it as
     * the reward also closes it as an interstitial, so the game gets both onRewardedAdViewed and
     * onInterstitialClosed.
     */
    @Test
    public void waterfallAdWithALowerPriorityValueIsShownAsTheRewardAd() {
        offline();
        start();
        until(() -> logged("Rewarded Video Load ErrorCode: Network Error"));
        AdmobLibrary.requestRewardedAds();
        until(() -> countLogs("Rewarded Video Load ErrorCode: Network Error") == 2);
        online();
        until(AdmobLibrary::isFullAdLoaded);
        AdmobLibrary.requestRewardedAds();
        until(() -> game("onRewardedAdLoadedFinish()"));
        AdmobLibrary.showRewardedAd("coins");
        until(() -> game("onRewardedAdViewed()"));
        assertTrue(logged("video's priority=13.5"));
        assertTrue(game("onInterstitialClosed()"));
    }

    /**
     * Ac30 totals 5000, 10000 and 15000 must report Total_Ads_Revenue_001 once, on reaching 10000.
     * Ac25 totals 40000, 60000 and 80000 must report Top50 and Top40 once each and Top30 never.
     */
    @Test
    public void taichiCountersReportAtTheirThresholds() {
        start();
        AdmobLibrary.trackTaichiAc30(5000);
        assertEquals(0, countLogs("Total_Ads_Revenue_001"));
        AdmobLibrary.trackTaichiAc30(5000);
        assertEquals(1, countLogs("Total_Ads_Revenue_001"));
        AdmobLibrary.trackTaichiAc30(5000);
        assertEquals(1, countLogs("Total_Ads_Revenue_001"));
        AdmobLibrary.trackTaichiAc25(40000);
        AdmobLibrary.trackTaichiAc25(20000);
        AdmobLibrary.trackTaichiAc25(20000);
        assertEquals(1, countLogs("AdLTV_OneDay_Top50Percent"));
        assertEquals(1, countLogs("AdLTV_OneDay_Top40Percent"));
        assertEquals(0, countLogs("AdLTV_OneDay_Top30Percent"));
    }

    /**
     * Shifting by 30 bits gives GiB, so the device has 4 GiB total and 2 GiB free, and the stored
     * best index is 7. The waterfall must start at index 4, whose unit is AD_UNIT_5. Once that
     * unit loads, 4 must be stored as the new best, and that unit must be the one shown.
     */
    @Test
    public void waterfallStartsNearTheStoredBestIndexAndStoresABetterOne() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("local_ad_success_index", 7).commit();
        start();
        until(AdmobLibrary::isFullAdLoaded);
        assertTrue(logged("index=4, curAdsUnitID=ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_5"));
        assertEquals(4, FunctionLibrary.getIntegerForKey("local_ad_success_index", 0));
        AdmobLibrary.doShowFullAd();
        until(() -> game("onInterstitialClosed()"));
        assertTrue(logged("Full-screen ad shown: ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_5"));
    }

    /**
     * Offline, the waterfall runs down to index 11 without a load. Back online, the guarantee unit
     * FULL_AD_UNIT_2 loads and ends the round. Closing it must restart the requests at index 8.
     */
    @Test
    public void guaranteeAdEndsTheRoundAndItsCloseRestartsNearTheBottom() {
        offline();
        start();
        until(() -> logged("container fullAd onAdLoadError index=11"));
        online();
        until(AdmobLibrary::isFullAdLoaded);
        assertTrue(logged("curAdsUnitID=ca-app-pub-XXXXXXXXXXXXXXXX/FULL_AD_UNIT_2, 兜底"));
        AdmobLibrary.doShowFullAd();
        until(() -> game("onInterstitialClosed()"));
        assertTrue(logged("restart request, guaranteeAd loaded success, index=8"));
    }

    // --- helpers ---

    @Before
    public void freshProcess() throws Exception {
        // Timers are stopped first, so no task left by the previous test runs while the statics
        // are rebuilt.
        stopTimers();
        // Each static field is set as in a newly loaded class: FALSE for boolean, a byte 0 that
        // Field.set widens to the other numeric primitives, and null for references. Synthetic and
        // double-underscore fields are left alone. The static initializer, which Robolectric keeps
        // as __staticInitializer__, is then run again.
        for (Class<?> type : Arrays.asList(AdmobLibrary.class, AdmobVideoLibrary.class, AdmobWaterfallContainer.class)) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.getName().startsWith("__")) {
                    field.setAccessible(true);
                    Class<?> kind = field.getType();
                    field.set(null, kind == boolean.class ? Boolean.FALSE : kind.isPrimitive() ? (Object) (byte) 0 : null);
                }
            }
            Method init = type.getDeclaredMethod("__staticInitializer__");
            init.setAccessible(true);
            init.invoke(null);
        }
        // Dropping these singletons gives each test fresh consent information and a fresh remote
        // config, so a config set by serveWaterfallConfig does not carry over.
        Field consent = UserMessagingPlatform.class.getDeclaredField("sConsentInformation");
        consent.setAccessible(true);
        consent.set(null, null);
        Field remote = FirebaseRemoteConfig.class.getDeclaredField("sInstance");
        remote.setAccessible(true);
        remote.set(null, null);
        // Leftover GL work runs before the recorded calls are cleared, so anything it records is
        // wiped too.
        Cocos2dxActivity.runGLQueue();
        GameSide.calls.clear();
    }

    @After
    public void endProcess() throws Exception {
        // Restores the defaults that tests change: the paid-event value and the locale.
        stopTimers();
        StandInAdServer.paidEventValueMicros = 1000;
        Locale.setDefault(Locale.US);
    }

    /** What the end of the process does to the code's java.util.Timer threads. */
    private static void stopTimers() throws Exception {
        // Does to each live timer thread what Timer.cancel does: under the queue's lock, it marks
        // the thread as taking no new tasks, clears its queue and wakes it so its loop ends.
        Class<?> timerThread = Class.forName("java.util.TimerThread");
        Field queueField = timerThread.getDeclaredField("queue");
        Field openField = timerThread.getDeclaredField("newTasksMayBeScheduled");
        queueField.setAccessible(true);
        openField.setAccessible(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (timerThread.isInstance(thread)) {
                Object queue = queueField.get(thread);
                synchronized (queue) {
                    openField.setBoolean(thread, false);
                    Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
    }

    /** The waterfall's config as a fetch from the server would bring it. */
    private static void serveWaterfallConfig(String value) throws Exception {
        Field remote = FirebaseRemoteConfig.class.getDeclaredField("sInstance");
        remote.setAccessible(true);
        // An anonymous subclass installed as the singleton answers only the indexwaterfallads key
        // with the given value and hands every other key to the normal lookup.
        remote.set(null, new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                return key.equals("indexwaterfallads") ? value : super.getString(key);
            }
        });
    }

    private void start() {
        // setup() runs create, start, postCreate, resume and visible, so the whole startup, ads
        // included, takes place.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Connectivity checks then see no active network until online puts the saved one back.
     */
    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void online() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    private static void settle() {
        // Three rounds, because work that one queue hands to the other only runs in a later round.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cocos2dxActivity.runGLQueue();
        }
    }

    /** Runs the main looper and the GL queue while the code's Timer threads run, up to 15 s. */
    private static void until(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time, because the Timer threads run in real time,
        // not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleepAndSettle(10);
        }
    }

    /**
     * Sleeps in 10 ms steps and settles after each one, so work posted by timers runs soon after
     * it is posted.
     */
    private static void sleepAndSettle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            settle();
        }
    }

    private <T extends View> T child(Class<T> type) {
        // The content view's first child is the engine's frame. Only its direct children are
        // searched, and the first one of the type is returned.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the frame");
    }

    /** The packages that Adjust keeps until its servers take them. */
    private static String adjustQueue() {
        try {
            // ISO-8859-1 maps each byte to one char, so a text search works on the stored bytes
            // whatever their encoding. An unreadable or absent file gives an empty string.
            byte[] bytes = Files.readAllBytes(new File(app().getFilesDir(), "AdjustIoPackageQueue").toPath());
            return new String(bytes, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return "";
        }
    }

    private static boolean game(String call) {
        return GameSide.calls.contains(call);
    }

    private static boolean logged(String text) {
        return countLogs(text) > 0;
    }

    private static int countLogs(String text) {
        // Tag and message are joined as "tag: msg", so a search text such as "VideoAd: admob
        // requestRewardedAds" can span both.
        return (int) ShadowLog.getLogs().stream().filter(log -> (log.tag + ": " + log.msg).contains(text)).count();
    }

    private static int firstLog(String text) {
        for (int i = 0; i < ShadowLog.getLogs().size(); i++) {
            ShadowLog.LogItem log = ShadowLog.getLogs().get(i);
            if ((log.tag + ": " + log.msg).contains(text)) {
                return i;
            }
        }
        // No match returns Integer.MAX_VALUE, which orders after every logged line.
        return Integer.MAX_VALUE;
    }
}
