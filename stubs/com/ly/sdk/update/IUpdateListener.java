// Stand-in for the LY SDK's IUpdateListener (outside code that can't be had).
package com.ly.sdk.update;

public interface IUpdateListener {
}
