package com.zensatra.unitesdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zensatra.AppActivity;
import com.zensatra.JNICall;
import com.zensatra.TestSupport;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.activity.WelcomeActivity;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.dyqlbhw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void guestLoginThenSavedTokenIsVerified() {
        AppActivity game = TestSupport.launch();
        JNICall.sdkLogin();
        StartActivity start = open(StartActivity.class, shadowOf(game).getNextStartedActivity());

        start.findViewById(R.id.jzyx_start_btn_quick).performClick();
        TestSupport.idleUntil(JZUser::hasLogin);
        JZStoreToken store = new JZStoreToken(game);
        String script = "sdk.onLoginSuccess('" + JZUser.getUserId() + "', '" + store.getToken() + "')";
        TestSupport.awaitScript(script);
        assertEquals("quick", JZUser.getType());
        WelcomeActivity welcome = open(WelcomeActivity.class, shadowOf(game).getNextStartedActivity());
        assertEquals("Welcome, " + JZUser.getLoginCodeExt(),
                ((TextView) welcome.findViewById(R.id.jzyx_welcome_content_tw)).getText().toString());
    }
}
