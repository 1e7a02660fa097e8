/*
 * Checks the event name and parameters each FirebaseAnalyticsLibrary tracker produces, by
 * comparing the FA-tagged log lines with exact expected lines in call order. Each test starts
 * AppActivity first so the library is initialised, except the one that clears its fields to see
 * how the trackers behave before init.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsLibraryTest {

    /** The events so far besides those the ads' load timers log at any time. */
    private static List<String> events() {
        // The main looper is idled first, so events posted to it are logged before the lines are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("FA").stream().map(log -> log.msg)
                .filter(msg -> !msg.matches("Logging event: (\\w+_ad_impression|Ad_Impression_Revenue|AD_LOADED) .*"))
                .collect(Collectors.toList());
    }

    @Test
    public void logsEachEventWithItsParameters() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Bundle bundle = new Bundle();
        bundle.putInt("stars", 3);
        FirebaseAnalyticsLibrary.trackEvent("start");
        FirebaseAnalyticsLibrary.trackEvent2("pick", "song", "c");
        FirebaseAnalyticsLibrary.trackEvent4("score", "points", 12.5);
        FirebaseAnalyticsLibrary.trackEventBundle("end", bundle);
        FirebaseAnalyticsLibrary.trackEventTaichiAc30(0.02);
        FirebaseAnalyticsLibrary.trackLevelUp(4);
        FirebaseAnalyticsLibrary.trackScreen("menu");
        // trackEvent adds item_id=1, trackEvent2 and trackEvent4 give one parameter each, and
        // trackEventTaichiAc30 logs Total_Ads_Revenue_001 with USD as the currency.
        assertEquals(List.of(
                "Logging event: start {item_id=1}",
                "Logging event: pick {song=c}",
                "Logging event: score {points=12.5}",
                "Logging event: end {stars=3}",
                "Logging event: Total_Ads_Revenue_001 {currency=USD, value=0.02}",
                "Logging event: level_up {level=4}",
                "Setting current screen to: menu"), events());
    }

    @Test
    public void trackEvent3PairsKeysAndValuesByIndex() {
        Robolectric.buildActivity(AppActivity.class).setup();
        FirebaseAnalyticsLibrary.trackEvent3("a", "k1;k2;k3", "1;2");
        FirebaseAnalyticsLibrary.trackEvent3("b", "k1", "1;2");
        assertEquals(List.of("Logging event: a {k1=1, k2=2}", "Logging event: b {k1=1}"), events());
    }

    @Test
    public void trackersBeforeInitReturnQuietlyButTrackScreenThrows() {
        FirebaseAnalyticsLibrary.mActivity = null;
        FirebaseAnalyticsLibrary.mFirebaseAnalytics = null;
        FirebaseAnalyticsLibrary.trackEvent("start");
        FirebaseAnalyticsLibrary.trackEvent3("a", "k", "v");
        FirebaseAnalyticsLibrary.trackLevelUp(1);
        assertEquals(List.of(), events());
        assertThrows(NullPointerException.class, () -> FirebaseAnalyticsLibrary.trackScreen("menu"));
    }
}
