/*
 * Gives plugins static helpers around the host app. It reads the version and label from the
 * Android package manager and reads game id, orientation and debug flag from the channel and
 * developer configuration that Wrapper returns. It sends every log call at an android.util.Log
 * level through NativeInvoker.outputLog. It also hands HTTP posts to SdkServerUtil and checks
 * network reachability. The package and config readers depend on PluginWrapper's context or
 * Wrapper's configuration being ready when they are called.
 */
package com.game.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.game.Util.SdkHttpListener;
import com.game.Util.SdkServerUtil;

import java.util.Hashtable;

public class PluginHelper {

    /**
     * 获取Manifest.xml中的version name，可以认为是游戏当前的版本号
     *
     * @return 游戏当前的versionName
     */
    public static String getApplicationVersion() {
        // Any exception, including a null context or an unknown package, is caught here and turns
        // into an empty string.
        try {
            Context context = PluginWrapper.getContext();
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取app的名称
     *
     * @return 应用名称
     */
    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // The package manager comes from the application context, while the package name comes
            // from the context itself.
            packageManager = PluginWrapper.getContext().getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(PluginWrapper.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 获取基本参数
     *
     * @return 保存基本参数的Hashtable
     */
    public static Hashtable<String, String> getParamsInfo() {
        return Wrapper.getDeveloperInfo();
    }

    /**
     * 获取渠道配置中的gameId
     *
     * @return gameId，不存在时返回空字符串
     */
    public static String getGameId() {
        // A missing config map and a missing "gameId" entry both return "", so callers never
        // receive null.
        Hashtable<String, String> config_info = Wrapper.getChannelInfo();
        if (config_info == null) {
            return "";
        }
        String gameId = config_info.get("gameId");
        if (gameId == null) {
            return "";
        }
        return gameId;
    }

    /**
     * 获取多平台对应的Orientation
     *
     * @return 保存Orientation的String
     */
    public static String getApplicationOrientation() {
        // "auto" is returned only when the read throws, as with a null config map; a map without
        // an "Orientation" key returns null.
        try {
            Hashtable<String, String> config_info = Wrapper.getChannelInfo();
            String pluginConfig = config_info.get("Orientation");
            return pluginConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return "auto";
        }
    }

    /**
     * 获取日志级别
     *
     * @return 日志级别
     */
    public static String getLogLevel() {
        return Wrapper.logLevel();
    }

    public static boolean getDebugModeStatus() {
        boolean status = false;
        try {
            Hashtable<String, String> config_info = Wrapper.getChannelInfo();
            String pluginConfig = config_info.get("isDebugMode");
            // Only the exact lowercase string "true" turns debug mode on. Values such as "TRUE" or
            // "1", a missing key, or any exception leave it false.
            if (pluginConfig != null && pluginConfig.equals("true")) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 开放访问JNI接口的方法
     */
    public static void logD(String TAG, String msg) {
        // Each log method passes its matching Log constant, for example Log.DEBUG here.
        // NativeInvoker then sends it to native code, or to the Cocos Play bridge as the "type"
        // parameter when a bridge exists.
        NativeInvoker.outputLog(Log.DEBUG, TAG, msg);
    }

    public static void logI(String TAG, String msg) {
        NativeInvoker.outputLog(Log.INFO, TAG, msg);
    }

    public static void logE(String TAG, String msg) {
        NativeInvoker.outputLog(Log.ERROR, TAG, msg);
    }

    public static void logE(String TAG, String msg, Exception e) {
        // The exception's toString is added after a newline, so one log entry holds both parts,
        // and the stack trace is also printed separately.
        outputLog(Log.ERROR, TAG, msg + "\n" + e.toString());
        e.printStackTrace();
    }

    public static void logV(String TAG, String msg) {
        NativeInvoker.outputLog(Log.VERBOSE, TAG, msg);
    }

    /**
     * These capitalised variants behave exactly like their lowercase counterparts, with the same
     * levels.
     */
    public static void LogD(String TAG, String msg) {
        NativeInvoker.outputLog(Log.DEBUG, TAG, msg);
    }

    public static void LogI(String TAG, String msg) {
        NativeInvoker.outputLog(Log.INFO, TAG, msg);
    }

    public static void LogE(String TAG, String msg) {
        NativeInvoker.outputLog(Log.ERROR, TAG, msg);
    }

    public static void LogE(String TAG, String msg, Exception e) {
        outputLog(Log.ERROR, TAG, msg + "\n" + e.toString());
        e.printStackTrace();
    }

    public static void LogV(String TAG, String msg) {
        NativeInvoker.outputLog(Log.VERBOSE, TAG, msg);
    }

    private static void outputLog(int type, String TAG, String msg) {
        NativeInvoker.outputLog(type, TAG, msg);
    }

    /**
     * 向服务器发起插件的网络请求
     *
     * @param context  The context of activity
     * @param params   Parameters to post to server
     * @param listener Callback instance
     */
    public static void pluginHttp(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        // Returns right after delegating, and the outcome reaches the caller through the listener.
        SdkServerUtil.postToServerUrl(context, params, listener);
    }

    /**
     * 用于判断网络状态
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     *
     * @param context 上下文的context
     * @return 当前是否有网络
     */
    public static boolean networkReachable(Context context) {
        boolean reachable = false;
        // The result is true only when an active network exists and reports available. A missing
        // network, a missing ACCESS_NETWORK_STATE permission, or any other exception all give
        // false.
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (networkInfo == null) {
                reachable = false;
            } else {
                reachable = networkInfo.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reachable;
    }

}
