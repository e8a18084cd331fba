/*
 * Tests the SDK's login screens. JNICall.sdkLogin either starts StartActivity or, when a saved
 * token exists, checks that token with the server and goes straight to WelcomeActivity. Started
 * activities are taken from the game's shadow queue and built by open. Taps go through tap to pass
 * the fast-tap guard, and answer returns a result to a screen that started a sign-in for result.
 * The static helpers are shared with ScreenRulesTest and ThirdPartyLoginTest. loginSuccess
 * rebuilds the exact script the game receives from the current user id and saved token.
 */
package com.zensatra.unitesdk;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zensatra.AppActivity;
import com.zensatra.JNICall;
import com.zensatra.TestSupport;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.activity.WelcomeActivity;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.dyqlbhw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong start fail here, instead of building the
        // wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A person's tap, more than a second after the last one (CustomClickListener's guard reads the real clock). */
    static void tap(Activity activity, int id) {
        // With a last click time of 0, the gap to the current time is far above one second.
        JZThirdHelper.getInstance().setLastClickTime(0);
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as server callbacks and activity starts.
        TestSupport.idle();
    }

    static StartActivity loginScreen(AppActivity game) {
        JNICall.sdkLogin();
        TestSupport.idle();
        // Taking the start off the queue means later getNextStartedActivity calls see only newer
        // starts.
        return open(StartActivity.class, shadowOf(game).getNextStartedActivity());
    }

    /** Guest login through the login screen; the welcome screen's start is taken off the queue. */
    static void guest(AppActivity game) {
        tap(loginScreen(game), R.id.jzyx_start_btn_quick);
        TestSupport.idleUntil(JZUser::hasLogin);
        // The welcome start is consumed, so callers begin with an empty queue.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sign-in screen that {@code screen} started for result answers RESULT_OK with {@code data}. */
    static void answer(Activity screen, int requestCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Checks the request code before answering, so a result cannot go to the wrong sign-in.
        assertEquals(requestCode, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
        TestSupport.idle();
    }

    static String loginSuccess() {
        // Reads the token as stored now, so it must be called after the login has completed.
        return "sdk.onLoginSuccess('" + JZUser.getUserId() + "', '"
                + new JZStoreToken(JZThirdHelper.getInstance().getContext()).getToken() + "')";
    }

    @Test
    public void guestLoginThenSavedTokenIsVerified() {
        AppActivity game = TestSupport.launch();
        StartActivity start = loginScreen(game);

        tap(start, R.id.jzyx_start_btn_quick);
        TestSupport.idleUntil(JZUser::hasLogin);
        String script = loginSuccess();
        TestSupport.awaitScript(script);
        assertEquals("quick", JZUser.getType());
        WelcomeActivity welcome = open(WelcomeActivity.class, shadowOf(game).getNextStartedActivity());
        assertEquals("Welcome, " + JZUser.getLoginCodeExt(),
                ((TextView) welcome.findViewById(R.id.jzyx_welcome_content_tw)).getText().toString());
        // Two seconds of looper time let the welcome screen finish itself.
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());

        // Next start: the saved token is checked with the server, no login screen.
        JNICall.sdkLogin();
        // The same script a second time shows the same user id and token after the saved token is
        // verified.
        TestSupport.idleUntil(() -> Collections.frequency(TestSupport.scripts(), script) == 2);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheLoginScreenCancels() {
        AppActivity game = TestSupport.launch();
        StartActivity start = loginScreen(game);
        // The back button is hidden on the first login screen.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.jzyx_start_window_back).getVisibility());

        tap(start, R.id.jzyx_start_window_close);
        assertTrue(start.isFinishing());
        assertTrue(TestSupport.scripts().contains("sdk.onLoginCancel()"));
        assertFalse(JZUser.hasLogin());
    }

    @Test
    public void serverRefusals() {
        AppActivity game = TestSupport.launch();
        // A saved token the server does not know (revoked, or from another server): back to the login screen.
        new JZStoreToken(game).setToken("0123abcd", (int) (System.currentTimeMillis() / 1000) + 3600);
        JNICall.sdkLogin();
        TestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        StartActivity start = open(StartActivity.class, shadowOf(game).getNextStartedActivity());

        // A device id the server reads as none ("null"): the guest login is refused with the server's message.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "null");
        tap(start, R.id.jzyx_start_btn_quick);
        TestSupport.awaitScript("sdk.onLoginFail()");
        assertEquals("missing parameter: device", ShadowToast.getTextOfLatestToast());
        assertFalse(JZUser.hasLogin());
        // A refused login starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void logoutDropsTheUser() {
        AppActivity game = TestSupport.launch();
        guest(game);
        JNICall.sdkLogout();
        assertTrue(TestSupport.scripts().contains("sdk.onLogoutSuccess()"));
        assertFalse(JZUser.hasLogin());
        // After logout the store reports the token as expired.
        assertTrue(new JZStoreToken(game).isExpire());
        // loginScreen asserts that StartActivity opens, so no saved-token shortcut remains.
        loginScreen(game);
    }

    @Test
    public void savedTokenExpiresAtItsTime() {
        JZStoreToken store = new JZStoreToken(TestSupport.launch());
        int now = (int) (System.currentTimeMillis() / 1000);
        // Expired when nothing is stored, when the time is one second past, and when the token is
        // blank; valid 60 seconds ahead.
        assertTrue(store.isExpire());
        store.setToken("t", now + 60);
        assertFalse(store.isExpire());
        store.setToken("t", now - 1);
        assertTrue(store.isExpire());
        store.setToken(" ", now + 60);
        assertTrue(store.isExpire());
    }
}
