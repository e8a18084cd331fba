/*
 * Checks that launching the manifest's launcher runs under the app's Application and leaves the
 * shared instances in place. These are the Application and activity singletons, and the SDK helper
 * bound to the activity with its language and orientation.
 */
package com.zensatra;

import com.zensatra.dyqlb.AppApplication;
import com.zensatra.unitesdk.core.JZThirdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsUnderTheApplicationAndInitialisesTheSdk() {
        AppActivity activity = TestSupport.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getInstance());
        assertSame(activity, AppActivity.getInstance());
        JZThirdHelper sdk = JZThirdHelper.getInstance();
        assertSame(activity, sdk.getContext());
        assertEquals("tw", sdk.getLanguage());
        assertEquals("portrait", sdk.getOrientation());
        assertTrue(activity.findViewById(android.R.id.content) != null);
        // Exactly one log under each of these tags shows the start initialises them once.
        assertEquals(1, ShadowLog.getLogsForTag("BUGLY_UTIL").size());
        assertEquals(1, ShadowLog.getLogsForTag("ADJUST").size());
    }
}
