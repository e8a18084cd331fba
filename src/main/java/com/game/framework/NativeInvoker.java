package com.game.framework;

import com.cocos.play.CocosPlayUtil;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Static entry points for the plugin framework. Each call goes either to its JNI method or, when
 * PluginWrapper.getCocosPlayBridge() is non-null, through that bridge. The bridge is checked again
 * on every call, so the route can change at runtime.
 */
public class NativeInvoker {

    private static native boolean nativeGetStatisticsStatus();
    /*获取统计开关状态*/
    public static boolean getStatisticsStatus() {
        if (PluginWrapper.getCocosPlayBridge() == null) {
            return nativeGetStatisticsStatus();
        } else {
            // The bridge result is cast to Boolean and unboxed, so a null or non-Boolean reply
            // throws here.
            return ((Boolean) PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeGetStatisticsStatus", null)).booleanValue();
        }
    }

    private static native Hashtable<String, String> nativeGetLoginInfo();
    /**通过系统登录获取服务器相关信息*/
    public static Hashtable<String, String> getNativeLoginInfo() {
        // With a bridge, login info comes from CocosPlayUtil instead of the native layer.
        if (PluginWrapper.getCocosPlayBridge() != null) {
            return CocosPlayUtil.getLoginInfo();
        }
        return nativeGetLoginInfo();
    }

    /*获取系统登录中的ServerId*/
    public static String getNativeLoginServerID(){
        String ServerID;
        if (PluginWrapper.getCocosPlayBridge() != null) {
            ServerID=CocosPlayUtil.getLoginInfo().get("server_id");
        }else{
            ServerID=nativeGetLoginInfo().get("server_id");
        }
        // A missing or empty server_id falls back to "1", so callers never get null or an empty
        // id.
        if (ServerID == null || ServerID.isEmpty()) {
            ServerID = "1";
        }
        return ServerID;
    }
    /*获取登录的服务器地址*/
    public static String getNativeLoginServerIP() {
        String LoginUrl;
        // Channel info is read up front, before the login lookup, even when server_url turns out
        // to be present.
        Hashtable<String, String> map_config = Wrapper.getChannelInfo();
        if(PluginWrapper.getCocosPlayBridge() != null){
            LoginUrl = CocosPlayUtil.getLoginInfo().get("server_url");
        }else{
            LoginUrl = nativeGetLoginInfo().get("server_url");
        }
        // An empty or missing server_url falls back to oauthLoginServer from the channel info.
        // That value can itself be null, and it is logged and returned as is.
        if (LoginUrl == null || LoginUrl.isEmpty()) {
            LoginUrl = map_config.get("oauthLoginServer");
        }
        PluginHelper.logD("OauthLoginServer",LoginUrl);
        return LoginUrl;
    }
    /**
     * Returns the framework version.
     */
    private static native String nativeGetFrameworkVersion();
    public static String getFrameworkVersion(){
        if( PluginWrapper.getCocosPlayBridge() == null ){
            return nativeGetFrameworkVersion();
        }else{
            return (String) PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeGetFrameworkVersion", null);
        }
    }
    /**
     * Get the extra information stored in the configuration.
     *
     * @param key The key according to which to get certain value.
     * @return Hashtable of extra information.
     */
    private static native Hashtable<String, String> nativeGetInformation(final String key);
    /**
     * Unlike the getters above, this and the following loaders have no bridge branch and always
     * call native code.
     */
    public static Hashtable<String,String> getInformation(String key){
        return NativeInvoker.nativeGetInformation(key);
    }

    /**
     * Get the information for ad plugins stored in the configuration.
     *
     * @param key The key according to which to get certain value.
     * @return Hashtable of extra information.
     */
    private static native Hashtable<String, String> nativeGetAdsInformation(final String key);
    public static Hashtable<String,String> getAdsInformation(String key ){
        return NativeInvoker.nativeGetAdsInformation(key);
    }

    /**
     * Load and initalize the given ad tracking plugin.
     *
     * @param name The name of the ad tracking plugin to load.
     */
    private static native void nativeLoadAdTrackingPlugin(String name);
    public static void loadAdTrackingPlugin(String param){
        NativeInvoker.nativeLoadAdTrackingPlugin(param);
    }

    /** Load and initalize all supported plugins. */
    private static native void nativeLoadAllPlugins();
    public static void loadAllPlugins(){
        NativeInvoker.nativeLoadAllPlugins();
    }

    /** Output Java log through the native layer or the Cocos Play bridge. */
    private static native void nativeOutputLog(final int level, final String tag, final String msg);
    public static void outputLog(final int level, final String tag, final String msg){
        if(PluginWrapper.getCocosPlayBridge() == null){
            NativeInvoker.nativeOutputLog(level,tag,msg);
        }else {
            // On the bridge path the log level travels under the key "type", not "level".
            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("type",level);
            params.put("tag",tag);
            params.put("msg",msg);
            PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeOutputLog",params);
        }
    }

    /**
     * Notify C++ the result of user operations.
     *
     * @param obj The instance of plugin calling callbacks.
     * @param ret The operation result value.
     * @param msg Message result.
     */
    static native void nativeOnUserResult(String obj, int ret, String msg);
    public static void onUserResult(final InterfaceUser obj, final int ret, final String msg){
        // Delivery is posted to the GL thread, so this method returns before the result is sent.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The receiver gets the class name plus a fixed suffix, with dots turned into
                // slashes. For example, com.a.UserX becomes com/a/UserX32. Each result kind uses
                // its own suffix, so changing one changes the identifier the receiver sees.
                String name = (obj.getClass().getName() + "32").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null) {
                    CocosPlayUtil.notifyUserResult(name, ret, msg);
                } else {
                    // Statistics are recorded only on the native path, and before the native
                    // notification. The bridge path records nothing.
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
                    nativeOnUserResult(name, ret, msg);
                }
            }
        });
    }

    /**
     * Notify C++ the response of payments.
     *
     * @param obj The instance of plugin calling callbacks.
     * @param ret The payment result value.
     * @param msg Message result.
     */
    static native void nativeOnPayResult(String obj, int ret, String msg);

    public static void onPayResult(final InterfaceIAP obj, final int ret, final String msg){
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same naming scheme as onUserResult, with suffix "8".
                String name = (obj.getClass().getName() + "8").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null){
                    CocosPlayUtil.notifyPayResult(name, ret, msg);
                }
                else{
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
                    nativeOnPayResult(name,ret,msg);
                }
            }
        });
    }

    /**
     * Notify C++ the callback from social plugins.
     *
     * @param obj The instance of plugin calling callbacks.
     * @param ret The operation result value.
     * @param msg Message result.
     */
    static native void nativeOnSocialResult(String obj, int ret, String msg);

    public static void onSocialResult(final InterfaceSocial obj, final int ret, final String msg){
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same naming scheme, with suffix "4".
                String name = (obj.getClass().getName() + "4").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null)
                    CocosPlayUtil.notifySocialResult(name, ret, msg);
                else{
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
                    nativeOnSocialResult(name,ret,msg);
                }
            }
        });
    }

    /**
     * Notify C++ the callback from share plugins.
     *
     * @param obj The instance of plugin calling callbacks.
     * @param ret The operation result value.
     * @param msg Message result.
     */
    static native void nativeOnShareResult(String obj, int ret, String msg);

    public static void onShareResult(final InterfaceShare obj, final int ret, final String msg){
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same naming scheme, with suffix "2".
                String name = (obj.getClass().getName() + "2").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null)
                    CocosPlayUtil.notifyShareResult(name, ret, msg);
                else {
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
                    nativeOnShareResult(name,ret,msg);
                }

            }
        });
    }

    /**
     * Notify C++ the callback from ads plugins.
     *
     * @param obj The instance of plugin calling callbacks.
     * @param code The operation result value.
     * @param msg Message result.
     */
    static native void nativeOnAdsResult(String obj, int code, String msg);

    public static void onAdsResult(final InterfaceAds obj, final int code, final String msg){
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same naming scheme, with suffix "16".
                String name = (obj.getClass().getName() + "16").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null)
                    CocosPlayUtil.notifyAdsResult(name, code, msg);
                else{
                    Statistics.onActionResult(obj.getClass().getSimpleName(), code, msg);
                    nativeOnAdsResult(name,code,msg);
                }
            }
        });
    }

    /**
     * Declared with parameter code, but the Java wrapper passes its ret value here.
     */
    static native void nativeOnPushResult(String obj, int code, String msg);

    public static void onPushResult(final InterfacePush obj, final int ret, final String msg){
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same naming scheme, with suffix "64".
                String name = (obj.getClass().getName() + "64").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null)
                    CocosPlayUtil.notifyPushResult(name, ret, msg);
                else{
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
                    nativeOnPushResult(name, ret, msg);
                }
            }
        });
    }

    static native void nativeOnRECResult(String obj, int code, String msg);

    public static void onRECResult(final InterfaceREC obj, final int ret, final String msg){
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same naming scheme, with suffix "512".
                String name = (obj.getClass().getName() + "512").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null)
                    CocosPlayUtil.notifyRECResult(name, ret, msg);
                else{
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
                    nativeOnRECResult(name, ret, msg);
                }
            }
        });
    }

    static native void nativeOnCustomResult(String obj, int code, String msg);

    public static void onCustomResult(final InterfaceCustom obj, final int ret, final String msg){
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same naming scheme, with suffix "256".
                String name = (obj.getClass().getName() + "256").replace('.', '/');
                if (PluginWrapper.getCocosPlayBridge() != null)
                    CocosPlayUtil.notifyCustomResult(name, ret, msg);
                else{
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
                    nativeOnCustomResult(name, ret, msg);
                }
            }
        });
    }
}
