/*
 * Each override calls the Cocos2dxActivity version first and then the SdkClass singleton method of
 * the same name. The SDK therefore handles each event after the engine has. onCreate passes this
 * activity to SdkClass.init before the framework can deliver any other callback that is forwarded
 * here. onRequestPermissionsResult is the one override whose SdkClass method has a different name:
 * onRequestPermissionResult, without the s.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts SdkClass and hands each lifecycle callback on to it for the SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's own setup runs first, so the activity is fully created by the time
        // SdkClass.init receives it.
        super.onCreate(savedInstanceState);
        SdkClass.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkClass.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkClass.getInstance().onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkClass.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkClass.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkClass.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkClass.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkClass.getInstance().onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // StartTest expects the new orientation to reach the SDK log, for example 2 for
        // ORIENTATION_LANDSCAPE.
        SdkClass.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkClass.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are passed through unchanged; StartTest checks that two empty arrays are
        // logged as "[] []".
        SdkClass.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
