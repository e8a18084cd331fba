/*
 * Only logs an init line under TAG; AppActivity.onCreate calls it.
 */
package com.zensatra;

import android.content.Context;
import android.util.Log;

public class BuglyUtil {
	public static String TAG = "BUGLY_UTIL";
	static void init(Context context){
		Log.i(TAG, "init: ");
	}
}
