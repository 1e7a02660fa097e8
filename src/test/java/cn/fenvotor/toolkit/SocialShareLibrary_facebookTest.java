/*
 * Checks the Facebook share and invite helpers against a started AppActivity: each helper starts a
 * screen for a result, answer hands that screen a result code through
 * ShadowActivity.receiveResult, and the test reads the started intent's extras and GameSide.calls.
 * setUp clears those calls because they are static and outlive each test.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;

import com.brasavia.PianoWhiteGo.AppActivity;

import org.cocos2dx.game.GameSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SocialShareLibrary_facebookTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        GameSide.calls.clear();
    }

    private void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Hands resultCode back for the last screen started for a result; returns that screen. */
    private Intent answer(int resultCode) {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult removes and returns an intent started for a result with
        // its request code; receiveResult uses that code to route the result back to
        // onActivityResult.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, resultCode, null);
        // Idled so that callbacks the result posts to the main looper have run before the test
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void shareOkTellsTheGame() {
        start();
        SocialShareLibrary_facebook.facebookShare("Score", "https://example.com", "", "I played");
        Intent share = answer(Activity.RESULT_OK);

        assertEquals("I played", share.getStringExtra("description"));
        assertEquals(Collections.singletonList("onShareSuccess()"), GameSide.callsBesidesAds());
    }

    @Test
    public void shareBranches() {
        start();
        SocialShareLibrary_facebook.facebookShare("Score", "https://example.com", "https://example.com/a.png", "");
        // An image URL puts an image extra on the screen; a cancel only logs onCancel! under the
        // facebookShare tag and tells the game nothing.
        assertTrue(answer(Activity.RESULT_CANCELED).hasExtra("image"));
        assertTrue(ShadowLog.getLogsForTag("facebookShare").stream().anyMatch(log -> log.msg.equals("onCancel!")));
        assertEquals(Collections.emptyList(), GameSide.callsBesidesAds());

        SocialShareLibrary_facebook.facebookShare("Score", "https://example.com", "/sdcard/shot.png", "");
        // A local path instead gives a photo share with one photo, and RESULT_FIRST_USER, which is
        // 1 and neither OK nor canceled, is reported to the game as an error naming that code.
        assertEquals(1, answer(Activity.RESULT_FIRST_USER).getIntExtra("photos", 0));
        assertEquals(Collections.singletonList("onShareError(the share screen ended with result 1)"), GameSide.callsBesidesAds());
    }

    @Test
    public void inviteOkTellsTheGame() {
        start();
        SocialShareLibrary_facebook.inviteFriend("https://example.com/app", "https://example.com/p.png");
        answer(Activity.RESULT_OK);

        assertEquals(Collections.singletonList("onInviteSuccess()"), GameSide.callsBesidesAds());
    }

    @Test
    public void inviteAfterAShareIsAnsweredOnce() {
        start();
        SocialShareLibrary_facebook.facebookShare("Score", "https://example.com", "", "");
        answer(Activity.RESULT_OK);
        SocialShareLibrary_facebook.inviteFriend("https://example.com/app", "");
        answer(Activity.RESULT_OK);

        // Each screen's result reaches only its own callback, so the game hears one success for
        // the share and one for the invite.
        assertEquals(Arrays.asList("onShareSuccess()", "onInviteSuccess()"), GameSide.callsBesidesAds());
    }

    @Test
    public void alertShowsAToastNearTheBottom() {
        start();
        SocialShareLibrary_facebook.alert("shared!");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("shared!", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void nothingHappensBeforeInit() {
        // With the static activity null, as before init, no helper starts a screen or shows a
        // toast; no activity is built, so the application is checked.
        SocialShareLibrary_facebook.mActivity = null;
        SocialShareLibrary_facebook.facebookShare("Score", "https://example.com", "", "");
        SocialShareLibrary_facebook.inviteFriend("https://example.com/app", "");
        SocialShareLibrary_facebook.alert("shared!");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
