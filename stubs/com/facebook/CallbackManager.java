/* Stand-in for the Facebook SDK's CallbackManager: turns the login screen's activity result into
   the registered FacebookCallback<LoginResult>.
   The login screen is started with request code LOGIN_REQUEST_CODE (64206). Its answer:
   RESULT_OK with extras "user_id", "token" and optionally "first_name", "last_name" -> onSuccess;
   RESULT_CANCELED -> onCancel; anything else (e.g. RESULT_OK without "user_id") -> onError. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("user_id") == null) {
            loginCallback.onError(new FacebookException("Login returned no account (result " + resultCode + ")"));
        } else {
            AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"),
                    data.getStringExtra("first_name"), data.getStringExtra("last_name"));
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
