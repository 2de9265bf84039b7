// Stand-in for the LY SDK's share plugin (outside code that can't be had): logs what it is asked to share.
package com.ly.sdk.plugin;

import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.ShareParams;

public class LYShare {
    private static LYShare instance;

    public static LYShare getInstance() {
        if (instance == null) {
            instance = new LYShare();
        }
        return instance;
    }

    public void share(ShareParams params) {
        Log.d("LYSDK", "share " + params);
    }

    /** True once LYPlatform.init has run. */
    public boolean isPluginInited() {
        return LYSDK.getInstance().getContext() != null;
    }
}
