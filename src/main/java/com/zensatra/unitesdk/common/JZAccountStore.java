/*
 * Remembers, per username, the token, user id, login type and expiry of each account that signed
 * in, stored as one JSON string per username in the JZ_ACCOUNT preferences.
 */
package com.zensatra.unitesdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本设备登录过的账号，按用户名存SharedPreferences
 */
public class JZAccountStore {
    private static final String ACCOUNT_STORE = "JZ_ACCOUNT";
    private final SharedPreferences sp;

    public JZAccountStore(Context context) {
        sp = context.getSharedPreferences(ACCOUNT_STORE, Context.MODE_PRIVATE);
    }

    /**
     * Saving the same username again replaces the whole entry, and the write goes through the
     * asynchronous apply.
     */
    public void saveUser(String username, String token, String userId, String loginType, String expire) {
        JSONObject account = new JSONObject();
        try {
            account.put("token", token);
            account.put("user_id", userId);
            account.put("login_type", loginType);
            account.put("expire", expire);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp.edit().putString(username, account.toString()).apply();
    }

    /**
     * 未保存过的账号返回""
     */
    public String getLoginType(String username) {
        try {
            // A missing username reads as "{}", and optString turns the absent key into "". A
            // stored value that is not valid JSON also gives "".
            return new JSONObject(sp.getString(username, "{}")).optString("login_type");
        } catch (JSONException e) {
            return "";
        }
    }
}
