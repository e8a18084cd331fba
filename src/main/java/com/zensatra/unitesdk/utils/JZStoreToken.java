/*
 * Stores the token with its expiry in seconds, the user id and a JSON copy of JZUser in the
 * JZ_TOKEN preferences; clear wipes them all together.
 */
package com.zensatra.unitesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zensatra.unitesdk.service.JZUser;

/**
 * 本地保存的token、过期时间(秒)、用户id和用户
 */
public class JZStoreToken {
    private static final String TOKEN_STORE = "JZ_TOKEN";
    private final SharedPreferences sp;

    public JZStoreToken(Context context) {
        sp = context.getSharedPreferences(TOKEN_STORE, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public String getUserId() {
        return sp.getString("userid", "");
    }

    /**
     * 没有token或已过期
     */
    public boolean isExpire() {
        // 1000L makes the product a long, so a seconds value near the int limit does not overflow.
        // A missing expiretime reads as 0 and counts as expired.
        return Util.isBlank(getToken()) || sp.getInt("expiretime", 0) * 1000L <= System.currentTimeMillis();
    }

    public void setToken(String token, int expireTime) {
        sp.edit().putString("token", token).putInt("expiretime", expireTime).apply();
    }

    public void setUserId(String userId) {
        sp.edit().putString("userid", userId).apply();
    }

    public void saveUser(JZUser user) {
        sp.edit().putString("user", new Gson().toJson(user)).apply();
    }

    public JZUser getUser() {
        // Gson returns null when no user was saved.
        return new Gson().fromJson(sp.getString("user", null), JZUser.class);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
