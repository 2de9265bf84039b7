// Stand-in for the Cocos2d-x engine's JS bridge (an engine, not rebuilt): there is no JS engine here, so
// each script is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("Cocos2dxJS", "evalString " + script);
    }
}
