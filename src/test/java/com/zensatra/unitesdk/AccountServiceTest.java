/*
 * Drives JZService's account requests against the server from TestSupport.server(). Each call's
 * listener result is turned into a "RESULT data" string and checked exactly or by prefix and
 * substring. The first test chains bind-registration, password change, login, captcha reset, email
 * registration, logout and guest binding, reading captchas from the server after each send. The
 * second test checks that each refusal carries the server's own message. Both tests log a guest in
 * first, because the requests carry the saved token.
 */
package com.zensatra.unitesdk;

import com.zensatra.JNICall;
import com.zensatra.TestSupport;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.server.SdkServer;
import com.zensatra.unitesdk.service.JZService;
import com.zensatra.unitesdk.service.JZUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static com.zensatra.unitesdk.core.JZThirdHelper.SMS_CODE_SEND_TYPE_REGIST;
import static com.zensatra.unitesdk.core.JZThirdHelper.SMS_CODE_SEND_TYPE_RESETPWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** JZService's account calls that no screen here uses, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private final JZService service = new JZService();

    /** One call; what its listener hears, as "RESULT data" (RESULT without the JZYX_ACTION_RET_ prefix). */
    private static String call(Consumer<RequestListener> request) {
        // The listener may fire on a later looper turn, so its text is held in an AtomicReference
        // and the looper is idled until it is set. Example: JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS
        // with data "login success" becomes "COMMON_LOGIN_SUCCESS login success".
        AtomicReference<String> heard = new AtomicReference<>();
        request.accept((result, data) -> heard.set(result.name().substring("JZYX_ACTION_RET_".length()) + " " + data));
        TestSupport.idleUntil(() -> heard.get() != null);
        return heard.get();
    }

    private static void ok(String result, String message, Consumer<RequestListener> request) {
        String heard = call(request);
        // The result must be followed by a space, so a longer result name that merely starts the
        // same way fails. The message only has to be contained, so JSON data passes when it holds
        // the expected login_code. The heard text is the failure message.
        assertTrue(heard, heard.startsWith(result + " ") && heard.contains(message));
    }

    /** A guest logs in on this device; its saved token goes with the requests that follow. */
    private static void guest() {
        JZThirdHelper.getInstance().loginWithType("quick", (action, message) -> { });
        TestSupport.idleUntil(JZUser::hasLogin);
    }

    private static String mail(String name) {
        // A nanoTime suffix gives each run new addresses, so registrations do not meet addresses
        // used by earlier tests in this JVM.
        return name + System.nanoTime() + "@mail.test";
    }

    @Test
    public void registerLoginResetAndBind() {
        TestSupport.launch();
        SdkServer server = TestSupport.server();
        // a is registered by binding the first guest, b by email registration, and c by binding a
        // second guest.
        String a = mail("a"), b = mail("b"), c = mail("c");
        guest();
        ok("SMS_CODE_SEND_SUCCESS", "captcha sent", l -> service.smsEmailCodeSend(l, a, SMS_CODE_SEND_TYPE_REGIST));
        // lastCaptcha is read only after the send above, so the send must come first.
        ok("REGIST_BIND_SUCCESS", "\"login_code\":\"" + a, l -> service.guestRegBindCommon(l, a, "pw1", server.lastCaptcha(a)));
        ok("MODIFY_PASSWORD_SUCCESS", "password changed", l -> service.modifyPassword(l, a, "pw1", "pw2"));
        ok("COMMON_LOGIN_SUCCESS", "\"login_code\":\"" + a, l -> service.commonLogin(l, a, "pw2"));

        ok("SMS_CODE_SEND_SUCCESS", "captcha sent", l -> service.smsEmailCodeSend(l, a, SMS_CODE_SEND_TYPE_RESETPWD));
        // One captcha serves both the verify and the reset, so it is captured once before both.
        String captcha = server.lastCaptcha(a);
        ok("PASSWORD_CODE_VERIFY_SUCCESS", "captcha ok", l -> service.captchaCodeVerify(l, a, captcha, SMS_CODE_SEND_TYPE_RESETPWD));
        assertEquals("RESET_PASSWORD_SUCCESS password reset", call(l -> service.resetPassword(l, a, captcha, "pw3")));
        ok("COMMON_LOGIN_SUCCESS", "login success", l -> service.commonLogin(l, a, "pw3"));

        ok("SMS_CODE_SEND_SUCCESS", "captcha sent", l -> service.smsEmailCodeSend(l, b, SMS_CODE_SEND_TYPE_REGIST));
        ok("EMAIL_REGIST_SUCCESS", "\"login_code\":\"" + b, l -> service.emailRegister(l, b, "pw", server.lastCaptcha(b)));

        // Logging out first means the bind below fails with "token invalid", which shows no token
        // was sent.
        JNICall.sdkLogout();
        // The logged-out user's token goes with no later request.
        assertEquals("GUEST_BIND_FAIL token invalid", call(l -> service.guestBind(l, c, "pw")));
        guest(); // a new guest: the first one is a's account now
        ok("GUEST_BIND_SUCCESS", "\"login_code\":\"" + c, l -> service.guestBind(l, c, "pw"));
        ok("COMMON_LOGIN_SUCCESS", "login success", l -> service.commonLogin(l, c, "pw"));
        // Passwords go in request bodies, never in a (logged) request address.
        assertTrue(TestSupport.logs("jzyx_sdk").stream().noneMatch(m -> m.contains("password=")));
    }

    @Test
    public void refusalsCarryTheServersMessage() {
        TestSupport.launch();
        guest();
        String a = mail("x");
        // a was never registered and 123456 was never sent, so every request is refused and the
        // data is exactly the server's message.
        assertEquals("COMMON_LOGIN_FAIL wrong account or password", call(l -> service.commonLogin(l, a, "pw")));
        assertEquals("EMAIL_REGIST_FAIL captcha invalid", call(l -> service.emailRegister(l, a, "pw", "123456")));
        assertEquals("PASSWORD_CODE_VERIFY_FAIL captcha invalid",
                call(l -> service.captchaCodeVerify(l, a, "123456", SMS_CODE_SEND_TYPE_RESETPWD)));
        assertEquals("RESET_PASSWORD_FAIL account not found", call(l -> service.resetPassword(l, a, "123456", "pw")));
        assertEquals("MODIFY_PASSWORD_FAIL old password wrong", call(l -> service.modifyPassword(l, a, "pw", "pw2")));
        assertEquals("REGIST_BIND_FAIL captcha invalid", call(l -> service.guestRegBindCommon(l, a, "pw", "123456")));
        // An empty login_code or email is reported as a missing parameter.
        assertEquals("GUEST_BIND_FAIL missing parameter: login_code", call(l -> service.guestBind(l, "", "pw")));
        ok("SMS_CODE_SEND_FAIL", "missing parameter: email", l -> service.smsEmailCodeSend(l, "", SMS_CODE_SEND_TYPE_REGIST));
    }
}
