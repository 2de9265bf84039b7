// Stand-in for the LY SDK's IProtocolListener (outside code that can't be had).
package com.ly.sdk.protocol;

public interface IProtocolListener {
    void onAgreed();
}
