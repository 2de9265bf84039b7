// Stand-in for the LY SDK's LYSDK (a sign-in/billing SDK, not rebuilt): its settings are the app's
// <meta-data>, its context is the activity given to LYPlatform.init, and lifecycle calls are logged.
package com.ly.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Arrays;

public class LYSDK {
    private static final String TAG = "LYSDK";
    private static LYSDK instance;
    private Activity context;

    public static LYSDK getInstance() {
        if (instance == null) {
            instance = new LYSDK();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        try {
            return new SDKParams(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getCurrChannel() {
        return Integer.parseInt(getSDKParams().getString("LY_CHANNEL"));
    }

    public boolean getIsProtocol() {
        return Boolean.parseBoolean(getSDKParams().getString("LY_PROTOCOL"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onConfigurationChanged(Configuration config) {
        Log.d(TAG, "onConfigurationChanged " + config.orientation);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] result) {
        Log.d(TAG, "onRequestPermissionResult " + Arrays.toString(permissions) + " " + Arrays.toString(result));
    }
}
