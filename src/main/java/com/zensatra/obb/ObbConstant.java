/*
 * Holds the log tag and the fixed expansion-file settings (version code, main and patch sizes,
 * public key, salt) for the OBB code.
 */
package com.zensatra.obb;

public class ObbConstant {

    public static final String LOG_TAG = "tag_obb";

    public static final int OBB_VERSION_CODE = 13;
    public static final long OBB_FILE_SIZE_MAIN = 454;
    public static final long OBB_FILE_SIZE_PATCH = 1024;

    public static final String APP_PUBLIC_KEY = "YOUR_APP_PUBLIC_KEY";
    public static final byte[] SALT = new byte[]{ 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

}
