/* Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: the JS engine is not here, so
   evalString logs the script (tag "Cocos2dxJavascriptJavaBridge", message = the script text). */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        Log.i("Cocos2dxJavascriptJavaBridge", js);
    }
}
