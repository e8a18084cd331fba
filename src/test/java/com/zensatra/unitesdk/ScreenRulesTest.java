/*
 * Checks two behaviours on a StartActivity opened by LoginTest.loginScreen. passwordShowOrHideen
 * makes an eye icon switch an EditText between hidden and visible password input. The click guard
 * drops a tap that comes within a second of the last accepted one. The guard's time lives in the
 * JZThirdHelper singleton, so the test sets it directly.
 */
package com.zensatra.unitesdk;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zensatra.TestSupport;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.dyqlbhw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules the SDK screens share: BaseActivity's password toggle and CustomClickListener's fast-tap guard. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Test
    public void passwordToggleShowsAndHides() {
        StartActivity start = LoginTest.loginScreen(TestSupport.launch());
        // The views are built here rather than taken from the layout, so only the toggle's own
        // wiring is tested.
        ImageView eye = new ImageView(start);
        EditText password = new EditText(start);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText("secret");
        password.setSelection(0);
        start.passwordShowOrHideen(eye, password);

        eye.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(R.drawable.jzyx_password_visible, shadowOf(eye.getDrawable()).getCreatedFromResId());
        // After the toggle the cursor moves from 0 to 6, the end of "secret".
        assertEquals(6, password.getSelectionStart());

        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.jzyx_password_unvisible, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSecondTapWithinASecondIsIgnored() {
        StartActivity start = LoginTest.loginScreen(TestSupport.launch());
        View close = start.findViewById(R.id.jzyx_start_window_close);
        JZThirdHelper sdk = JZThirdHelper.getInstance();

        // 900 ms ago falls inside the second, so the tap is ignored. At 1000 ms the tap counts.
        // The tap right after it is ignored, because the accepted tap set a new last click time.
        sdk.setLastClickTime(System.currentTimeMillis() - 900);
        close.performClick();
        assertEquals(0, cancels());
        sdk.setLastClickTime(System.currentTimeMillis() - 1000);
        close.performClick();
        assertEquals(1, cancels());
        close.performClick();
        assertEquals(1, cancels());
    }

    private static int cancels() {
        return Collections.frequency(TestSupport.scripts(), "sdk.onLoginCancel()");
    }
}
