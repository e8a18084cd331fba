/*
 * Runs Google sign-in and passes the account id and display name to JZLoginService to log in or
 * bind. loginGoogle replaces the shared proxy. The constructor reads the server client id from the
 * string resource server_client_id and builds a sign-in client that requests email, id, id token
 * and profile. It then shows a loading bar and launches the sign-in activity. The host activity
 * must forward onActivityResult, and results with RC_SIGN_IN go to the latest proxy. The static
 * opType is set after the constructor has launched sign-in and is read only when the result
 * arrives.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.zensatra.unitesdk.utils.JZLoadingBar;
import com.zensatra.unitesdk.utils.Util;

public class JZGoogleProxy {
    /**
     * This request code tells this sign-in's result apart from other results delivered to the same
     * host activity.
     */
    private static final int RC_SIGN_IN = 10001;
    private static JZGoogleProxy proxy;
    private final Activity activity;
    private GoogleSignInClient mGoogleApiClient;
    private final JZLoadingBar jzLoadingBar;
    private final String GClientId;
    private static String opType;

    public static void loginGoogle(Activity activity, String opTypeInput) {
        proxy = new JZGoogleProxy(activity);
        opType = opTypeInput;
    }

    private JZGoogleProxy(Activity activity) {
        this.activity = activity;
        jzLoadingBar = new JZLoadingBar();
        // getIdentifier returns 0 when no such resource exists, and getText then throws
        // Resources.NotFoundException, so the app must define server_client_id.
        int gclientResId = activity.getResources().getIdentifier("server_client_id",
                "string", activity.getPackageName());
        GClientId = (String) activity.getText(gclientResId);
        Util.logD("handleSignInResult:" + GClientId);
        iniGoogleApiClient();
        signIn();
    }

    private void iniGoogleApiClient() {
        if (mGoogleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()//邮箱
                    .requestId()//ID
                    .requestIdToken(GClientId)
                    .requestProfile()
                    .build();
            // The id token is requested for the configured server client id, which lets a backend
            // verify the account.
            mGoogleApiClient = GoogleSignIn.getClient(activity, gso);
        }
    }

    /**
     * 发起登录
     */
    private void signIn() {
        Util.logD("登录中...");
        // The loading bar stays up until handleSignInResult dismisses it when the result comes
        // back.
        jzLoadingBar.showLoadingBar(activity, Util.getText("jzyx_login_doing"));
        Intent signInIntent = mGoogleApiClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * 结果回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, and so is everything before loginGoogle
        // has run.
        if (requestCode == RC_SIGN_IN && proxy != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            proxy.handleSignInResult(result);
        }
    }


    private void handleSignInResult(GoogleSignInResult result) {
        //隐藏loading
        jzLoadingBar.dismissLoadingBar();
        // A failed sign-in only logs its status; neither the login service nor any listener is
        // told.
        if (result.isSuccess()) {
            Util.logD("google-ok:" + result.isSuccess());
            GoogleSignInAccount account = result.getSignInAccount();
            //通过account对象可以获取用户信息
            if (null != account) {
                String userinfo = String.format("用户名是:%s", account.getDisplayName()) +
                        String.format("用户email是:%s", account.getEmail()) +
                        String.format("用户头像是:%s", account.getPhotoUrl()) +
                        String.format("用户Id是:%s", account.getId());
                Util.logD(userinfo);
                JZLoginService loginService = new JZLoginService();
                // The activity is finished before the request is sent. Traced by opType: "bind"
                // finishes and binds, "login" finishes and logs in, "quickBind" binds without
                // finishing, and null logs in without finishing.
                if ("bind".equals(opType) || "login".equals(opType)) {
                    activity.finish();
                }
                if ("bind".equals(opType) || "quickBind".equals(opType)) {
                    // A null activity is passed, so the service never finishes an activity itself;
                    // finishing is decided above.
                    loginService.googleBind(null, account.getId(), account.getDisplayName());
                } else {
                    loginService.googleLogin(null, account.getId(), account.getDisplayName());
                }
            }

        } else {
            Util.logD("GoogleSignInResult:" + result.getStatus());
            Util.logD("handleSignInResult:" + result.getStatus().getStatusMessage());
        }
    }
}
