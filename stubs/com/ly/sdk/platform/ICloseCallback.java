// Stand-in for the LY SDK's ICloseCallback (outside code that can't be had).
package com.ly.sdk.platform;

public interface ICloseCallback {
    void onSuccess();

    void onFailed();
}
