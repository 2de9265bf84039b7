// Stand-in for the LY SDK's IServiceMsgListener (outside code that can't be had).
package com.ly.sdk.platform;

public interface IServiceMsgListener {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
