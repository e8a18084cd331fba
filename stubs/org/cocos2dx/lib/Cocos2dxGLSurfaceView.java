/* Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: a GLSurfaceView with no renderer
   (the engine is not here), shown as a plain dark surface. */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(16, 16, 24));
    }
}
