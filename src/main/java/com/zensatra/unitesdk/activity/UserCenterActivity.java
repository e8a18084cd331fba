/*
 * Shows the signed-in account and lets the user switch accounts or bind the current one. The
 * account type from JZUser picks the layout. "quick" accounts get the guest layout and a name
 * formatted from the login code. Other accounts show the extended login code and an icon chosen
 * from the login type saved in JZAccountStore. Switch and bind open StartActivity and
 * GuestBindShowActivity with fromFlag "UserCenterActivity", so their back buttons reopen this
 * screen.
 */
package com.zensatra.unitesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.unitesdk.common.CustomClickListener;
import com.zensatra.unitesdk.common.JZAccountStore;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.Util;

/**
 * @Description 账号中心界面
 */
public class UserCenterActivity extends BaseActivity {
    /**
     * Created in onCreate before initUI, which reads the stored login type from it.
     */
    private JZAccountStore jzAccountStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getType() is dereferenced directly, so it must not be null here. initUI repeats the same
        // "quick" test, so the layout and its contents agree.
        if (JZUser.getType().equals("quick")) {
            setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_user_center_guest", "layout"), null));
        } else {
            setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_user_center", "layout"), null));
        }
        jzAccountStore = new JZAccountStore(this);
        initUI();
    }

    private void initUI() {
        ((TextView) findViewById(Util.getResourceId("jzyx_sdk_title", "id"))).getPaint().setFakeBoldText(true);
        TextView userAccount = (TextView) findViewById(Util.getResourceId("jzyx_user_center_account", "id"));
        if (JZUser.getType().equals("quick")) {
            // jzyx_guest_name is a format template filled with the login code: a template "Guest
            // %s" and code 12345 give "Guest 12345".
            String guestName = String.format(Util.getText("jzyx_guest_name"), JZUser.getLoginCode());
            Util.logD(guestName);
            userAccount.setText(guestName);
        } else {
            userAccount.setText(JZUser.getLoginCodeExt());
            ImageView userImage = (ImageView) findViewById(Util.getResourceId("jzyx_user_center_img", "id"));
            // The type is looked up by the current login code. "facebook" and "google" get their
            // own icons; any other value gets the default icon.
            String type = jzAccountStore.getLoginType(JZUser.getLoginCode());
            if (type.equals("facebook")) {
                userImage.setImageResource(Util.getResourceId("jzyx_center_facebook_icon", "drawable"));
            } else if (type.equals("google")) {
                userImage.setImageResource(Util.getResourceId("jzyx_center_google_icon", "drawable"));
            } else {
                userImage.setImageResource(Util.getResourceId("jzyx_center_jzyx_icon", "drawable"));
            }
        }
        //点击返回
        ImageButton back = (ImageButton) findViewById(Util.getResourceId("jzyx_user_center_window_back", "id"));
        if (back != null) {
            back.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            // Back and close both just finish, and neither sends a result.
                            finish();
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
        //关闭
        ImageButton close = (ImageButton) findViewById(Util.getResourceId("jzyx_user_center_window_close", "id"));
        if (close != null) {
            close.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            finish();
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
        //切换账号
        Button chang_account = (Button) findViewById(Util.getResourceId("jzyx_user_center_select_account", "id"));
        if (chang_account != null) {
            chang_account.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            // fromFlag "UserCenterActivity" makes StartActivity's back reopen this
                            // screen. This screen finishes so it is not left beneath
                            // StartActivity.
                            Intent intent = new Intent(UserCenterActivity.this, StartActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("fromFlag", "UserCenterActivity");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }
        //绑定账号
        Button bind_account = (Button) findViewById(Util.getResourceId("jzyx_user_center_bind_account", "id"));
        if (bind_account != null) {
            bind_account.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick() {
                            // GuestBindShowActivity's back checks the same flag and reopens this
                            // screen.
                            Intent intent = new Intent(UserCenterActivity.this, GuestBindShowActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("fromFlag", "UserCenterActivity");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    }
            );
        }

    }
}
