// Stand-in for the LY SDK's ICallBack (outside code that can't be had).
package com.ly.sdk.platform;

public interface ICallBack {
    void onResult(String message);
}
