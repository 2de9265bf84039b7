// Stand-in for the LY SDK's LYInitListener (outside code that can't be had).
package com.ly.sdk.platform;

import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

public interface LYInitListener {
    void onInitResult(int code, String initMsg);

    void onLoginResult(int code, UToken uToken);

    void onPayResult(int code, String msg);

    void onExit(int code);

    void onLogout();

    void onSwitchAccount(UToken uToken);

    void onRealNameResult(LRealNameInfo lRealNameInfo);
}
