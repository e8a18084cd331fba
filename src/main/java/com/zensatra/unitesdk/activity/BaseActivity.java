/*
 * Base for the SDK's dialog-style screens. Each onCreate sets the locale from JZThirdHelper's
 * language setting on the resources, then sizes and places the window from the screen metrics and
 * orientation. Subclasses inflate their layouts after calling onCreate, and they may pass a window
 * gravity. The back key is ignored. passwordShowOrHideen wires an icon that toggles an EditText
 * between masked and plain text.
 */
package com.zensatra.unitesdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.Util;

import java.util.Locale;

/**
 * @Description BaseActivity
 */
public class BaseActivity extends Activity {

    /**
     * The gravity that resizeActivty applies. It stays centred unless the two-argument onCreate
     * replaces it.
     */
    private int gravity = Gravity.CENTER;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        config.locale = getLanguage();
        Resources resources = getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        resizeActivty();
    }

    protected void onCreate(Bundle savedInstanceState, int gravity) {
        // Stored before super.onCreate and resizeActivty so the window uses the caller's gravity.
        this.gravity = gravity;
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        Resources resources = getResources();
        config.locale = getLanguage();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        resizeActivty();
    }


    private Locale getLanguage() {
        // "tw" maps to traditional Chinese and "en" to English. "zh", any other value and null all
        // give Chinese.
        String lg = JZThirdHelper.getInstance().getLanguage();
        if ("tw".equals(lg)) {
            return Locale.TRADITIONAL_CHINESE;
        } else if ("en".equals(lg)) {
            return Locale.ENGLISH;
        } else if ("zh".equals(lg)) {
            return Locale.CHINESE;
        } else {
            return Locale.CHINESE;
        }
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    public void startTimer(long timerMillis) {
    }

    public void resetTimer() {
    }

    public void resizeActivty() {
        getWindow().setGravity(gravity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // In landscape the size comes from heightPixels. For a 2340x1080 display: width = 1080*0.8
        // = 864, height = 864*0.94 = 812.16, truncated to 812.
        if ("landscape".equals(JZThirdHelper.getInstance().getOrientation())) {
            p.width = (int) (screen_height * 0.8); // 宽度设置为屏幕的0.8
            p.height = (int) (p.width * 0.94);
        } else {
            p.width = (int) (screen_width * 0.8); // 宽度设置为屏幕的0.8
            p.height = (int) (p.width * 0.94);
        }
        getWindow().setAttributes(p);
    }

    /**
     * The empty body makes the back key do nothing, so subclasses that don't override it close
     * only through their own controls.
     */
    @Override
    public void onBackPressed() {
    }


    public void passwordShowOrHideen(final ImageView imageView, final EditText pwdText) {
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is exact equality: only the plain visible-password type set by the else
                    // branch counts as shown. Any other type switches the field to visible.
                    if (pwdText.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        pwdText.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        imageView.setImageResource(Util.getResourceId("jzyx_password_unvisible", "drawable"));
                    } else {
                        pwdText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        imageView.setImageResource(Util.getResourceId("jzyx_password_visible", "drawable"));
                    }
                    // After the input type changes, the cursor is placed at the end of the text.
                    CharSequence text = pwdText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            });
        }
    }

}
