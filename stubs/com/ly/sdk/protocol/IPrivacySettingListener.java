// Stand-in for the LY SDK's IPrivacySettingListener (outside code that can't be had).
package com.ly.sdk.protocol;

public interface IPrivacySettingListener {
    void onSuccess();

    void onFailed();
}
