// Stand-in for the Cocos2d-x engine's helper (an engine, not rebuilt): the network type from
// ConnectivityManager.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Cocos2dxHelper {
    static Activity activity;

    /** 0 no network, 1 wifi, 2 mobile. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
