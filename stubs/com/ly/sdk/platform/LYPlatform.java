// Stand-in for the LY SDK's LYPlatform (a sign-in/billing SDK, not rebuilt): init loads the update plugin
// named in the settings, the protocol is agreed, sign-in is a local guest account, billing always
// answers unpaid, and the SDK's own screens only log what they were given.
package com.ly.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ly.sdk.IUpdate;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.protocol.IPrivacySettingListener;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.update.IUpdateListener;
import com.ly.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class LYPlatform {
    private static final String TAG = "LYSDK";
    private static final int INIT_SUCCESS = 1, INIT_FAILED = 2, LOGIN_SUCCESS = 4, LOGIN_FAILED = 5;
    private static final int PAY_UNPAID = 11, EXIT_CONFIRMED = 36;
    private static LYPlatform instance;
    private LYInitListener listener;
    private IUpdate plugin;
    private String sessionId;
    private UToken account;

    public static LYPlatform getInstance() {
        if (instance == null) {
            instance = new LYPlatform();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ly_sdk", Context.MODE_PRIVATE);
    }

    public void init(Activity activity, LYInitListener listener) {
        this.listener = listener;
        LYSDK.getInstance().setContext(activity);
        sessionId = UUID.randomUUID().toString();
        String pluginName = LYSDK.getInstance().getSDKParams().getString("LY_UPDATE_PLUGIN");
        try {
            plugin = (IUpdate) Class.forName(pluginName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            plugin = null;
        }
        boolean loaded = plugin != null;
        if (loaded) {
            plugin.init(activity);
            if (plugin.needUpdate(activity)) {
                plugin.updateGame(new IUpdateListener() {
                });
            }
        }
        // The SDK answers init later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitResult(loaded ? INIT_SUCCESS : INIT_FAILED,
                loaded ? "init success" : "update plugin not found: " + pluginName));
    }

    public void showProtocol(Activity activity, IProtocolListener l) {
        Log.d(TAG, "showProtocol: agreed");
        l.onAgreed();
    }

    public void login(Activity activity) {
        if (plugin == null) {
            listener.onLoginResult(LOGIN_FAILED, null);
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int id = prefs.getInt("user_id", 0);
        if (id == 0) {
            id = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            prefs.edit().putInt("user_id", id).apply();
        }
        account = new UToken(id, UUID.randomUUID().toString());
        listener.onLoginResult(LOGIN_SUCCESS, account);
    }

    public void logout() {
        account = null;
        listener.onLogout();
    }

    public void exitSDK() {
        listener.onExit(EXIT_CONFIRMED);
    }

    public void pay(Activity activity, PayParams params) {
        Log.d(TAG, "pay " + params);
        listener.onPayResult(PAY_UNPAID, "not paid");
    }

    public HashMap<String, String> getPublicData(Activity activity) {
        HashMap<String, String> data = new HashMap<>();
        data.put("session_id", sessionId);
        if (account != null) {
            data.put("account_id", String.valueOf(account.getUserID()));
            data.put("channel_account_id", LYSDK.getInstance().getCurrChannel() + "_" + account.getUserID());
        }
        return data;
    }

    public String getUUID(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getOAIDParams() {
        try {
            return new JSONObject().put("MSA_OAID", getUUID(LYSDK.getInstance().getContext())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getChannelSortId() {
        return LYSDK.getInstance().getSDKParams().getString("LY_CHANNEL_SORT_ID");
    }

    public boolean isSupportTaptapView() {
        return plugin != null && plugin.isSupportOpenReviewInTapTap();
    }

    public void openReviewInTapTap(ICallBack cb) {
        if (plugin != null) {
            plugin.OpenReviewInTapTap(cb);
        } else {
            cb.onResult("{\"code\":1,\"msg\":\"no update plugin\"}");
        }
    }

    public void showWebViewWithUrl(Activity activity, String url, ICloseCallback cb) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            cb.onSuccess();
        } else {
            cb.onFailed();
        }
    }

    public void queryServiceMessage(IServiceMsgListener l) {
        if (account != null) {
            l.onSuccess(0, "no new message");
        } else {
            l.onFailed(-1, "not signed in");
        }
    }

    public void showServicer(UserExtraData data) {
        Log.d(TAG, "showServicer " + data);
    }

    public void showAccountCenter() {
        Log.d(TAG, "showAccountCenter");
    }

    public void showPrivacySetting(IPrivacySettingListener l) {
        Log.d(TAG, "showPrivacySetting");
        l.onSuccess();
    }

    public boolean isCanShowPrivacySetting() {
        return true;
    }

    public boolean isCanShowServicer() {
        return true;
    }

    public boolean isCanShowAccountCenter() {
        return true;
    }
}
