/*
 * Drives a Facebook login that asks for the email read permission, reads the signed-in user's
 * profile, and passes it to JZLoginService to log in or bind. The static onCreate replaces the
 * single shared proxy. Its constructor starts the login and registers a callback on a new
 * CallbackManager. The host activity must forward its onActivityResult through the static method
 * so that the manager can deliver the outcome. The static opType is shared by all instances and
 * decides bind versus login and whether the activity is finished.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zensatra.unitesdk.utils.Util;

import java.util.Collections;

import org.json.JSONObject;

public class JZFacebookProxy {
    private static JZFacebookProxy proxy;
    private CallbackManager callbackManager;
    private final Activity activity;
    private static String opType;

    public static void onCreate(Activity activity, String opTypeInput) {
        proxy = new JZFacebookProxy(activity);
        opType = opTypeInput;
    }

    /**
     * Results reach only the proxy made by the latest onCreate call, and nothing is forwarded
     * before the first call.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (proxy != null) {
            proxy.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public JZFacebookProxy(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // The login screen is opened before the callback is registered, and its outcome arrives
        // later through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("email"));
        //创建回调管理者
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                getFacebookInfo(accessToken);
                // Only "bind" and "login" finish the host activity. A "quickBind" or any other
                // value leaves it open. The profile request started just above is asynchronous, so
                // the finish happens before the profile arrives.
                if (opType != null) {
                    if (opType.equals("bind") || opType.equals("login")) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
    }

    private void getFacebookInfo(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (response.getError() != null) {
                    Util.logD("----------->>>>>>>>-----------response.getError():" + response.getError().getErrorMessage());
                } else {
                    Util.logD("----------->>>>>>>>-----------object:" + object.toString());
                    // optString returns an empty string for a missing field, so a reply without a
                    // name still yields strings.
                    String fbId = object.optString("id");
                    try {
                        String firstName = object.optString("first_name");
                        String lastName = object.optString("last_name");
                        JZLoginService service = new JZLoginService();

                        // Null, "login" and any other unmatched value take the login path. Only
                        // "bind" and "quickBind" bind. Comparing against the literal keeps a null
                        // opType from throwing.
                        if (!"bind".equals(opType) && !"quickBind".equals(opType)) {
                            service.facebookLogin(null, fbId, firstName, lastName);
                        } else {
                            service.facebookBind(null, fbId, firstName, lastName);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The Facebook session is cleared only after a profile is read, and an error
                    // reply leaves it signed in.
                    LoginManager.getInstance().logOut();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Six fields are requested, but only id, first_name and last_name are used above.
        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
