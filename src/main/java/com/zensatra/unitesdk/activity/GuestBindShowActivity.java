/*
 * Offers to bind the current guest account to Google or Facebook. The opener may pass fromFlag in
 * the extras; "UserCenterActivity" makes the back button reopen the user center instead of only
 * closing. The Google button checks Play services first and starts JZGoogleProxy in "bind" mode
 * only when they are available. The Facebook button hands over to JZFacebookProxy in "bind" mode.
 * Sign-in results return through onActivityResult, which routes them by request code.
 */
package com.zensatra.unitesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zensatra.unitesdk.common.CustomClickListener;
import com.zensatra.unitesdk.service.JZFacebookProxy;
import com.zensatra.unitesdk.service.JZGoogleProxy;
import com.zensatra.unitesdk.utils.Util;

/**
 * @Description 绑定账号界面
 */

public class GuestBindShowActivity extends BaseActivity {
    /**
     * The request code that onActivityResult treats as a Google sign-in result. Every other code
     * goes to the Facebook proxy.
     */
    private static final int RC_SIGN_IN = 10001;
    /**
     * Result of the last Play services check. It is rewritten on each Google tap before it is
     * read.
     */
    private boolean googleserviceFlag;
    private String fromFlag ;

    public GuestBindShowActivity() {
        googleserviceFlag = true;
        fromFlag = null;
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated after super.onCreate, so in the locale that BaseActivity sets.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_guest_bind_show", "layout"), null));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("fromFlag")) {
            // Without this extra, fromFlag stays null and back simply finishes.
            fromFlag = bundle.getString("fromFlag");
        }
        initUI();
    }


    /************************初始化所有控件*****************************/
    private void initUI() {
        //点击返回按钮
        ImageButton back = (ImageButton)findViewById(Util.getResourceId("jzyx_guest_bind_woobest_back", "id"));
        // Each control is looked up by resource name and null-checked, so a layout without that
        // control just skips its handler.
        if(back != null) {
                    back.setOnClickListener(new CustomClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    // Returning to the user center passes fromFlag
                                    // "CommonLoginActivity". finish then closes this screen in
                                    // either case.
                                    if ("UserCenterActivity".equals(fromFlag)) {
                                        Intent intent = new Intent(GuestBindShowActivity.this, UserCenterActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fromFlag", "CommonLoginActivity");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                    finish();
                                }

                                // Left empty, so any call CustomClickListener makes here has no
                                // effect.
                                @Override
                                protected void onFastClick() {

                                }
                            }
                    );
        }

        //关闭
        ImageButton close = (ImageButton)findViewById(Util.getResourceId("jzyx_guest_bind_woobest_close", "id"));
        if(close != null) {
                    close.setOnClickListener(new CustomClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    // Unlike back, close never reopens the user center.
                                    finish();
                                }

                                @Override
                                protected void onFastClick() {

                                }
                            }
                    );
        }
        //谷歌绑定
        Button google_bind = (Button)findViewById(Util.getResourceId("jzyx_guest_bind_google_btn", "id"));
        if(google_bind != null) {
                    google_bind.setOnClickListener(new CustomClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    // The check sets googleserviceFlag, which the next line reads.
                                    // When Play services are unavailable, a toast is shown and no
                                    // sign-in starts.
                                    onCheckGooglePlayServices();
                                    if (googleserviceFlag) {
                                        JZGoogleProxy.loginGoogle( GuestBindShowActivity.this,"bind");
                                    }
                                }

                                @Override
                                protected void onFastClick() {

                                }
                            }
                    );
        }

        //脸书绑定
        Button facebook_bind = (Button)findViewById(Util.getResourceId("jzyx_guest_bind_facebook_btn", "id"));
        if(facebook_bind != null) {
                    facebook_bind.setOnClickListener(new CustomClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    // A static call on JZFacebookProxy with this activity and
                                    // "bind" mode. Its result comes back through onActivityResult.
                                    JZFacebookProxy.onCreate( GuestBindShowActivity.this,"bind");
                                }

                                @Override
                                protected void onFastClick() {

                                }
                            }
                    );
        }

    }

    /**
     * 检查是否有谷歌服务
     ****/
    private void onCheckGooglePlayServices() {
        // Any status other than SUCCESS counts as unavailable.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            googleserviceFlag = true;

        } else {
            googleserviceFlag = false;
            String message = Util.getText("jzyx_not_google_server");
            Util.showToast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; the request code then decides which proxy receives the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN ) {
            JZGoogleProxy.onActivityResult(requestCode, resultCode, data);
        }else{
            JZFacebookProxy.onActivityResult(requestCode, resultCode, data);
        }
    }
}
