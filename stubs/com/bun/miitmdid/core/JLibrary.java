/* Stand-in for the MSA device-id SDK's JLibrary: there is no native library to load; init is logged (tag "JLibrary"). */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry " + context.getPackageName());
    }
}
