/*
 * Helper methods for the SDK: resource lookup, toasts, debug logging, blank checks, form encoding,
 * MD5 and request signing, URL decoding, a device id, a shared loading dialog and the welcome
 * screen. Several methods fetch their Activity from JZThirdHelper.getInstance().getContext() on
 * each call, so that Activity has to be set first.
 */
package com.zensatra.unitesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.zensatra.unitesdk.activity.WelcomeActivity;
import com.zensatra.unitesdk.core.JZThirdHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * SDK工具方法，资源和界面都通过JZThirdHelper保存的Activity获取
 */
public class Util {
    private static final String TAG = "jzyx_sdk";

    /**
     * 欢迎界面倒计时间隔(毫秒)
     */
    public static long countDownInterval = 1000L;

    /**
     * One loading dialog shared across the SDK by showLoading and hideLoading.
     */
    private static final JZLoadingBar loadingBar = new JZLoadingBar();

    private static Activity context() {
        return JZThirdHelper.getInstance().getContext();
    }

    public static int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and getText then
        // fails because 0 is not a valid resource id.
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    public static String getText(String name) {
        return context().getResources().getString(getResourceId(name, "string"));
    }

    public static void showToast(String msg) {
        Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void logD(String msg) {
        if (JZThirdHelper.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static boolean isBlank(String s) {
        // Whitespace-only counts as blank, so "  " and null are both blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * key=value&key=value，值做URL编码，空值的参数不带
     */
    public static String generateGetString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            // Entries with null values are skipped, and keys and values are URL-encoded. For
            // example, {a="x y", b=null, c="1"} gives a=x+y&c=1 in the map's iteration order. A
            // null map throws inside the try and gives an empty string.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getMd5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 so that %02x prints two digits,
                // giving 32 lowercase hex characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 参数按key排序拼成key=value&...，末尾加appKey后取md5；空值的参数不参与
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys so the signature does not depend on map order, and values are not
        // URL-encoded here. For example, {b=2, a=1} gives the MD5 of "a=1&b=2&" followed by the
        // app key.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append(JZThirdHelper.getInstance().getAppKey());
        return getMd5(sb.toString());
    }

    public static String utfDecode(String s) {
        try {
            // Malformed escapes such as "a%2" throw, and the input is returned unchanged.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * 设备唯一标识：ANDROID_ID，没有时用首次生成并保存的UUID
     */
    public static String getUniqueId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is preferred. The UUID fallback is created once and then reused from the
        // JZ_DEVICE preferences on later calls.
        if (isNotBlank(id)) {
            return id;
        }
        SharedPreferences sp = context().getSharedPreferences("JZ_DEVICE", Activity.MODE_PRIVATE);
        id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static void showLoading() {
        loadingBar.showLoadingBar(context(), null);
    }

    public static void hideLoading() {
        loadingBar.dismissLoadingBar();
    }

    public static void showWelcome() {
        context().startActivity(new Intent(context(), WelcomeActivity.class));
    }
}
