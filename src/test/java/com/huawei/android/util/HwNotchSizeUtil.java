package com.huawei.android.util;

/** Stand-in for the class Huawei devices carry: tests say whether this device has a notch. */
public class HwNotchSizeUtil {
    public static boolean notch;

    public static boolean hasNotchInScreen() {
        return notch;
    }
}
