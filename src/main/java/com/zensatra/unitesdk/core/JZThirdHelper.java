/*
 * Entry point the game calls. initSDK stores the app parameters and the host Activity that almost
 * every later method needs, so it must run first. Login either verifies a saved token on the main
 * thread or opens the login screen, while loginWithType and guestBindWithType hand off to Google,
 * Facebook or guest flows with a tag telling the proxy whether to log in or bind. Listeners passed
 * in are kept in fields, one per kind, and exposed through getters. initGooglePay builds the
 * billing helper, whose setup callback marks billing ready and consumes leftover purchases;
 * recharge only starts a purchase after that.
 */
package com.zensatra.unitesdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zensatra.unitesdk.activity.GuestBindShowActivity;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.activity.UserCenterActivity;
import com.zensatra.unitesdk.billing.GoogleBillingUtil;
import com.zensatra.unitesdk.billing.OnGoogleBillingListener;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.JZOrderStore;
import com.zensatra.unitesdk.common.MainHandler;
import com.zensatra.unitesdk.common.OrderInfo;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.service.JZFacebookProxy;
import com.zensatra.unitesdk.service.JZGooglePayProxy;
import com.zensatra.unitesdk.service.JZGoogleProxy;
import com.zensatra.unitesdk.service.JZLoginService;
import com.zensatra.unitesdk.service.JZService;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.SpUtil;
import com.zensatra.unitesdk.utils.Util;

import java.util.List;
import java.util.Map;

 /**
 * 内购单例
 */
public class JZThirdHelper {
    /*************SDK参数开始**********************/
    public boolean isDebug = false;
    private boolean isInited=false;
    /**
     * Set to true only by the billing setup callback; recharge refuses to start a purchase while
     * it is false.
     */
    private boolean isGoogleInited = false;
    private String appId;
    private String appKey;
    private String channel;
    private String gameId;
    private String language;
    private String orientation = "portrait";
    private long lastClickTime = 0;
    /**
     * The Activity passed to initSDK. It is used to start SDK screens, build token and order
     * stores and query billing, so it must be set before those methods run.
     */
    public Activity context;

    /**
     * volatile so that the double-checked creation in getInstance gives other threads a fully
     * built instance.
     */
    protected static volatile JZThirdHelper jzyxsdk;

    public static String SMS_CODE_SEND_TYPE_REGIST="register";
    public static String SMS_CODE_SEND_TYPE_RESETPWD="resetpwd";
    public static String SMS_CODE_CHECK_CHANGEPWD="changepwd";
    /**
     * Each listener field holds only the one from the latest registering call, so a second call
     * before the first result arrives redirects that result.
     */
    private OnResultListener initGooglePayResultListener;
    private OnResultListener rechargeResultListener;
    private OnResultListener loginResultListener;
    private OnResultListener logoutResultListener;
    private OnPayResultListener payResultListener;
    /**
     * The order built by the most recent recharge call; the single-argument recharge overload
     * passes it to the pay listener.
     */
    private OrderInfo rechargeOrderInfo;
    private GoogleBillingUtil googleBillingUtil;

    /**
     * Holds the latest locally stored order matched during billing setup; onConsumeSuccess pairs
     * it with whichever purchase token it receives and deletes its stored entry after the server
     * reports success.
     */
    private OrderInfo compensateOrderInfo = null;

    /*************SDK参数结束**********************/


    public static JZThirdHelper getInstance(){
        if(jzyxsdk == null){
            synchronized (JZThirdHelper.class){
                // Checked again inside the lock so that two threads passing the first check
                // together still create only one instance.
                if(jzyxsdk == null){
                    jzyxsdk = new JZThirdHelper();
                }
            }
        }
        return jzyxsdk;
    }

     /**
     * 初始化sdk
     */
    public void initSDK(Activity activity, String appId, String appKey, String gameid, String lang,
                        String orientation, boolean isDebug, OnResultListener listener) {

        // lang is not checked, so a null or blank language passes. On any missing required value
        // the listener, if there is one, gets INIT_FAIL and nothing else is stored.
        if (activity == null || Util.isBlank(appId) ||Util.isBlank(appKey)
                || Util.isBlank(gameid)
                || Util.isBlank(orientation) || listener == null ) {
            setInited(false);
            if (listener != null) {
                listener.onResult(Constants.JZYX_ACTION_RET_INIT_FAIL, "parameters_missing");
            }
            return;
        }
        context = activity;
        setAppId(appId);
        setAppKey(appKey);
        setGameId(gameid);
        setLanguage(lang);
        setOrientation(orientation);
        setDebug(isDebug);
        // The orientation string is only stored; the Activity's requested orientation is reset to
        // unspecified.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Success is reported before JZUser.setUser() is called, so the listener runs first.
        listener.onResult(Constants.JZYX_ACTION_RET_INIT_SUCCESS,"init_success");
        JZUser.setUser();
    }

    /**
     * 初始化google pay
     * @param skuList 商品id列表
     */
    public void initGooglePay(List<String> skuList,OnResultListener initGooglePayResultListener) {
        this.initGooglePayResultListener = initGooglePayResultListener;
        // skuList must be non-null; it is copied into an array for GoogleBillingUtil's static SKU
        // setup.
        final String[] strings = new String[skuList.size()];
        skuList.toArray(strings);
        // Billing debug logging is turned on whatever the SDK debug flag is, and auto-acknowledge
        // is off, so purchases wait for explicit consumption.
        GoogleBillingUtil.isDebug(true);
        GoogleBillingUtil.setSkus(strings,null);
        GoogleBillingUtil.setIsAutoAcknowledgePurchase(false);
        //初始化
        Util.logD("初始化google pay");
        // onSetupSuccess or onError on the listener below later reports to
        // initGooglePayResultListener, and recharge stays blocked until setup succeeds.
        googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(context,new OnMyGoogleBillingListener()).build(context);


    }

    /**
     * 初始化google pay，结果交给支付回调的onInitResult
     */
    public void initGooglePay(List<String> skuList) {
        initGooglePay(skuList, new OnResultListener() {
            @Override
            public void onResult(Constants action, String msg) {
                // Forwards to payResultListener, so setPayResultListener must be called before the
                // billing setup result arrives.
                payResultListener.onInitResult(action, msg);
            }
        });
    }

    public void login(OnResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
        final JZStoreToken jzStoreToken = new JZStoreToken(context);
        // A token that JZStoreToken reports as expired opens the login screen at once, with no
        // server call.
        if (jzStoreToken.isExpire()) {
            openLogin();
        } else {

            // Verification is posted to the main thread so that the loading indicator, welcome
            // view and fallback screen run there.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Util.logD("需要抛到主线程的代码~~~");
                    Util.logD("token无过期");
                    JZService jzService = new JZService();
                    String token = jzStoreToken.getToken();
                    String userId = jzStoreToken.getUserId();
                    Util.showLoading();
                    jzService.tokenVerify(new RequestListener() {
                        @Override
                        public void onResult(RequestResult action, String data) {
                            Util.hideLoading();
                            // On success the verify response data goes to getPlayInfo; any other
                            // action falls back to the login screen.
                            if (RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS == action) {
                                Util.logD("Token校验成功~~~");
                                JZLoginService jzLoginService = new JZLoginService();
                                jzLoginService.getPlayInfo(data, true);
                                Util.showWelcome();
                            } else {
                                Util.logD("Token校验失败");
                                openLogin();
                            }
                        }
                    }, token, userId);

                }
            });

        }
    }

    public void logout() {
        JZUser.logout();
        // logoutResultListener must have been set through setLogoutResultListener; it is called
        // after JZUser.logout() returns.
        logoutResultListener.onResult(Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS,"LOGOUT_SUCCESS");
    }

    /**
     * 登录
     *
     * @param type google、facebook，其它按游客登录
     */

    public void loginWithType(String type,OnResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
        // A null type does nothing. "quick" and any type not recognised both start a guest login,
        // and the "quickLogin" tag tells the Google and Facebook proxies this is a login rather
        // than a bind.
        if (type != null) {
            if (type.equals("google")) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                    JZGoogleProxy.loginGoogle(context,"quickLogin");
                } else {
                    // Without Google Play services only a toast is shown, and the login listener
                    // is not called.
                    Util.showToast(Util.getText("jzyx_not_google_server"));
                }
            } else if (type.equals("facebook")) {
                JZFacebookProxy.onCreate(context,"quickLogin");
            }  else if(type.equals("quick")){
                JZLoginService loginService = new JZLoginService();
                loginService.GuestLogin();
            } else {
                JZLoginService loginService = new JZLoginService();
                loginService.GuestLogin();
            }
        }
    }


    /**
     * 游客账号绑定google或facebook账号
     */
    public void guestBindWithType(String type,OnResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
        // Unlike loginWithType, types other than google or facebook are ignored here; the
        // "quickBind" tag tells the proxies to bind the current account.
        if (type != null) {
            if (type.equals("google")) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                    JZGoogleProxy.loginGoogle(context,"quickBind");
                } else {
                    Util.showToast(Util.getText("jzyx_not_google_server"));
                }
            } else if (type.equals("facebook")) {
                JZFacebookProxy.onCreate(context,"quickBind");
            }
        }
    }

    /**
     * 转发Activity结果：10001给google，其它给facebook
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The parameters are final so the posted Runnable can capture them; dispatch happens later
        // on the main thread, not during this call.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 10001) {
                    JZGoogleProxy.onActivityResult(requestCode, resultCode, data);
                } else {
                    JZFacebookProxy.onActivityResult(requestCode, resultCode, data);
                }

            }
        });
    }

    /**
     * 充值接口
     */
    public void recharge(final Map<String, String> map,OnResultListener rechargeResultListener) {
        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAppId(appId);
        // gameId, amount and serverId are parsed before any check runs, so they must be numeric;
        // for example, amount "6.99" becomes 6.99f.
        orderInfo.setGameId(Integer.parseInt(gameId));
        orderInfo.setUserId(JZUser.getUserId());
        orderInfo.setAmount(Float.parseFloat(map.get("amount")));
        orderInfo.setServerId(Integer.parseInt(map.get("serverId")));
        orderInfo.setRoleId(map.get("role_id"));
        orderInfo.setProductId(map.get("product_id"));
        orderInfo.setChannel(getInstance().getChannel());
        orderInfo.setTitle(map.get("title"));
        orderInfo.setCpOrder(map.get("cp_order"));
        orderInfo.setExt_params(map.get("ext_params"));
        orderInfo.setSource("google");
        // Kept before the checks below so that the pay-listener wrapper can report this order even
        // when a check fails.
        rechargeOrderInfo = orderInfo;
        this.rechargeResultListener = rechargeResultListener;
        // Checks run in this order: parameters, billing setup, login. The first failure is
        // reported and the recharge stops.
        if (Util.isBlank(map.get("title")) || Util.isBlank(map.get("amount")) || Util.isBlank(map.get("cp_order"))) {
            Util.logD("recharge-缺少参数 title amount cp_order");
            rechargeResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL,Util.getText("jzyx_recharge_params_error_blank"));
            return;
        }
        if (!isGoogleInited){
            Util.logD("recharge-未初始化");
            rechargeResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL,Util.getText("jzyx_init_google_pay_doing"));
            return;
        }
        if (!JZUser.hasLogin()){
            Util.logD("recharge-未登陆");
            rechargeResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL,Util.getText("jzyx_pay_not_login"));
            return;
        }
        JZGooglePayProxy jzGooglePayProxy = new JZGooglePayProxy();
        Util.logD("recharge-开始支付");
        // checkInApp takes over from here; this method reports nothing itself once the purchase
        // starts.
        jzGooglePayProxy.checkInApp(context, orderInfo);

    }

    /**
     * 充值接口，结果交给支付回调的onResult
     */
    public void recharge(Map<String, String> map) {
        recharge(map, new OnResultListener() {
            @Override
            public void onResult(Constants action, String msg) {
                // payResultListener receives rechargeOrderInfo, which is the order built by this
                // same recharge call.
                payResultListener.onResult(action, msg, rechargeOrderInfo);
            }
        });
    }

    //设置方向
    public void setOrientation(String st){
        orientation = st;
    }
    //获取方向
    public String getOrientation(){
        return orientation;
    }


    /**
     *跳转用户中心界面
     */
    public void openUserCenter() {
        // When no one is logged in, nothing opens and the caller gets no callback, only a debug
        // log.
        if(JZUser.hasLogin()){
            Intent intent = new Intent(context, UserCenterActivity.class);
            context.startActivity(intent);
        }else {
            Util.logD("未登录");
        }

    }

    /**
     *切换账户界面
     */
    public void selectAccount() {
        if(JZUser.hasLogin()){
            Intent intent = new Intent(context, StartActivity.class);
            context.startActivity(intent);
        }else {
            Util.logD("未登录");
        }

    }


    /**
     *绑定账户界面
     */
    public void bindAccount() {
        if(JZUser.hasLogin()){
            // Only accounts whose JZUser type is "quick", which the log below treats as guests,
            // reach the bind screen.
            if(JZUser.getType().equals("quick")){
                Intent intent = new Intent(context, GuestBindShowActivity.class);
                context.startActivity(intent);
            }else {
                Util.logD("非游客账号");
            }
        }else {
            Util.logD("未登录");
        }


    }

    /**
     * 获取用户id
     */
    public String getUserId(){
        // Gives an empty string rather than null when no one is logged in.
        if(JZUser.hasLogin()){
            return JZUser.getUserId();
        }else {
            return "";
        }

    }
    /**
     * 获取token
     */
    public String getToken(){
        if(JZUser.hasLogin()){
            // The token is read again from JZStoreToken storage on each call.
            return new JZStoreToken(context).getToken();
        }else {
            return "";
        }

    }
    /**
     * 获取device id
     */
    public String getDeviceId(){
        return Util.getUniqueId();
    }


    /**
     * 跳转游戏登录
     */
    private void openLogin() {
        // Also the fallback when token verification fails during login.
        Intent intent = new Intent(context, StartActivity.class);
        context.startActivity(intent);
    }

    /*********************************SDK参数设置和获取开始**********************/

    /**
     * 是否开启调试开关
     *
     * @return
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setGameId(String gameId){
        this.gameId = gameId;
    }

    public String getGameId(){
       return gameId;
    }


    /**
     * 设置是否开启调试开关
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }



    /**
     * 设置sdk是否已经初始化成功
     */
    public void setInited(boolean inited) {
        isInited = inited;
    }

    /**
     * 设置AppId
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }


    /**
     * 获取AppId
     *
     * @return
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取AppKey
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 获取最后点击时间
     *
     * @return
     */
    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * 设置最后点击时间
     */
    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public void setLanguage(String st){
        language = st;
        // Also saved under "jzyx_lang" through SpUtil, in addition to the in-memory field.
        SpUtil.saveString("jzyx_lang",st);
    }
    public String getLanguage(){
        return language;
    }

    /**
     * 设置APP密钥
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public OnResultListener getLoginResultListener() {
        return loginResultListener;
    }

    public void setLoginResultListener(OnResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
    }
     public OnResultListener getLogoutResultListener() {
        return logoutResultListener;
    }

    public void setLogoutResultListener(OnResultListener logoutResultListener) {
        this.logoutResultListener = logoutResultListener;
    }
    public void setPayResultListener(OnPayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }
    public OnResultListener getInitGooglePayResultListener() {
        return initGooglePayResultListener;
    }
    public void setInitGooglePayResultListener(OnResultListener initGooglePayResultListener) {
        this.initGooglePayResultListener = initGooglePayResultListener;
    }
    public OnResultListener getRechargeResultListener() {
        return rechargeResultListener;
    }

    public void setRechargeResultListener(OnResultListener rechargeResultListener) {
        this.rechargeResultListener = rechargeResultListener;
    }

    /**
     * JZHttpService uses this Activity to build the JZStoreToken whose token it adds to each
     * request.
     */
    public Activity getContext() {
        return context;
    }
    /*********************************SDK参数设置和获取结束**********************/

    /**
     * 谷歌回调代码
     */
    private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {
        /**
         * Receives GoogleBillingUtil callbacks for the connection built in initGooglePay; only
         * setup, error and consume events do any work here.
         */
        @Override
        public void onSetupSuccess(boolean isSelf) {
            Util.logD("内购服务初始化完成");
            // The flag is set before the listener is notified, so a recharge started from that
            // callback passes the readiness check.
            isGoogleInited = true;
            initGooglePayResultListener.onResult(Constants.JZYX_INIT_GOOGLE_PAY_SUCCESS,Util.getText("jzyx_init_google_pay_success"));
            // 消耗未消耗的购买，有本地订单的走补偿
            List<Purchase> purchases = googleBillingUtil.queryPurchasesInApp(context);
            if(purchases.size()>0){
                for(Purchase purchase : purchases){
                    Util.logD("初始化检查："+purchase.getSku());
                    Util.logD("开始消耗");
                    OrderInfo orderInfo = new JZOrderStore(context).getOrder(purchase.getSku());
                    if (orderInfo != null) {
                        compensateOrderInfo = orderInfo;
                        Util.logD("保存在数据库里订单：" + orderInfo.getProductId());
                        googleBillingUtil.consumeAsync(context,purchase.getPurchaseToken(),orderInfo.getOrderNo());
                    } else {
                        // A purchase with no stored order is consumed without any server report.
                        googleBillingUtil.consumeAsync(context,purchase.getPurchaseToken());
                    }

                }
            }
        }

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isSelf) {
        }

        @Override
        public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
            // The tag is ignored; any error is reported to the init listener as a failure to
            // initialize billing.
            initGooglePayResultListener.onResult(Constants.JZYX_INIT_GOOGLE_PAY_FAIL,Util.getText("jzyx_init_google_pay_fail"));
        }

        @Override
        public boolean onPurchaseSuccess(List<Purchase> list, boolean isSelf) {
            return false;
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
            Util.logD("补偿消耗onConsumeSuccess:"+purchaseToken);
            //补偿订单推送服务端校验
            JZService service = new JZService();

                // With no stored order, the consume ends here without a server call.
                if (compensateOrderInfo != null) {
                    service.rechargeCheckToken(new RequestListener() {
                        @Override
                        public void onResult(RequestResult action, String data) {
                            if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == action) {
                                // The stored order is deleted only when the server reports
                                // recharge success; on any other result it stays saved.
                                new JZOrderStore(context).delOrder(compensateOrderInfo.getProductId());
                                Util.logD("补偿消耗推送服务端成功");
                            } else {
                                Util.logD("补偿消耗推送服务端失败");
                            }
                        }
                    }, compensateOrderInfo, purchaseToken);

                }

        }


    }

}
