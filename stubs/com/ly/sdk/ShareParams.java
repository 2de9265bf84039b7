// Stand-in for the LY SDK's ShareParams (outside code that can't be had).
package com.ly.sdk;

public class ShareParams {
}
