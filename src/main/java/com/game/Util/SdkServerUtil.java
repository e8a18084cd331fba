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
    static HttpRequester sender;
    static Hashtable<String, String> HashTableParameter;

    public static void requestEnterpriseCheck(Context paramContext, SdkHttpListener paramSdkHttpListener) {
        try {
            Hashtable localHashtable = Wrapper.getChannelInfo();
            String str = "";
            if ((localHashtable.containsKey("domainNameOfEE")) && (!((String) localHashtable.get("domainNameOfEE")).isEmpty())) {
                str = (String) localHashtable.get("domainNameOfEE");
            } else {
                PluginHelper.logD("Util", "please go to Client to set up the enterprise edition of the domain name");
                if ((localHashtable.containsKey("order_url")) && (!((String) localHashtable.get("order_url")).isEmpty())) {
                    str = extractDomain((String) localHashtable.get("order_url"));
                }
            }
            List localList = new ArrayList();
            localList.add(new BasicNameValuePair("uapi_key", (String) localHashtable.get("uApiKey")));
            localList.add(new BasicNameValuePair("private_key", (String) localHashtable.get("private_key")));
            sender = new HttpRequester(paramContext);
            sender.send(new PassThroughListener(paramSdkHttpListener), localList, replaceDomain(UrlConfig.enterpriseUrl, str));
        } catch (Exception localException) {
            PluginHelper.logE("Util", "", localException);
            paramSdkHttpListener.onError();
            sender = null;
        }
    }

    public static void requestSignedOrder(Context paramContext, Hashtable<String, String> paramHashtable, SdkHttpListener paramSdkHttpListener) {
        HashTableParameter = paramHashtable;
        try {
            paramHashtable.put("framework_version", NativeInvoker.getFrameworkVersion());
            String str2 = "2.2.3";
            if (paramHashtable.containsKey("plugin_id")) {
                str2 = getPluginVersion((String) paramHashtable.get("plugin_id"));
            }
            paramHashtable.put("plugin_version", str2);
            Hashtable localHashtable = Wrapper.getChannelInfo();
            if (paramHashtable.containsKey("uapi_secret")) {
                paramHashtable.remove("uapi_secret");
            }
            PluginHelper.logD("Util", "send:" + paramHashtable.toString());
            ((Hashtable) paramHashtable).put("uapi_key", localHashtable.get("uApiKey"));
            String str = Base64.encodeToString(new JSONObject(paramHashtable).toString().getBytes(), 2);
            int j = paramHashtable.size();
            String[] arrayOfString = new String[j];
            Object[] arrayOfObject = paramHashtable.keySet().toArray();
            int i = 0;
            while (i < arrayOfObject.length) {
                arrayOfString[i] = arrayOfObject[i].toString();
                i += 1;
            }
            Arrays.sort(arrayOfString);
            // token: MD5 of the values ordered by key, followed by the private key
            StringBuffer localStringBuffer = new StringBuffer();
            i = 0;
            while (i < j) {
                localStringBuffer.append(paramHashtable.get(arrayOfString[i]));
                i += 1;
            }
            String str1 = md5Hex(localStringBuffer.toString() + (String) localHashtable.get("private_key"));
            ArrayList localArrayList = new ArrayList();
            localArrayList.add(new BasicNameValuePair("token", str1));
            localArrayList.add(new BasicNameValuePair("json_data", str));
            localArrayList.add(new BasicNameValuePair("flag", "custom"));
            sender = new HttpRequester(paramContext);
            if ((localHashtable.containsKey("order_url")) && (!((String) localHashtable.get("order_url")).isEmpty())) {
                UrlConfig.orderUrl = (String) localHashtable.get("order_url");
            }
            if (getSwitchStatus().equals("on")) {
                localArrayList.add(new BasicNameValuePair("hb_switch", "on"));
                UrlConfig.orderUrl = replaceDomain(UrlConfig.switchUrl, (String) localHashtable.get("standby_domain_name"));
            }
            PluginHelper.logD("SERVER_URL_GET_ORDER", UrlConfig.orderUrl);
            sender.send(new SwitchCheckListener(paramContext, paramSdkHttpListener), localArrayList, UrlConfig.orderUrl);
        } catch (Exception localException) {
            PluginHelper.logE("Util", "", localException);
            paramSdkHttpListener.onError();
        }
    }

    public static void verifyPrivateKey(String paramString) {
        Hashtable<String, String> localHashtable = Wrapper.getChannelInfo();
        if ((!Wrapper.getChannelId().equals("999999")) && (localHashtable.containsKey("privateKey")) && (!paramString.equals(localHashtable.get("privateKey")))) {
            PluginHelper.logE("check", " the params(appKey、appSecret、privateKey) are wrong ");
            System.exit(0);
        }
    }

    public static void postToServerUrl(Context paramContext, Hashtable<String, String> paramHashtable, SdkHttpListener paramSdkHttpListener) {
        try {
            String str = (String) paramHashtable.get("server_url");
            paramHashtable.remove("server_url");
            ArrayList localArrayList = new ArrayList();
            Iterator localIterator = paramHashtable.keySet().iterator();
            while (localIterator.hasNext()) {
                Object localObject = (String) localIterator.next();
                localArrayList.add(new BasicNameValuePair((String) localObject, (String) paramHashtable.get(localObject)));
            }
            sender = new HttpRequester(paramContext);
            PluginHelper.logD("Util", "send:" + localArrayList.toString());
            sender.send(new DelegatingListener(paramSdkHttpListener), localArrayList, str);
        } catch (Exception localException) {
            PluginHelper.logE("Util", "", localException);
            paramSdkHttpListener.onError();
        }
    }

    private static String md5Hex(String paramString) {
        try {
            final MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            final byte[] digest = localMessageDigest.digest(paramString.getBytes("UTF-8"));
            final StringBuffer localStringBuffer = new StringBuffer();
            int i = 0;
            while (i < digest.length) {
                int k = digest[i] & 0xFF;
                if (k < 16) {
                    localStringBuffer.append("0");
                }
                localStringBuffer.append(Integer.toHexString(k));
                i += 1;
            }
            paramString = localStringBuffer.toString();
            return paramString;
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            PluginHelper.logE("Util", "", localNoSuchAlgorithmException);
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            PluginHelper.logE("Util", "", localUnsupportedEncodingException);
        }
        return paramString;
    }

    private static String extractDomain(String paramString) {
        String str = "";
        try {
            Matcher localMatcher = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)").matcher(paramString);
            while (localMatcher.find()) {
                str = localMatcher.group(1) + localMatcher.group(2);
            }
            PluginHelper.logD("getDomain", str);
        } catch (Exception localException) {
            PluginHelper.logE("Util", "", localException);
        }
        return str;
    }


    public static void requestChannelCheck(Context paramContext, SdkHttpListener paramSdkHttpListener) {
        try {
            Hashtable<String, String> localHashtable = Wrapper.getChannelInfo();
            ArrayList localArrayList = new ArrayList();
            localArrayList.add(new BasicNameValuePair("uapi_key", localHashtable.get("uApiKey")));
            sender = new HttpRequester(paramContext);
            sender.send(new SwitchResponseListener(paramSdkHttpListener, paramContext), localArrayList, replaceDomain(UrlConfig.switchUrl, localHashtable.get("standby_domain_name")));
            return;
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
            paramSdkHttpListener.onError();
            sender = null;
        }
    }

    public static void saveSwitchStatus(String paramString) {
        try {
            PluginHelper.logD("SharedPreferences", paramString);
            SharedPreferences.Editor localEditor = PluginWrapper.getContext().getSharedPreferences("switch", 0).edit();
            localEditor.putString("status", paramString);
            localEditor.commit();
            return;
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
        }
    }

    public static void requestNativeLogin(Context paramContext, Hashtable<String, String> paramHashtable, SdkHttpListener paramSdkHttpListener) {
        try {
            Hashtable<String, String> localHashtable = Wrapper.getChannelInfo();
            String str = UserWrapper.getNativeLoginServerIP();
            if (paramHashtable.containsKey("server_url")) {
                paramHashtable.remove("server_url");
            }
            paramHashtable.put("framework_version", NativeInvoker.getFrameworkVersion());
            paramHashtable.put("plugin_version", paramHashtable.containsKey("plugin_id") ? getPluginVersion(paramHashtable.get("plugin_id")) : "2.2.3");
            Hashtable<String, String> localLoginInfo = UserWrapper.getNativeLoginInfo();
            JSONObject localJSONObject = new JSONObject();
            Iterator localIterator = localLoginInfo.keySet().iterator();
            while (localIterator.hasNext()) {
                String key = (String) localIterator.next();
                if ((!key.equals("server_url")) && (!key.equals("server_id"))) {
                    localJSONObject.put(key, (String) localLoginInfo.get(key));
                }
            }
            paramHashtable.put("server_ext_for_login", localJSONObject.toString());
            paramHashtable.put("server_id", UserWrapper.getNativeLoginServerID());
            String str1 = (String) localHashtable.get("serverExtForClient");
            paramHashtable.put("server_ext_for_client", str1 == null ? "" : str1);
            PluginHelper.logD("Util", "send:" + paramHashtable.toString());
            paramHashtable.put("private_key", localHashtable.get("private_key"));
            paramHashtable.put("uapi_key", localHashtable.get("uApiKey"));
            paramHashtable.put("uapi_secret", localHashtable.get("uApiSecret"));
            List localList = new ArrayList();
            Iterator localIterator2 = paramHashtable.keySet().iterator();
            while (localIterator2.hasNext()) {
                String str2 = (String) localIterator2.next();
                localList.add(new BasicNameValuePair(str2, (String) paramHashtable.get(str2)));
            }
            sender = new HttpRequester(paramContext);
            sender.send(new ResetSenderListener(paramSdkHttpListener), localList, str);
            return;
        } catch (Exception e) {
            PluginHelper.logE("Util", "", e);
            paramSdkHttpListener.onError();
        }
    }
    private static String getPluginVersion(String paramString) {
        String str = "";
        try {
            Hashtable<String, Hashtable<String, String>> localHashtable = Wrapper.getPluginInfo();
            Iterator localIterator = localHashtable.keySet().iterator();
            for (; ; ) {
                String str2 = str;
                if (!localIterator.hasNext()) {
                    break;
                }
                Hashtable localHashtable1 = (Hashtable) localHashtable.get((String) localIterator.next());
                str2 = str;
                if (((String) localHashtable1.get("idPlugin")).equals(paramString)) {
                    str2 = (String) localHashtable1.get("version");
                }
                str = str2;
            }
            return str;
        } catch (Exception localException) {
            PluginHelper.logE("Util", "", localException);
        }
        return str;
    }

    public static String getSwitchStatus() {
        String str = "";
        try {
            str = PluginWrapper.getContext().getSharedPreferences("switch", 0).getString("status", "off");
            PluginHelper.logD("SharedPreferences", str);
        } catch (Exception localException) {
            PluginHelper.logE("Util", "", localException);
        }
        return str;
    }

    public static String replaceDomain(String str1, String str2) {
        try {
            String url = str2;
            if (!url.startsWith("http")) {
                url = "https://" + url;
            }
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            Matcher matcher = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)").matcher(str1);
            while (matcher.find()) {
                if (url != null) {
                    str1 = url + matcher.group(3);
                }
            }
            PluginHelper.logD("replaceDomain", str1);
        } catch (Exception localException) {
            PluginHelper.logE("Util", "", localException);
        }
        return str1;
    }

    public static String selectMinIdPlugin(Vector<String> paramVector, Hashtable<String, Hashtable<String, String>> paramHashtable) {
        String str2 = "";
        String str4 = "";
        int i = 0;
        while (i < paramVector.size()) {
            String str5 = (String) paramVector.get(i);
            String str1 = (String) ((Hashtable) paramHashtable.get(str5)).get("idPlugin");
            if ((i == 0) || (str1.compareTo(str2) < 0)) {
                str4 = str5;
                str2 = str1;
            }
            i += 1;
        }
        PluginHelper.logD("idSDK:", str2);
        return str4;
    }
}
