// Stand-in for the Lebian SDK (outside code that can't be had): logs and keeps the privacy flag.
package com.excelliance.lbsdk;

import android.app.Application;
import android.util.Log;

public class LebianSdk {
    private static boolean privacyChecked;

    public static void setPrivacyChecked(Application application) {
        privacyChecked = true;
        Log.d("LebianSdk", "setPrivacyChecked " + privacyChecked);
    }
}
