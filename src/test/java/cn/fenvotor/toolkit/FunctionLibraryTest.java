/*
 * Checks FunctionLibrary's static helpers against a Robolectric AppActivity: network, country,
 * version and stored values, the Russia check, vibration and toasts, the intents it starts for
 * links, store pages, mail and image shares, moving screenshots, and the A/B bucket kept across
 * restarts. Started intents are read from the application's queue after the main looper is idled,
 * so work the helpers post to the UI thread has run first.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import com.brasavia.PianoWhiteGo.AppActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunctionLibraryTest {

    /**
     * Idling after setup() finishes anything the startup posted to the main looper.
     */
    private static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity started, after the UI thread has run. */
    private static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes the next intent off the queue, so reads must follow the order of the
        // helper calls.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void answersDeviceFactsAndStoredValues() {
        // With no context, the network check answers false instead of failing.
        FunctionLibrary.initData(null, false);
        assertFalse(FunctionLibrary.isNetworkConnected());
        AppActivity activity = start();
        assertTrue(FunctionLibrary.isNetworkConnected());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(FunctionLibrary.isNetworkConnected());
        assertEquals("US", FunctionLibrary.getCurrentCountry());
        assertEquals("1.0", FunctionLibrary.getCurVersionName());
        FunctionLibrary.setIntegerForKey("best", 42);
        assertEquals(42, FunctionLibrary.getIntegerForKey("best", 0));
        // The recipe string is handed out only once: a second read gives an empty string.
        FunctionLibrary.recipeStr = "c;d;e";
        assertEquals("c;d;e", FunctionLibrary.getRecipeStr());
        assertEquals("", FunctionLibrary.getRecipeStr());
    }

    @Test
    public void isRussiaNeedsCountryRuAndAnOffsetUpToTwelveHours() {
        start();
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(new Locale("ru", "RU"));
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
            assertTrue(FunctionLibrary.isRussia());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            assertFalse(FunctionLibrary.isRussia());
            Locale.setDefault(Locale.US);
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
            assertFalse(FunctionLibrary.isRussia());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void startsActivitiesShakesAndAlerts() {
        AppActivity activity = start();
        // The vibration length and the toast text are read after idling, once the UI thread has
        // acted on them.
        FunctionLibrary.doShake(300);
        FunctionLibrary.alert("hi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        FunctionLibrary.openWebUrl("https://example.com/a");
        assertEquals(Uri.parse("https://example.com/a"), started().getData());
        FunctionLibrary.doRate();
        // doRate opens the market page of the app's own package, and doOpenStoreUrl does the same
        // for another package. For the app's own package, doOpenStoreUrl starts AppActivity
        // instead.
        assertEquals("market://details?id=com.brasavia.PianoWhiteGo", started().getDataString());
        FunctionLibrary.doOpenStoreUrl("com.other.game");
        assertEquals("market://details?id=com.other.game", started().getDataString());
        FunctionLibrary.doOpenStoreUrl("com.brasavia.PianoWhiteGo");
        assertEquals(AppActivity.class.getName(), started().getComponent().getClassName());
        FunctionLibrary.doSendEmail();
        Intent mail = started();
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // The subject must hold the app name, a yyyy-MM-dd date and the version name 1.0.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("PianoWhiteGo Feedback \\d{4}-\\d\\d-\\d\\d v1\\.0"));
    }

    @Test
    public void doRateFallsBackToTheWebPageWithoutAStoreApp() {
        start();
        // checkActivities(true) makes startActivity fail for intents that nothing resolves. Only
        // the web page is registered, so doRate must fall back from the market intent to the web
        // URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.brasavia.PianoWhiteGo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        FunctionLibrary.doRate();
        assertEquals(web, started().getDataString());
    }

    @Test
    public void sharesAndMovesScreenshots() throws Exception {
        AppActivity activity = start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shot = new File(activity.getCacheDir(), "shot.png");
        File screenshots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");
        // copyToPhoto reports false while the source file does not exist.
        assertFalse(FunctionLibrary.copyToPhoto(shot.getPath(), "a.png"));
        Files.write(shot.toPath(), new byte[] {1, 2});
        // doShareImage copies the image to share.png in the external cache and sends that file as
        // EXTRA_STREAM inside a chooser.
        FunctionLibrary.doShareImage(shot.getPath(), "text", "title");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File share = new File(activity.getExternalCacheDir(), "share.png");
        assertEquals(Uri.fromFile(share), stream(chooser));
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(share.toPath()));

        // A successful copyToPhoto moves the file: the source is deleted and the bytes are stored
        // in DCIM/Screenshots under the new name. A bare file name passed to doShareImage then
        // resolves to that folder.
        assertTrue(FunctionLibrary.copyToPhoto(shot.getPath(), "a.png"));
        assertFalse(shot.exists());
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(screenshots, "a.png").toPath()));
        FunctionLibrary.doShareImage("a.png", "text", "title");
        assertEquals(Uri.fromFile(new File(screenshots, "a.png")), stream(started()));
    }

    private static Uri stream(Intent chooser) {
        // The chooser wraps the send intent, whose stream extra holds the URI of the shared file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void taBucketIsKeptAcrossRestartsAndOpensFrom150() {
        AppActivity activity = start();
        FunctionLibrary.setTARandomNumber();
        SharedPreferences prefs = activity.getSharedPreferences("go_random_test", Context.MODE_PRIVATE);
        int bucket = prefs.getInt("go_random_test", -1);
        assertTrue(bucket >= 0 && bucket < 300);
        start();
        FunctionLibrary.setTARandomNumber();
        assertEquals(bucket, prefs.getInt("go_random_test", -1));
        assertEquals(bucket >= 150, FunctionLibrary.getABTestToTA());

        prefs.edit().putInt("go_random_test", 149).commit();
        FunctionLibrary.setTARandomNumber();
        assertFalse(FunctionLibrary.getABTestToTA());
        prefs.edit().putInt("go_random_test", 150).commit();
        FunctionLibrary.setTARandomNumber();
        assertTrue(FunctionLibrary.getABTestToTA());
    }
}
