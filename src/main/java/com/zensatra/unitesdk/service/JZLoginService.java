/*
 * Sends guest, Google and Facebook login or bind requests through JZService and turns a successful
 * reply into a stored session. Every request method except facebookLogin shows a loading indicator
 * and hides it in the callback. On success each one passes the JSON reply to getPlayInfo, finishes
 * the supplied activity if it is non-null, and shows a welcome. getPlayInfo parses the reply with
 * Gson and builds the JZUser. It saves token, expiry, user id and user through JZStoreToken and
 * the account through JZAccountStore, then tells the login listener. A failed login shows a toast
 * and reports failure to the listener; a failed bind only shows a toast.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.JZAccountStore;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.model.UserInfoEntity;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.Util;

public class JZLoginService {
    private final JZService service = new JZService();
    /**
     * The listener is captured when this service is constructed. Every success and failure report
     * below goes to it.
     */
    private final OnResultListener loginListener = JZThirdHelper.getInstance().getLoginResultListener();

    /**
     * 游客登录
     */
    public void GuestLogin() {
        Util.showLoading();
        // The device's unique id is sent as the guest identity.
        service.guestLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                Util.hideLoading();
                // Guest login checks its own success code, while the Google and Facebook calls
                // check JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS.
                if (RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS == result) {
                    Util.logD("游客登录成功----1");
                    // The session is stored, and the listener is told, before the welcome is
                    // shown.
                    getPlayInfo(data,true);
                    Util.showWelcome();
                } else {
                    Util.logD("游客登录失败");
                    Util.showToast(data);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, data);
                }
            }
        }, Util.getUniqueId());
    }

    public void googleLogin(Activity activity, String accountId, String googleName) {
        Util.showLoading();
        // The last argument, "google", names the provider; the Facebook calls pass "facebook" to
        // the same server methods.
        service.thirdLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == result) {
                    Util.logD("登录成功");
                    getPlayInfo(data,true);
                    if (activity != null) {
                        activity.finish();
                    }
                    Util.showWelcome();
                } else {
                    Util.logD("登录失败");
                    Util.showToast(data);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, data);
                }
            }
        }, accountId, googleName, "google");
    }


    /**
     * 绑定
     */
    public void googleBind(Activity activity, String accountId, String googleName) {
        Util.showLoading();
        service.thirdBind(new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                Util.hideLoading();
                // A bind is judged successful by the same code as a login and goes through
                // getPlayInfo. A successful bind therefore also stores the session and reports
                // JZYX_ACTION_RET_LOGIN_SUCCESS to the login listener.
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == result) {
                    Util.logD("绑定成功");
                    getPlayInfo(data,true);
                    if (activity != null) {
                        activity.finish();
                    }
                    Util.showWelcome();
                } else {
                    Util.logD("绑定失败");
                    Util.showToast(data);
                }
            }
        }, accountId, googleName, "google");
    }

    public void facebookLogin(Activity activity, String fbId, String firstName, String lastName) {
        // The names are joined without a separator, so "Ann" and "Lee" become "AnnLee", and a null
        // part becomes the text "null".
        String facebookName = firstName + lastName;

        // Unlike the other request methods, this one shows and hides no loading indicator.
        service.thirdLogin(new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == result) {
                    Util.logD("登录成功");
                    getPlayInfo(data,true);
                    if (activity != null) {
                        activity.finish();
                    }
                    Util.showWelcome();
                } else {
                    Util.logD("登录失败");
                    Util.showToast(data);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, data);
                }
            }
        }, fbId, facebookName, "facebook");
    }

    /**
     * 绑定
     */
    public void facebookBind(Activity activity, String fbId, String firstName, String lastName) {
        Util.showLoading();
        String facebookName = firstName + lastName;
        service.thirdBind(new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == result) {
                    Util.logD("绑定成功");
                    getPlayInfo(data,true);
                    if (activity != null) {
                        activity.finish();
                    }
                    Util.showWelcome();
                } else {
                    Util.logD("绑定失败");
                    Util.showToast(data);
                }
            }
        }, fbId, facebookName, "facebook");
    }


    public void getPlayInfo(String data, boolean showLoginWindow) {
        // data is expected to be the server's JSON reply with a data object. Whether it carries
        // userinfo decides success or failure.
        UserInfoEntity entity = new Gson().fromJson(data, UserInfoEntity.class);
        if (entity.getData().getUserinfo() != null) {
            String username = entity.getData().getUserinfo().getLogin_code();
            String email = entity.getData().getUserinfo().getLogin_code_ext();
            int expireTime = entity.getData().getUserinfo().getExpiretime();
            String loginToken = entity.getData().getUserinfo().getToken();
            String loginType = entity.getData().getUserinfo().getLogin_type();
            String userId = entity.getData().getUserinfo().getUser_id();
            JZUser user = JZUser.setUser(username, email, expireTime, loginToken, userId, loginType, entity.getData().getUserinfo().getNickname());
            JZStoreToken jzStoreToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
            // The expiry is stored with the token as an int here, and as its string form in the
            // account store below.
            jzStoreToken.setToken(loginToken, expireTime);
            jzStoreToken.setUserId(userId);
            jzStoreToken.saveUser(user);
            JZAccountStore store = new JZAccountStore(JZThirdHelper.getInstance().context);
            store.saveUser(username, loginToken, userId, loginType, String.valueOf(expireTime));
            // When showLoginWindow is false, the listener is not called in either branch; only the
            // stores are updated.
            if (showLoginWindow) {
                loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS, data);
            }
        } else {
            if (showLoginWindow) {
                // The failure message is taken from the msg field of the reply.
                loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, entity.getMsg());
            }
        }
    }

}
