/* Stand-in for MiitHelper, the app-side helper of the MSA device-id SDK sample: with no MSA service here,
   the id given (at once, on the calling thread) is the device's ANDROID_ID. */
package com.three;

import android.content.Context;
import android.provider.Settings;

public class MiitHelper {
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        appIdsUpdater.OnIdsAvalid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
