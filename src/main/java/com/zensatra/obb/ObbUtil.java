/*
 * Finds and unpacks the main APK expansion file. Paths are built from external storage, the
 * package name and the installed version code. The existence checks log and test those paths.
 * unzipObb extracts the main OBB into the app's internal files directory and forwards start,
 * progress and finish events to JavaScript through JZSDKUtil.evalJS. isUnziped treats a
 * localfile.db file in that directory as the sign that extraction is done.
 */
package com.zensatra.obb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zensatra.AppActivity;
import com.zensatra.JZSDKUtil;
import com.leo618.zip.IZipCallback;
import com.leo618.zip.ZipManager;

import java.io.File;

public class ObbUtil {

    public static final String EXP_PATH = File.separator + "Android" + File.separator
            + "obb" + File.separator;

    /**
     * For example, main=true, versionCode 55 and package com.zensatra.dyqlbhw give
     * "main.55.com.jzyx.dyqlbhw.obb".
     */
    public static String getExpansionAPKFileName(Context c, boolean main, int versionCode) {
        return (main ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        // For a file name f this gives <external storage>/Android/obb/<package>/f.
        return Environment.getExternalStorageDirectory().toString() + EXP_PATH + c.getPackageName() + File.separator + fileName;
    }

    public static boolean isMainObbExist(Context c) {
        // Uses the installed version code, so after an update it looks for that version's file. If
        // the version lookup fails, the name contains 0.
        String fileName = getExpansionAPKFileName(c, true, ObbUtil.getAppVersionCode(c));
        Log.i(ObbConstant.LOG_TAG, "isMainObbExist：" + generateSaveFileName(c, fileName));
        File obbFile = new File(generateSaveFileName(c, fileName));
        Log.i(ObbConstant.LOG_TAG, "obbFile.exists()：" + obbFile.exists());
        if (obbFile.exists()) {
            return true;
        }
        return false;
    }

    public static boolean isUnziped(Context c) {
        // Only the presence of localfile.db in the files directory is checked, not the other
        // extracted contents.
        String fileName = getUnzipObbPath(c) + File.separator + "localfile.db";
        Log.i(ObbConstant.LOG_TAG, "isUnziped：" + fileName);
        File markerFile = new File(fileName);
        Log.i(ObbConstant.LOG_TAG, "markerFile.exists()：" + markerFile.exists());
        if (markerFile.exists()) {
            return true;
        }
        return false;
    }


    public static String getMainObbFilePath(Context c) {
        // Builds the same path as generateSaveFileName would for the main file name, but joins it
        // with literal slashes.
        return  Environment.getExternalStorageDirectory()+"/Android/obb/" + c.getPackageName() +File.separator+
                "main." + getAppVersionCode(c)+"."+c.getPackageName()+".obb";
    }

    public static String getUnzipObbPath(Context c) {
        return c.getFilesDir().getAbsolutePath();
    }

    /**
     * 获取app版本号
     */
    public static int getAppVersionCode(Context context) {
        long version = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above the long version code is read, and the int cast at the
                // return keeps only its low 32 bits.
                version = packageInfo.getLongVersionCode();
            } else {
                version = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and the method then returns 0.
            Log.e("", e.getMessage());
        }
        return (int) version;
    }

    /**
     * 解压obb
     */
    public static void unzipObb(){
        // The source is the main OBB for the current version. The destination is internal storage,
        // the same folder that isUnziped inspects.
        String obbPath = getMainObbFilePath(AppActivity.getContext());
        String unzipObbPath = getUnzipObbPath(AppActivity.getContext());

        //开启debug，打印日志信息
        ZipManager.debug(true);

        //解压
        ZipManager.unzip(obbPath, unzipObbPath, new IZipCallback(){
            @Override
            public void onStart() {
                Log.i(ObbConstant.LOG_TAG,"unzip start");
                JZSDKUtil.evalJS("java_js.obbUnzipStart();");
            }

            @Override
            public void onProgress(int progress) {

                // Progress is inserted as a number literal: 40 gives
                // java_js.obbUnzipProgress(40);.
                JZSDKUtil.evalJS("java_js.obbUnzipProgress("+progress+");");
            }

            @Override
            public void onFinish(boolean success) {

                Log.i(ObbConstant.LOG_TAG,"unzip finish");
                // success is concatenated as true or false, so the JS call receives the boolean
                // literally.
                JZSDKUtil.evalJS("java_js.obbUnzipFinish("+success+");");
            }
        });

    }


}
