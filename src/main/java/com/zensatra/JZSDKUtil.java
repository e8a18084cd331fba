/*
 * Connects the JZThirdHelper SDK to the Cocos JavaScript side. initSDK starts the SDK and
 * registers logout and payment listeners. login registers its own listener for each call. Every
 * listener reports its outcome by evaluating an sdk.* JavaScript call. initSDK has to run before
 * logout or payment results can reach the script side.
 */
package com.zensatra;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.OrderInfo;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnPayResultListener;
import com.zensatra.unitesdk.core.OnResultListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JZSDKUtil {

    /**
     * Posts the evaluation to the Cocos GL thread instead of running it on the caller's thread,
     * which is often an SDK callback thread.
     */
    public static void evalJS(final String js) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    /**
     * Splits the list on commas, so "a,b" becomes ["a","b"]. Arrays.asList returns a fixed-size
     * list backed by the split array.
     */
    static void initGooglePay(String productIds) {
        List<String> productIdList = Arrays.asList(productIds.split(","));
        JZThirdHelper.getInstance().initGooglePay(productIdList);
    }

    /**
     * fastjson parses payJson as a JSON object, and the resulting map goes to recharge as is.
     */
    static void googlePay(String payJson) {
        Map<String, String> map = JSON.parseObject(payJson,Map.class);
        JZThirdHelper.getInstance().recharge(map);
    }

    /**
     * The initialization arguments are fixed here, not taken from the caller.
     */
    static void initSDK() {
        JZThirdHelper.getInstance().initSDK(
                AppActivity.getInstance(),"YOUR_APP_ID","YOUR_APP_SECRET","27","tw","portrait",
                true,new OnResultListener() {
                    @Override
                    public void onResult(Constants constants, String s) {
                        Log.i("jzyxchenzm", "sdk init");
                    }

                });


        JZThirdHelper.getInstance().setLogoutResultListener(new OnResultListener() {
            @Override
            public void onResult(Constants constants, String resultString) {
                // Only the exact logout-success constant counts as success; any other result
                // reports onLogoutFailed.
                boolean success = Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS == constants;
                evalJS(success ? "sdk.onLogoutSuccess()" : "sdk.onLogoutFailed()");
            }
        });
        JZThirdHelper.getInstance().setPayResultListener(new OnPayResultListener() {
            @Override
            public void onInitResult(Constants constants, String s) {
                if (Constants.JZYX_INIT_GOOGLE_PAY_SUCCESS == constants) {
                    Log.i("initGooglePay", "onInitResult: success");
                }else {
                    Log.i("initGooglePay", "onInitResult: fail");
                }
            }

            @Override
            public void onResult(Constants constants, String s, OrderInfo orderInfo) {
                // A pending (waiting) payment reports onPaySuccess, the same as a completed one.
                if ((Constants.JZYX_PAYRESULT_SUCCESS == constants) || (Constants.JZYX_PAYRESULT_WAITTING == constants)) {
                    evalJS("sdk.onPaySuccess()");
                } else if (Constants.JZYX_PAYRESULT_CANCEL == constants) {
                    evalJS("sdk.onPayCancel()");
                } else {
                    evalJS("sdk.onPayError()");
                }
            }
        });
    }

    static void login() {

        JZThirdHelper.getInstance().login(new OnResultListener() {
            @Override
            public void onResult(Constants constants, String resultString) {

                if (Constants.JZYX_ACTION_RET_LOGIN_SUCCESS == constants) {
                    String userId = JZThirdHelper.getInstance().getUserId();
                    String token = JZThirdHelper.getInstance().getToken();
                    String deviceString = "登录成功:userId:"+ userId + " device:" + JZThirdHelper.getInstance().getDeviceId();
                    Log.i("jzyxchenzm","sdk login"+deviceString);

                    // userId and token are inserted into single-quoted JavaScript string literals
                    // as the arguments of onLoginSuccess.
                    evalJS("sdk.onLoginSuccess('"+userId+"', '" +token+"')");
                } else if(Constants.JZYX_ACTION_RET_LOGIN_CANCEL == constants) {
                    // Any result other than success or cancel falls through to onLoginFail.
                    evalJS("sdk.onLoginCancel()");
                } else {
                    evalJS("sdk.onLoginFail()");
                }

            }


        });
    }

}
