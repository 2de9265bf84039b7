// Stand-in for the LY SDK's LRealNameInfo (outside code that can't be had).
package com.ly.sdk.verify;

public class LRealNameInfo {
}
