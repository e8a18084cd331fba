/*
 * Builds and sends the SDK's server requests (enterprise check, signed order, native login, plain
 * post and switch check) through HttpRequester, wrapping each caller's listener in a small
 * listener class. Every request stores its requester in the static sender, and the wrapping
 * listener clears it after forwarding the callback. The order flow shares state:
 * requestSignedOrder keeps its params in HashTableParameter and reads the saved "switch" status.
 * After a failed order, SwitchCheckListener may call requestChannelCheck, and
 * SwitchResponseListener then saves the new status and resends the stored order. Exceptions raised
 * while building or sending any request are logged and reported through listener.onError.
 */
package com.game.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.game.framework.NativeInvoker;
import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;
import com.game.framework.UserWrapper;
import com.game.framework.Wrapper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SdkServerUtil {
    /**
     * Requester of the latest request; each request overwrites it, and every wrapping listener
     * sets it back to null once its callback has run.
     */
    static HttpRequester sender;
    /**
     * Params of the most recent requestSignedOrder call, kept so the switch listeners can resend
     * the same order after a switch check.
     */
    static Hashtable<String, String> HashTableParameter;

    /**
     * Posts the API key and private key to the enterprise URL rebased onto the enterprise domain.
     * The domain comes from "domainNameOfEE" when set, otherwise from the scheme and host of
     * "order_url", otherwise it stays empty.
     */
    public static void requestEnterpriseCheck(Context context, SdkHttpListener listener) {
        try {
            Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
            String domain = "";
            if ((channelInfo.containsKey("domainNameOfEE")) && (!channelInfo.get("domainNameOfEE").isEmpty())) {
                domain = channelInfo.get("domainNameOfEE");
            } else {
                PluginHelper.logD("Util", "please go to Client to set up the enterprise edition of the domain name");
                if ((channelInfo.containsKey("order_url")) && (!channelInfo.get("order_url").isEmpty())) {
                    domain = extractDomain(channelInfo.get("order_url"));
                }
            }
            List paramList = new ArrayList();
            paramList.add(new BasicNameValuePair("uapi_key", channelInfo.get("uApiKey")));
            paramList.add(new BasicNameValuePair("private_key", channelInfo.get("private_key")));
            sender = new HttpRequester(context);
            sender.send(new PassThroughListener(listener), paramList, replaceDomain(UrlConfig.enterpriseUrl, domain));
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
            listener.onError();
            // Clearing sender here mirrors what PassThroughListener does after a normal callback.
            sender = null;
        }
    }

    /**
     * Signs and sends an order: params gain framework and plugin versions and the API key, are
     * sent Base64-encoded as JSON, and carry an MD5 token. The caller's table is modified in place
     * and also kept in HashTableParameter.
     */
    public static void requestSignedOrder(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        HashTableParameter = params;
        try {
            params.put("framework_version", NativeInvoker.getFrameworkVersion());
            // Default used only when plugin_id is absent; with plugin_id, getPluginVersion yields
            // "" if no plugin matches.
            String pluginVersion = "2.2.3";
            if (params.containsKey("plugin_id")) {
                pluginVersion = getPluginVersion(params.get("plugin_id"));
            }
            params.put("plugin_version", pluginVersion);
            Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
            // uapi_secret is dropped before logging, encoding and signing, so it appears neither
            // in json_data nor in the token.
            if (params.containsKey("uapi_secret")) {
                params.remove("uapi_secret");
            }
            // Logged before uapi_key is added, so the key stays out of the log.
            PluginHelper.logD("Util", "send:" + params.toString());
            // Hashtable rejects null values, so a missing uApiKey throws here and ends in
            // listener.onError.
            params.put("uapi_key", channelInfo.get("uApiKey"));
            String jsonData = Base64.encodeToString(new JSONObject(params).toString().getBytes(), Base64.NO_WRAP);
            int count = params.size();
            String[] keys = new String[count];
            Object[] keyObjects = params.keySet().toArray();
            int i = 0;
            while (i < keyObjects.length) {
                keys[i] = keyObjects[i].toString();
                i += 1;
            }
            // Sorting makes the token independent of Hashtable iteration order; uapi_key is
            // already in the table, so it is signed too.
            Arrays.sort(keys);
            // token: MD5 of the values ordered by key, followed by the private key
            StringBuffer values = new StringBuffer();
            i = 0;
            while (i < count) {
                values.append(params.get(keys[i]));
                i += 1;
            }
            // If the sorted keys were amount="5" and uapi_key="k", the digest input would be "5k"
            // followed by the private key, with no separators.
            String token = md5Hex(values.toString() + channelInfo.get("private_key"));
            ArrayList paramList = new ArrayList();
            paramList.add(new BasicNameValuePair("token", token));
            paramList.add(new BasicNameValuePair("json_data", jsonData));
            paramList.add(new BasicNameValuePair("flag", "custom"));
            sender = new HttpRequester(context);
            // A non-empty "order_url" replaces the configured order URL, and the assignment stays
            // in UrlConfig for later calls.
            if ((channelInfo.containsKey("order_url")) && (!channelInfo.get("order_url").isEmpty())) {
                UrlConfig.orderUrl = channelInfo.get("order_url");
            }
            // When a previous switch check saved "on", the order goes to the switch URL on the
            // standby domain with hb_switch=on; a status never saved reads as "off".
            if (getSwitchStatus().equals("on")) {
                paramList.add(new BasicNameValuePair("hb_switch", "on"));
                UrlConfig.orderUrl = replaceDomain(UrlConfig.switchUrl, channelInfo.get("standby_domain_name"));
            }
            PluginHelper.logD("SERVER_URL_GET_ORDER", UrlConfig.orderUrl);
            // SwitchCheckListener decides whether a failed order triggers a switch check before
            // the caller hears of it.
            sender.send(new SwitchCheckListener(context, listener), paramList, UrlConfig.orderUrl);
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
            listener.onError();
        }
    }

    /**
     * Ends the process when the channel id is not "999999", channel info has a "privateKey" entry
     * and that entry differs from the argument; otherwise it does nothing.
     */
    public static void verifyPrivateKey(String privateKey) {
        Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
        if ((!Wrapper.getChannelId().equals("999999")) && (channelInfo.containsKey("privateKey")) && (!privateKey.equals(channelInfo.get("privateKey")))) {
            PluginHelper.logE("check", " the params(appKey、appSecret、privateKey) are wrong ");
            System.exit(0);
        }
    }

    /**
     * Posts every remaining param as a form pair to the URL given under "server_url", which is
     * first removed from the caller's table; pair order follows Hashtable iteration and is
     * unspecified.
     */
    public static void postToServerUrl(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        try {
            String serverUrl = params.get("server_url");
            params.remove("server_url");
            ArrayList paramList = new ArrayList();
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                paramList.add(new BasicNameValuePair(key, params.get(key)));
            }
            sender = new HttpRequester(context);
            PluginHelper.logD("Util", "send:" + paramList.toString());
            sender.send(new DelegatingListener(listener), paramList, serverUrl);
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
            listener.onError();
        }
    }

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes as two lowercase digits per byte, giving 32
     * characters.
     */
    private static String md5Hex(String text) {
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final byte[] digest = md5.digest(text.getBytes("UTF-8"));
            final StringBuffer hex = new StringBuffer();
            int i = 0;
            while (i < digest.length) {
                int b = digest[i] & 0xFF;
                // Pads small bytes, so 0x0a becomes "0a" rather than "a" and every byte keeps two
                // digits.
                if (b < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b));
                i += 1;
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            PluginHelper.logE("Util", "", e);
        } catch (UnsupportedEncodingException e) {
            PluginHelper.logE("Util", "", e);
        }
        return text;
    }

    private static String extractDomain(String url) {
        String domain = "";
        try {
            // Group 1 is the scheme with "://", group 2 the run of characters before the next '/',
            // group 3 the rest up to any '#'.
            Matcher matcher = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)").matcher(url);
            while (matcher.find()) {
                domain = matcher.group(1) + matcher.group(2);
            }
            PluginHelper.logD("getDomain", domain);
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
        }
        return domain;
    }


    /**
     * Asks the switch URL, rebased onto the standby domain, for the switch status using only the
     * API key; SwitchResponseListener acts on the reply.
     */
    public static void requestChannelCheck(Context context, SdkHttpListener listener) {
        try {
            Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
            ArrayList paramList = new ArrayList();
            paramList.add(new BasicNameValuePair("uapi_key", channelInfo.get("uApiKey")));
            sender = new HttpRequester(context);
            sender.send(new SwitchResponseListener(listener, context), paramList, replaceDomain(UrlConfig.switchUrl, channelInfo.get("standby_domain_name")));
            return;
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
            listener.onError();
            sender = null;
        }
    }

    /**
     * Stores the status under "status" in the private "switch" preferences that getSwitchStatus
     * reads; commit writes it synchronously.
     */
    public static void saveSwitchStatus(String status) {
        try {
            PluginHelper.logD("SharedPreferences", status);
            SharedPreferences.Editor editor = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE).edit();
            editor.putString("status", status);
            editor.commit();
            return;
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
        }
    }

    /**
     * Sends a native login to the server address from UserWrapper, adding versions, login extras,
     * the server id and the channel's keys and secret to the caller's params.
     */
    public static void requestNativeLogin(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        try {
            Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
            String serverUrl = UserWrapper.getNativeLoginServerIP();
            if (params.containsKey("server_url")) {
                params.remove("server_url");
            }
            params.put("framework_version", NativeInvoker.getFrameworkVersion());
            params.put("plugin_version", params.containsKey("plugin_id") ? getPluginVersion(params.get("plugin_id")) : "2.2.3");
            Hashtable<String, String> loginInfo = UserWrapper.getNativeLoginInfo();
            JSONObject loginExt = new JSONObject();
            Iterator<String> loginKeys = loginInfo.keySet().iterator();
            while (loginKeys.hasNext()) {
                String key = loginKeys.next();
                // server_url and server_id stay out of the login extras; server_id is sent as its
                // own param below.
                if ((!key.equals("server_url")) && (!key.equals("server_id"))) {
                    loginExt.put(key, loginInfo.get(key));
                }
            }
            params.put("server_ext_for_login", loginExt.toString());
            params.put("server_id", UserWrapper.getNativeLoginServerID());
            String clientExt = channelInfo.get("serverExtForClient");
            // Hashtable cannot hold null, so a missing serverExtForClient is sent as "".
            params.put("server_ext_for_client", clientExt == null ? "" : clientExt);
            // Logged before the private key, API key and secret are added, so none of them reach
            // the log.
            PluginHelper.logD("Util", "send:" + params.toString());
            params.put("private_key", channelInfo.get("private_key"));
            params.put("uapi_key", channelInfo.get("uApiKey"));
            params.put("uapi_secret", channelInfo.get("uApiSecret"));
            List paramList = new ArrayList();
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                paramList.add(new BasicNameValuePair(key, params.get(key)));
            }
            sender = new HttpRequester(context);
            sender.send(new ResetSenderListener(listener), paramList, serverUrl);
            return;
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
            listener.onError();
        }
    }
    /**
     * Returns the "version" of the plugin whose "idPlugin" equals pluginId, the last one if
     * several match, or "" if none; an exception, such as a plugin lacking "idPlugin", returns
     * whatever was found before it.
     */
    private static String getPluginVersion(String pluginId) {
        String version = "";
        try {
            Hashtable<String, Hashtable<String, String>> pluginInfo = Wrapper.getPluginInfo();
            Iterator<String> plugins = pluginInfo.keySet().iterator();
            for (; ; ) {
                if (!plugins.hasNext()) {
                    break;
                }
                Hashtable<String, String> plugin = pluginInfo.get(plugins.next());
                if (plugin.get("idPlugin").equals(pluginId)) {
                    version = plugin.get("version");
                }
            }
            return version;
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
        }
        return version;
    }

    /**
     * Returns the saved status, "off" if none was saved, or "" if reading the preferences fails;
     * "" equals neither "on" nor "off" in the callers' checks.
     */
    public static String getSwitchStatus() {
        String status = "";
        try {
            status = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE).getString("status", "off");
            PluginHelper.logD("SharedPreferences", status);
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
        }
        return status;
    }

    public static String replaceDomain(String url, String domain) {
        try {
            String base = domain;
            if (!base.startsWith("http")) {
                base = "https://" + base;
            }
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            Matcher matcher = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)").matcher(url);
            while (matcher.find()) {
                if (base != null) {
                    url = base + matcher.group(3);
                }
            }
            PluginHelper.logD("replaceDomain", url);
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
        }
        return url;
    }

    /**
     * Returns the key whose "idPlugin" is smallest by string comparison; ties keep the earlier key
     * and an empty vector returns "". Being lexicographic, "10" wins over "9".
     */
    public static String selectMinIdPlugin(Vector<String> pluginKeys, Hashtable<String, Hashtable<String, String>> pluginInfo) {
        String minId = "";
        String minKey = "";
        int i = 0;
        while (i < pluginKeys.size()) {
            String key = pluginKeys.get(i);
            String id = pluginInfo.get(key).get("idPlugin");
            // i == 0 seeds the minimum with the first entry, since minId starts empty.
            if ((i == 0) || (id.compareTo(minId) < 0)) {
                minKey = key;
                minId = id;
            }
            i += 1;
        }
        PluginHelper.logD("idSDK:", minId);
        return minKey;
    }
}
