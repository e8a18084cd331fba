/*
 * Tests Google and Facebook sign-in, both for binding a guest and for logging in to the bound
 * account. Each flow starts a sign-in activity for result. The test returns an account Intent
 * either through JZThirdHelper.onActivityResult, as an SDK caller would, or through
 * LoginTest.answer on the screen that started it. Binding keeps the guest's user id and changes
 * the user type, and a later login with the same account returns that id. Google sign-in is
 * offered only when the Google services package is installed; otherwise only a toast appears.
 */
package com.zensatra.unitesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.CallbackManager;
import com.zensatra.AppActivity;
import com.zensatra.JNICall;
import com.zensatra.TestSupport;
import com.zensatra.unitesdk.activity.GuestBindShowActivity;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.dyqlbhw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google and Facebook sign-in through their stand-ins: binding a guest, then logging in to the bound account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * The request code of the Google sign-in start, asserted at each start.
     */
    private static final int GOOGLE_SIGN_IN = 10001;

    private static void installGoogleServices(AppActivity game) {
        // A package named com.google.android.gms in the shadow package manager is what makes
        // Google sign-in available.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(gms);
    }

    @Test
    public void googleBindingThenLogin() {
        AppActivity game = TestSupport.launch();
        installGoogleServices(game);
        LoginTest.guest(game);
        String guestId = JZUser.getUserId();
        // The same Intent serves the bind and the later login, so both name one account; the
        // nanoTime id is new each run.
        Intent account = new Intent().putExtra("id", "g" + System.nanoTime()).putExtra("displayName", "Ann");

        // The SDK's caller: guestBindWithType, then the activity result handed to the SDK.
        JZThirdHelper sdk = JZThirdHelper.getInstance();
        sdk.guestBindWithType("google", sdk.getLoginResultListener());
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GOOGLE_SIGN_IN, signIn.requestCode);
        sdk.onActivityResult(GOOGLE_SIGN_IN, Activity.RESULT_OK, account);
        // The bind finishes on a later looper turn, so the test polls the user type.
        TestSupport.idleUntil(() -> "google".equals(JZUser.getType()));
        assertEquals(guestId, JZUser.getUserId());
        TestSupport.awaitScript(LoginTest.loginSuccess());

        // A person, after logout: the Google button on the login screen.
        JNICall.sdkLogout();
        StartActivity start = LoginTest.loginScreen(game);
        LoginTest.tap(start, R.id.jzyx_start_btn_google);
        LoginTest.answer(start, GOOGLE_SIGN_IN, account);
        // The login screen finishes once the sign-in result arrives.
        assertTrue(start.isFinishing());
        TestSupport.idleUntil(JZUser::hasLogin);
        assertEquals(guestId, JZUser.getUserId());
        // The displayName extra becomes the login code shown for the user.
        assertEquals("Ann", JZUser.getLoginCodeExt());
        TestSupport.awaitScript(LoginTest.loginSuccess());
    }

    @Test
    public void refusedGoogleLoginIsReported() {
        AppActivity game = TestSupport.launch();
        installGoogleServices(game);
        AtomicReference<String> heard = new AtomicReference<>();
        JZThirdHelper sdk = JZThirdHelper.getInstance();
        // The server refuses the Google login: the caller hears of it.
        sdk.loginWithType("google", (action, message) -> heard.set(action + " " + message));
        // An empty id reaches the server, which refuses it as a missing uid.
        sdk.onActivityResult(GOOGLE_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra("id", ""));
        TestSupport.idleUntil(() -> heard.get() != null);
        assertEquals("JZYX_ACTION_RET_LOGIN_FAIL missing parameter: uid", heard.get());
    }

    @Test
    public void withoutGoogleServicesOnlyAToast() {
        AppActivity game = TestSupport.launch();
        String notAvailable = game.getString(R.string.jzyx_not_google_server);
        StartActivity start = LoginTest.loginScreen(game);
        LoginTest.tap(start, R.id.jzyx_start_btn_google);
        assertEquals(notAvailable, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        // Resetting the toasts keeps the second assertion from passing on the first toast.
        ShadowToast.reset();
        JZThirdHelper.getInstance().loginWithType("google", JZThirdHelper.getInstance().getLoginResultListener());
        assertEquals(notAvailable, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void facebookBindingThenLogin() {
        AppActivity game = TestSupport.launch();
        LoginTest.guest(game);
        String guestId = JZUser.getUserId();
        Intent account = new Intent().putExtra("user_id", "f" + System.nanoTime()).putExtra("token", "fb-token")
                .putExtra("first_name", "Ann").putExtra("last_name", "Lee");

        // bindAccount opens the bind screen, whose Facebook button starts the sign-in.
        JZThirdHelper.getInstance().bindAccount();
        GuestBindShowActivity bind = LoginTest.open(GuestBindShowActivity.class, shadowOf(game).getNextStartedActivity());
        LoginTest.tap(bind, R.id.jzyx_guest_bind_facebook_btn);
        LoginTest.answer(bind, CallbackManager.LOGIN_REQUEST_CODE, account);
        assertTrue(bind.isFinishing());
        TestSupport.idleUntil(() -> "facebook".equals(JZUser.getType()));
        assertEquals(guestId, JZUser.getUserId());
        // The first and last names are joined with no space: "Ann" and "Lee" give "AnnLee".
        assertEquals("AnnLee", JZUser.getLoginCodeExt());
        TestSupport.awaitScript(LoginTest.loginSuccess());

        JNICall.sdkLogout();
        StartActivity start = LoginTest.loginScreen(game);
        LoginTest.tap(start, R.id.jzyx_start_btn_facebook);
        LoginTest.answer(start, CallbackManager.LOGIN_REQUEST_CODE, account);
        assertTrue(start.isFinishing());
        TestSupport.idleUntil(JZUser::hasLogin);
        assertEquals(guestId, JZUser.getUserId());
        TestSupport.awaitScript(LoginTest.loginSuccess());
    }

    @Test
    public void sdkCallersFacebookBindBindsTheGuest() {
        AppActivity game = TestSupport.launch();
        LoginTest.guest(game);
        String guestId = JZUser.getUserId();
        JZThirdHelper sdk = JZThirdHelper.getInstance();
        sdk.guestBindWithType("facebook", sdk.getLoginResultListener());
        // Facebook sign-in starts with CallbackManager.LOGIN_REQUEST_CODE, and the result is sent
        // back with the same code.
        assertEquals(CallbackManager.LOGIN_REQUEST_CODE, shadowOf(game).getNextStartedActivityForResult().requestCode);
        sdk.onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "f" + System.nanoTime()).putExtra("token", "fb-token"));
        TestSupport.idleUntil(() -> "facebook".equals(JZUser.getType()));
        assertEquals(guestId, JZUser.getUserId());
    }
}
