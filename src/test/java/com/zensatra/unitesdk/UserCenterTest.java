/*
 * Runs the user-centre screen of a game activity launched under Robolectric through a guest login,
 * its bind and switch-account paths and a Facebook login. Each step opens the next screen from the
 * intent the previous one started, read through shadowOf and passed to LoginTest.open. The
 * assertions read the login state that JZUser holds.
 */
package com.zensatra.unitesdk;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.zensatra.AppActivity;
import com.zensatra.JNICall;
import com.zensatra.TestSupport;
import com.zensatra.unitesdk.activity.GuestBindShowActivity;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.activity.UserCenterActivity;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.dyqlbhw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric creates the activities in the JVM, and its shadows record the intents they start.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The queue is cleared first so that the next started intent is the one showSDKTool starts,
     * not one left from an earlier screen.
     */
    private static UserCenterActivity showSDKTool(AppActivity game) {
        shadowOf(game).clearNextStartedActivities();
        JNICall.showSDKTool();
        return LoginTest.open(UserCenterActivity.class, shadowOf(game).getNextStartedActivity());
    }

    private static String account(UserCenterActivity centre) {
        return ((TextView) centre.findViewById(R.id.jzyx_user_center_account)).getText().toString();
    }

    @Test
    public void guestCentreRoutesThenAccountIcon() {
        AppActivity game = TestSupport.launch();
        // Before any login, the tool starts no activity from the game.
        JNICall.showSDKTool();
        assertNull(shadowOf(game).getNextStartedActivity());

        LoginTest.guest(game);
        UserCenterActivity centre = showSDKTool(game);
        assertEquals("Guest " + JZUser.getLoginCode(), account(centre));
        // A guest centre has no account-icon view at all, so findViewById gives null rather than a
        // hidden view.
        assertNull(centre.findViewById(R.id.jzyx_user_center_img));

        // Bind, and back to the centre.
        LoginTest.tap(centre, R.id.jzyx_user_center_bind_account);
        // Bind closes the centre, so centre is reassigned to the new instance that the bind
        // screen's back button starts.
        assertTrue(centre.isFinishing());
        GuestBindShowActivity bind = LoginTest.open(GuestBindShowActivity.class, shadowOf(centre).getNextStartedActivity());
        LoginTest.tap(bind, R.id.jzyx_guest_bind_woobest_back);
        assertTrue(bind.isFinishing());
        centre = LoginTest.open(UserCenterActivity.class, shadowOf(bind).getNextStartedActivity());

        // Switch account, and back to the centre without a cancel.
        LoginTest.tap(centre, R.id.jzyx_user_center_select_account);
        StartActivity start = LoginTest.open(StartActivity.class, shadowOf(centre).getNextStartedActivity());
        // Opened from the centre, the start screen shows its back button.
        assertEquals(View.VISIBLE, start.findViewById(R.id.jzyx_start_window_back).getVisibility());
        LoginTest.tap(start, R.id.jzyx_start_window_back);
        centre = LoginTest.open(UserCenterActivity.class, shadowOf(start).getNextStartedActivity());
        // Going back this way reopens the centre and is not reported to the game as a cancelled
        // login.
        assertFalse(TestSupport.scripts().contains("sdk.onLoginCancel()"));

        // Switch to a Facebook account: the centre shows its name and the Facebook icon.
        LoginTest.tap(centre, R.id.jzyx_user_center_select_account);
        start = LoginTest.open(StartActivity.class, shadowOf(centre).getNextStartedActivity());
        LoginTest.tap(start, R.id.jzyx_start_btn_facebook);
        LoginTest.answer(start, CallbackManager.LOGIN_REQUEST_CODE, new Intent().putExtra("user_id", "f" + System.nanoTime())
                .putExtra("token", "fb-token").putExtra("first_name", "Bo").putExtra("last_name", "Li"));
        // The login finishes through callbacks posted to the main looper, so the looper is run
        // until JZUser reports the facebook type.
        TestSupport.idleUntil(() -> "facebook".equals(JZUser.getType()));
        centre = showSDKTool(game);
        // First and last names are joined with no space: "Bo" + "Li" gives "BoLi".
        assertEquals("BoLi", account(centre));
        assertNull(centre.findViewById(R.id.jzyx_user_center_bind_account));
        ImageView icon = centre.findViewById(R.id.jzyx_user_center_img);
        // The drawable is checked by the resource id Robolectric recorded when it was created.
        assertEquals(R.drawable.jzyx_center_facebook_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
