/*
 * Shows a welcome screen with a login greeting and closes it by itself when a 1.6-second countdown
 * ends. A static field points to the newest instance, and any earlier instance still open is
 * finished when a new one is created. onCreate starts the timer, fills in the text and reads the
 * theme's close animations, which finish() then plays.
 */
package com.zensatra.unitesdk.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zensatra.unitesdk.common.CountTimer;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.Util;

public class WelcomeActivity extends BaseActivity {

    /**
     * Newest created instance; onDestroy clears it only while it still points to that instance, so
     * a newer screen's reference is kept.
     */
    private static WelcomeActivity shownWelcome;

    private CountTimer countTimer;

    protected int activityCloseEnterAnimation;

    protected int activityCloseExitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, Gravity.TOP);
        setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_welcome", "layout"), null));
        // An older welcome screen that is not already closing is dismissed before this one takes
        // its place.
        if (shownWelcome != null && !shownWelcome.isFinishing()) {
            shownWelcome.finish();
            overridePendingTransition(Util.getResourceId("jzyx_welcome_activity_close", "anim"), 0);
        }

        shownWelcome = this;

        // Close the welcome screen automatically after 1.6 seconds
        countTimer = new CountTimer(1600L, Util.countDownInterval, new RequestListener() {
            @Override
            public void onResult(RequestResult result, final String reason) {
                if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == result) {
                     finish();
                }
            }
        });
        countTimer.start();

        String format = Util.getText("jzyx_welcome_content_title");
        TextView tv = (TextView) findViewById(Util.getResourceId("jzyx_welcome_content_tw", "id"));
        // The text resource is a format string; the login code fills its placeholder.
        tv.setText(String.format(format, JZUser.getLoginCodeExt()));

        // First lookup gets the theme's window animation style; the second reads the close
        // animations from that style, giving 0 if an attribute is absent.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
        int windowAnimationStyleResId = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();

        styledAttributes = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        activityCloseEnterAnimation = styledAttributes.getResourceId(0, 0);
        activityCloseExitAnimation = styledAttributes.getResourceId(1, 0);
        styledAttributes.recycle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        shownWelcome.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callback cannot call finish on an activity that is already
        // destroyed.
        if (null != countTimer)
            countTimer.cancel();
        if (shownWelcome == this)
            shownWelcome = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the theme close animations read in onCreate; they are 0 if finish runs before they
        // are set.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }
}
