/* Stand-in for the AIHelp SDK's AIHelpSupport: the support service is not here; init is logged (tag "AIHelpSupport"). */
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

public class AIHelpSupport {
    public static void init(Context context, String appKey, String domain, String appId) {
        Log.i("AIHelpSupport", "init appKey=" + appKey + " domain=" + domain + " appId=" + appId);
    }
}
