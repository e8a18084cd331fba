package com.util;

/** Stand-in for the class Vivo devices carry: tests say which feature flags this device has. */
public class FtFeature {
    public static int features;

    public static boolean isFeatureSupport(int feature) {
        return (features & feature) != 0;
    }
}
