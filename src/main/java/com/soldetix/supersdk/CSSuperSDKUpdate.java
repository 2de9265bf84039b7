/*
 * Supplies the IUpdate plugin's behaviour. needUpdate compares a version number stored in the
 * private sp_announcement preferences with the installed package's versionCode. OpenReviewInTapTap
 * opens a game detail page through a custom URI scheme and falls back to a web URL, reporting
 * success to the caller as a JSON string from callBackStr. dp2px and getDisplayMetrics are
 * standalone helpers that scale dp values by the default display's density.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ly.sdk.IUpdate;
import com.ly.sdk.LYSDK;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.update.IUpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CSSuperSDKUpdate implements IUpdate {

    /**
     * Preferences file holding UPDATE_GAME_VERSION; it is only read in this class.
     */
    private final static String SP_ANNOUNCEMENT = "sp_announcement";

    public final static String UPDATE_GAME_VERSION = "update_game_version";

    public final static String NEED_UPDATE_GAME = "need_update_game";

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports support for every method name without checking it.
        return true;
    }

    @Override
    public void init(Activity activity) {
        LYSDK.getInstance().getSDKParams();
        Log.i("LYSDK", "CSSuperSDKUpdate init done");
    }

    @Override
    public void updateGame(IUpdateListener listener) {
        Log.i("LYSDK", "updateGame call done");
    }

    @Override
    public boolean needUpdate(Activity activity) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_ANNOUNCEMENT, Context.MODE_PRIVATE);
        try {
            // A missing key gives 0, which is never above the versionCode, so no update is
            // reported; a stored 12 against an installed 10 returns true.
            final int updateGameVersion = sharedPreferences.getInt(UPDATE_GAME_VERSION, 0);
            return updateGameVersion > getVersionCode(activity);
        } catch (Exception e) {
            com.ly.sdk.log.Log.e("LYSDK","getneedUpdate Exception ",e);
        }

        return false;
    }

    private int  getVersionCode(Context ctx) {
        try {

            PackageManager pm = ctx.getPackageManager();
            PackageInfo p = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            return p.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("LYSDK", "getVersionCode PackageManager.NameNotFoundException ", e);
            // Returning 0 means any positive stored version makes needUpdate report an update.
            return 0;
        }
    }

    @Override
    public boolean isSupportOpenReviewInTapTap() {
        return true;
    }

    @Override
    public void OpenReviewInTapTap(ICallBack iCallBack) {
        // The game id is concatenated unencoded into both the scheme URI and the fallback URL.
        String hykb_gameId = LYSDK.getInstance().getSDKParams().getString("hykb_gameId");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("hykb://openTopic?type=gamedetail&gameId=" + hykb_gameId);
        intent.setData(uri);
        // resolveActivity confirms some app handles the scheme before starting it; only this
        // branch reports code 0 to the callback, and the web fallback never calls it.
        if (intent.resolveActivity(LYSDK.getInstance().getContext().getPackageManager()) != null) {
            LYSDK.getInstance().getContext().startActivity(intent);
            Log.d("LYSDK", "打开好游快爆游戏详情页成功");
            iCallBack.onResult(callBackStr(0, "打开好游快爆游戏详情页成功"));
        } else {
            String url = "https://www.3839.com/a/" + hykb_gameId + ".htm?from=hykb";
            openWebViewByUrl(url);
        }

    }

    private void openWebViewByUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The browser intent is not pre-resolved, so a failure shows up as an exception that is
        // logged and swallowed here.
        try {
            LYSDK.getInstance().getContext().startActivity(intent);
            Log.d("LYSDK", "打开好游快爆游戏web页面成功");
        } catch (Exception e) {
            Log.d("LYSDK", "打开好游快爆游戏web页面异常", e);
        }

    }


    private String callBackStr(int errCode, String errMsg) {
        // Builds an object with code and msg; if a put fails, the partly built object is still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", errCode);
            jsonObject.put("msg", errMsg);
        } catch (JSONException e) {
            Log.d("LYSDK", "构建回调结果失败");
        }

        return jsonObject.toString();
    }

    public static float dp2px(Context context, int dp) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return dp * displayMetrics.density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // With a null context or no window service, the metrics keep their unfilled defaults, and
        // dp2px scales by that density.
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

}
