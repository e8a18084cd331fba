/*
 * Shows the sign-in choices: Google, Facebook and quick guest login, plus back and close buttons.
 * JZUser.hasLogin decides whether back is visible and whether leaving sends
 * JZYX_ACTION_RET_LOGIN_CANCEL to the login result listener held by JZThirdHelper. A fromFlag
 * extra of "UserCenterActivity", set by the user center's switch-account button, makes back return
 * there. Google and Facebook results come back through onActivityResult, routed by request code.
 */
package com.zensatra.unitesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.CustomClickListener;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZFacebookProxy;
import com.zensatra.unitesdk.service.JZGoogleProxy;
import com.zensatra.unitesdk.service.JZLoginService;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.Util;

/**
 * @Description 平台选择界面
 */
public class StartActivity extends BaseActivity {
    private String fromFlag;
    /**
     * onCheckGooglePlayServices sets this on every Google tap before it is read, so the initial
     * true is never used.
     */
    private boolean googleserviceFlag;
    /**
     * Same value as in GuestBindShowActivity. Only this code is routed to JZGoogleProxy.
     */
    private static final int RC_SIGN_IN = 10001;

    public StartActivity() {
        googleserviceFlag = true;
        fromFlag = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_start", "layout"), null));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("fromFlag")) {
            fromFlag = bundle.getString("fromFlag");
        }
        initUI();
    }

    /************************ 初始化所有控件******************************/
    private void initUI() {
        ((TextView) findViewById(Util.getResourceId("jzyx_sdk_title", "id"))).getPaint().setFakeBoldText(true);
        ImageButton back = (ImageButton) findViewById(Util.getResourceId("jzyx_start_window_back", "id"));
        // Hidden when no user is logged in. INVISIBLE keeps the button's space in the layout.
        if (!JZUser.hasLogin()) {
            back.setVisibility(View.INVISIBLE);
        }
        if (back != null) {
            back.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            // Coming from the user center, back reopens it with fromFlag
                            // "StartActivity". Otherwise, a user who is not logged in is reported
                            // as having cancelled the login. finish runs in both cases.
                            if (fromFlag != null && fromFlag.equals("UserCenterActivity")) {
                                Intent intent = new Intent(StartActivity.this, UserCenterActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("fromFlag", "StartActivity");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                if (!JZUser.hasLogin()) {
                                    JZThirdHelper.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText( "jzyx_login_cancel"));
                                }
                            }
                            finish();
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
        //关闭
        ImageButton close = (ImageButton) findViewById(Util.getResourceId("jzyx_start_window_close", "id"));
        if (close != null) {
            close.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            // If a user is already logged in, no result is sent. Otherwise the
                            // listener receives the cancel code with the localized
                            // jzyx_login_cancel text.
                            if (!JZUser.hasLogin()) {
                                JZThirdHelper.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText( "jzyx_login_cancel"));
                            }
                            finish();
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
        //Google登录
        Button google = (Button) findViewById(Util.getResourceId("jzyx_start_btn_google", "id"));
        if (google != null) {
            google.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            // Runs the check that sets googleserviceFlag. If Play services are
                            // missing, a toast is shown and login is skipped.
                            onCheckGooglePlayServices();
                            if (googleserviceFlag) {
                                JZGoogleProxy.loginGoogle(StartActivity.this,"login");
                            }
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
        //脸书登录
        Button facebook = (Button) findViewById(Util.getResourceId("jzyx_start_btn_facebook", "id"));
        if (facebook != null) {
            facebook.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            // A static JZFacebookProxy call with this activity and "login" mode.
                            // Its result comes back through onActivityResult.
                            JZFacebookProxy.onCreate(StartActivity.this,"login");
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
        //快速登录
        Button quick = (Button) findViewById(Util.getResourceId("jzyx_start_btn_quick", "id"));
        if (quick != null) {
            quick.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {

                            // A new JZLoginService handles the guest login. This screen finishes
                            // as soon as GuestLogin returns.
                            JZLoginService loginService = new JZLoginService();
                            loginService.GuestLogin();
                            finish();
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
    }

    /**
     * 检查Google环境
     **********/
    private void onCheckGooglePlayServices() {
        // Only SUCCESS counts as available. Any other status skips Google login for this tap.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            googleserviceFlag = true;
        } else {
            googleserviceFlag = false;
            String message = Util.getText("jzyx_not_google_server");
            Util.showToast( message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every code except RC_SIGN_IN is handed to the Facebook proxy.
        if (requestCode == RC_SIGN_IN) {
            JZGoogleProxy.onActivityResult(requestCode, resultCode, data);
        } else {
            JZFacebookProxy.onActivityResult(requestCode, resultCode, data);
        }
    }
}
