// Stand-in for the LY SDK's settings (outside code that can't be had): the app's <meta-data>.
package com.ly.sdk;

import android.os.Bundle;

public class SDKParams {
    private final Bundle metaData;

    SDKParams(Bundle metaData) {
        this.metaData = metaData;
    }

    /** aapt keeps numeric and boolean values typed, so each comes back as its text; absent is null. */
    public String getString(String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
