/*
 * Keeps the signed-in user in a static field that the static getters read; they return null when
 * nobody is signed in. The seven-argument setUser replaces that user, the no-argument setUser
 * reloads it from JZStoreToken, and logout clears both memory and storage.
 */
package com.zensatra.unitesdk.service;

import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.JZStoreToken;

/**
 * 当前登录用户
 */
public class JZUser {
    private static JZUser user;

    private String loginCode;
    private String loginCodeExt;
    private int expireTime;
    private String token;
    private String userId;
    private String loginType;
    private String nickname;

    public static JZUser setUser(String loginCode, String loginCodeExt, int expireTime, String token,
                                 String userId, String loginType, String nickname) {
        JZUser u = new JZUser();
        u.loginCode = loginCode;
        u.loginCodeExt = loginCodeExt;
        u.expireTime = expireTime;
        u.token = token;
        u.userId = userId;
        u.loginType = loginType;
        u.nickname = nickname;
        user = u;
        return u;
    }

    /**
     * 恢复本地保存的未过期用户
     */
    public static void setUser() {
        JZStoreToken store = new JZStoreToken(JZThirdHelper.getInstance().getContext());
        // An expired or missing token yields null; otherwise getUser may still give null if no
        // user was saved. Gson skips static fields, so the saved JSON holds only the instance
        // fields.
        user = store.isExpire() ? null : store.getUser();
    }

    public static boolean hasLogin() {
        return user != null;
    }

    public static String getType() {
        return user == null ? null : user.loginType;
    }

    public static String getLoginCode() {
        return user == null ? null : user.loginCode;
    }

    public static String getLoginCodeExt() {
        return user == null ? null : user.loginCodeExt;
    }

    public static String getUserId() {
        return user == null ? null : user.userId;
    }

    public static void logout() {
        user = null;
        new JZStoreToken(JZThirdHelper.getInstance().getContext()).clear();
    }
}
