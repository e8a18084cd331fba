/*
 * Detects a display notch by probing vendor-specific hooks. hasNotchScreen ORs four checks and
 * stops at the first one that returns true. Most checks use reflection, and any failure there
 * counts as no notch.
 */
package com.zensatra;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class MachineUtil {
    public final static int ROUNDED_IN_SCREEN_VOIO = 0x00000008; // 是否有圆角

    /**
     * Flag value passed to FtFeature.isFeatureSupport by hasNotchInVoio.
     */
    public final static int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    public static boolean hasNotchScreen(Context context) {

        return hasNotchInHuaWei(context) || hasNotchInOppo(context)
                || hasNotchInVoio(context) || hasNotchInXiaoMi();
    }

    /**
     * On devices without the HwNotchSizeUtil class, loadClass throws. The empty catch then leaves
     * ret false, and that value is logged and returned.
     */
    public static boolean hasNotchInHuaWei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        Log.i("jzyx chenzm", "hasNotchInHuaWei: "+ret);
        return ret;

    }

    public static boolean hasNotchInOppo(Context context) {
        // Queries a vendor system feature through PackageManager. It needs no reflection, so there
        // is no exception handling.
        boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.i("jzyx chenzm", "hasNotchInOppo: "+ret);
        return ret;
    }

    public static boolean hasNotchInVoio(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);

        } catch (Exception e) {
        }
        Log.i("jzyx chenzm", "hasNotchInVoio: "+ret);
        return ret;
    }

    /**
     * Calls the hidden SystemProperties.getInt by reflection with a default of 0. Only a value of
     * exactly 1 means a notch; an absent property yields 0, which gives false.
     */
    public static boolean hasNotchInXiaoMi() {
        boolean ret = false;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("getInt", String.class, int.class);
            ret = (int) method.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {

        }
        return ret;
    }
}
