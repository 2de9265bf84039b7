// Stand-in for the LY SDK's IUpdate (outside code that can't be had): the update plugin's interface.
package com.ly.sdk;

import android.app.Activity;

import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.update.IUpdateListener;

public interface IUpdate {
    boolean isSupportMethod(String methodName);

    void init(Activity activity);

    void updateGame(IUpdateListener listener);

    boolean needUpdate(Activity activity);

    boolean isSupportOpenReviewInTapTap();

    void OpenReviewInTapTap(ICallBack iCallBack);
}
