/*
 * Connects the Cocos2d-x JavaScript layer with the LY platform SDK on Android. One shared instance
 * holds the activity, the SDK user id and token, and a one-thread executor that runs ReportTask
 * jobs. init must run first: it stores the activity, creates the executor, shows the protocol
 * dialog and calls initSdk only after the user agrees. The initSdk listener turns SDK results into
 * G_PlatformProxy JavaScript calls, queued on the GL thread. Most static sdk* methods read that
 * shared state and forward to LYPlatform or LYSDK, and the on* methods pass activity lifecycle
 * events to LYSDK.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import permission.PermissionCallback;
import permission.PermissionRequest;

import com.excelliance.lbsdk.LebianSdk;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.ShareParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.log.Log;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.platform.IServiceMsgListener;
import com.ly.sdk.platform.LYInitListener;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.plugin.LYShare;
import com.ly.sdk.protocol.IPrivacySettingListener;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkClass {
    /**
     * Created by the first getInstance call; sdkReport and sdkGetPublicData read this field
     * directly, so they need an instance that already exists.
     */
    private static SdkClass mInstance;
    /**
     * Set only by init; every method that uses the activity or the executor assumes init has
     * already run.
     */
    private AppActivity mainActivity;
    /**
     * Counter advanced by jsCheckHotUpdate and set to 1 by resetSdkInitState; as a static int it
     * starts at 0.
     */
    private static int sdkInitState;
    /**
     * Filled from the login token when the SDK reports code 4; until then it is empty and sdkToken
     * is null.
     */
    public String sdkId = "";
    public String sdkToken = null;

    /**
     * A single worker thread, so report tasks run one at a time in the order they are submitted;
     * it stays null until init.
     */
    ExecutorService executorService;
    /**
     * Hands the URL to whatever app handles ACTION_VIEW; the NEW_TASK flag lets that app start in
     * its own task.
     */
    private void downloadByWeb(AppActivity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static SdkClass getInstance() {
        if (mInstance == null) {
            mInstance = new SdkClass();
        }
        return mInstance;
    }

    /**
     * Returns false when the application has no meta-data bundle, when the "quitdialog" key is
     * absent (Bundle.getBoolean defaults to false), or when the package lookup fails.
     */
    private boolean getMetaDataFromApp() {
        boolean result = false;
        PackageManager packageManager = mainActivity.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if(metaData == null) {
                return false;
            }
            result = metaData.getBoolean("quitdialog");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getPackageName() {
        return mainActivity.getPackageName();
    }

    /**
     * Parses both JSON strings in order; if a key is missing, the fields set before it keep their
     * values, the rest stay at their defaults, and the params are still returned. The price is
     * account times 100, so account 6 gives 600. productId fills both the game order id and the
     * product id, and the description is read from the key "productDecs" as spelled.
     */
    private PayParams getPayParams(String role, String product){
        PayParams params = new PayParams();
        try {
            JSONObject productJson = new JSONObject(product);
            params.setBuyNum(1);
            params.setExtension(productJson.getString("customData"));
            params.setPrice(productJson.getInt("account")*100);
            params.setGameOrderId(productJson.getString("productId"));
            params.setProductId(productJson.getString("productId"));
            params.setProductName(productJson.getString("productName"));
            params.setProductDesc(productJson.getString("productDecs"));
            JSONObject roleJson = new JSONObject(role);
            params.setRoleId(roleJson.getString("role_id"));
            params.setRoleLevel(roleJson.getInt("role_level"));
            params.setRoleName(roleJson.getString("role_name"));
            params.setServerId(roleJson.getString("server_id"));
            params.setServerName(roleJson.getString("server_name"));
            params.setVip(roleJson.getString("vip"));
            params.setCoinNum(roleJson.getInt("money_num"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("t","mms = json数据解析失败 ");
        }
        return params;
    }

    public static int getSdkInitState() {
        return sdkInitState;
    }

    /**
     * Reads the same role keys as getPayParams. On a parse error it returns a partly filled object
     * instead of throwing.
     */
    private UserExtraData getSdkUserExtraData(String role){
        UserExtraData data = new UserExtraData();
        try {
            JSONObject json = new JSONObject(role);
            data.setRoleID(json.getString("role_id"));
            data.setRoleLevel(json.getInt("role_level"));
            data.setRoleName(json.getString("role_name"));
            data.setServerID(json.getString("server_id"));
            data.setServerName(json.getString("server_name"));
            data.setVip(json.getString("vip"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("t","mms = json数据解析失败 ");
        }
        return data;
    }

    /**
     * The first call, with the state at 0, only raises it to 1 and sends nothing to JavaScript.
     * Each later call evaluates G_PlatformProxy.jsCheckHotUpdate. For example, state 0 leads to no
     * call and then state 1; the next call runs the JS and sets the state to 2.
     */
    public static void jsCheckHotUpdate() {
        if(sdkInitState >= 1) {
            SdkClass.getInstance().mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("G_PlatformProxy.jsCheckHotUpdate();");
                }
            });
        }
        sdkInitState++;
    }
    /**
     * Setting the state to 1 makes the next jsCheckHotUpdate call reach JavaScript immediately
     * instead of being skipped.
     */
    public static void resetSdkInitState() {
        sdkInitState = 1;
    }
    public void jsGameExit() {
        // Cocos2dxJavascriptJavaBridge.evalString is run through runOnGLThread, because the
        // JavaScript engine runs on the GL thread and not on the SDK callback thread.
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("G_PlatformProxy.jsGameExit();");
            }
        });
    }

    public void jsLogin() {
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("LYSDK", "jsLogin  android");
                Cocos2dxJavascriptJavaBridge.evalString("G_PlatformProxy.jsLogin();");
            }
        });
        // The report is queued on the executor after the JS call is posted, so the two run on
        // separate threads with no fixed order between them.
        report("start_game_page");
    }

    public void jsLoginFail() {
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("G_PlatformProxy.jsLoginFail();");
            }
        });
    }

    public void jsLoginOut() {
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("G_PlatformProxy.jsLoginOut();");
            }
        });
    }

    public HashMap<String,String> getSdkPublicData(){
        return LYPlatform.getInstance().getPublicData(mainActivity);
    }

    public void init(AppActivity activity) {
        mainActivity = activity;
        // Keeps the screen on for as long as this activity window is shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The executor is created here, so report and sdkReport work only after init.
        executorService= Executors.newFixedThreadPool(1);
        // SDK initialization waits for agreement; if the user never agrees, initSdk and the
        // open_game report never happen.
        LYPlatform.getInstance().showProtocol(SdkClass.getInstance().mainActivity, new IProtocolListener() {
            @Override
            public void onAgreed() {
                LebianSdk.setPrivacyChecked(SdkClass.getInstance().mainActivity.getApplication());
                SdkClass.getInstance().initSdk();
                report("open_game");
            }
        });
    }


    /**
     * Another start path: initSdk and the open_game report run only when the storage permissions
     * are granted, and a denial does nothing.
     */
    public void initPermission() {
        PermissionRequest.with(mainActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(
                        new PermissionCallback() {
                            @Override
                            public void onDenied(List permissionList, boolean isAllGranted) {
                            }

                            @Override
                            public void onGranted(List permissionList, boolean isAllGranted) {
                                SdkClass.getInstance().initSdk();
                                report("open_game");
                            }
                        });
    }
    public void initSdk(){
        // One listener receives every SDK result for init, login, payment, exit and logout, and
        // forwards each one to JavaScript or to a report.
        LYPlatform.getInstance().init(mainActivity, new LYInitListener() {
            /**
             * 初始化回调
             *
             * @param code
             *
             * 返回码为：
             *
             * 1，初始化成功
             * 2，初始化失败
             *
             * @param initMsg  返回消息说明
             */
            @Override
            public void onInitResult(int code, String initMsg) {
                Log.d("LYSDK", "init result.code:"+code+";msg:"+initMsg);
                // On success the report is queued first, then jsCheckHotUpdate runs. Because that
                // call skips JavaScript while the state is 0, whether the JS runs depends on any
                // earlier calls or resets.
                if (code == 1) {
                    report("SDK_initialize_finish");
                    jsCheckHotUpdate();
                } else if (code == 2) {
                    Toast.makeText(SdkClass.getInstance().mainActivity, "初始化失败", Toast.LENGTH_LONG).show();
                }
            }
            /**
             * 登录回调，返回码 4 视为登录成功，其余视为失败
             *
             * @param uToken  登录令牌
             */
            @Override
            public void onLoginResult(int code, UToken uToken) {
                Log.d("LYSDK", "onLoginResult result.code:"+code+";msg:"+uToken);
                if (code == 4) {
                    // The id and token are stored before jsLogin, so code that reads sdkGetUID or
                    // sdkGetToken after the JS login callback sees the new values.
                    SdkClass.getInstance().sdkId = String.valueOf(uToken.getUserID());
                    SdkClass.getInstance().sdkToken = uToken.getToken();
                    jsLogin();
                    HashMap<String,String> publicData = getSdkPublicData();
                    HashMap<String,Object> param = new HashMap<>();
                    // Keys absent from the public data map give null values in the report
                    // parameters.
                    param.put("account_id",publicData.get("account_id"));
                    param.put("account_num",publicData.get("channel_account_id"));
                    param.put("phone",publicData.get("phone"));
                    report("sdk_login_notification",param);
                } else {
                    jsLoginFail();
                }
            }
            /**
             * 支付回调
             */
            @Override
            public void onPayResult(int code, String msg) {
                Log.d("LYSDK", "onPayResult result.code:"+code+";msg:"+msg);
            }
            /**
             * 退出游戏回调，返回码 36 时结束游戏进程
             */
            @Override
            public void onExit(int code) {
                Log.d("LYSDK", "init onExit.code:"+code);
                if (code == 36) {
                    // The activity is finished and then the process is ended with status 0.
                    SdkClass.getInstance().mainActivity.finish();
                    System.exit(0);
                }
            }
            /**
             * 注销登录回调
             */
            @Override
            public void onLogout() {
                jsLoginOut();
            }

            @Override
            public void onSwitchAccount(UToken uToken) {

            }

            @Override
            public void onRealNameResult(LRealNameInfo lRealNameInfo) {

            }

        });
    }

    /**
     * The methods from here on pass Android activity events and permission results straight to
     * LYSDK without any handling of their own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    public void onDestroy() {
        LYSDK.getInstance().onDestroy();
    }
    public void onStart() {
        LYSDK.getInstance().onStart();
    }

    public void onRestart() {
        LYSDK.getInstance().onRestart();
    }

    public void onResume() {
        LYSDK.getInstance().onResume();
    }

    public void onPause() {
        LYSDK.getInstance().onPause();
    }

    public void onStop() {
        LYSDK.getInstance().onStop();
    }

    public void onConfigurationChanged(Configuration config) {
        LYSDK.getInstance().onConfigurationChanged(config);
    }

    public void onNewIntent(Intent intent) {
        LYSDK.getInstance().onNewIntent(intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] result) {
        LYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, result);
    }

    // ======================自定义===================
    public static void sdkShowServicer(String role){
        // The role JSON is parsed the same way as in getSdkUserExtraData, so bad JSON still opens
        // the servicer with partial data.
        LYPlatform.getInstance().showServicer( getInstance().getSdkUserExtraData(role));
    }
    public static void sdkLogout(){
        LYPlatform.getInstance().logout();
    }

    public static void sdkShowProtocol(){
        // Unlike init, agreeing here only closes the dialog; the empty listener starts nothing.
        LYPlatform.getInstance().showProtocol(getInstance().mainActivity, new IProtocolListener() {
            @Override
            public void onAgreed() {
            }
        });
    }

    public static boolean sdkIsCanShowPrivacySetting(){
        return LYPlatform.getInstance().isCanShowPrivacySetting();
    }

    public static boolean sdkIsCanShowProtocol(){
        return LYSDK.getInstance().getIsProtocol();
    }

    public static void sdkShowPrivacySetting(){
        LYPlatform.getInstance().showPrivacySetting(new IPrivacySettingListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        });
    }


    public static boolean sdkIsSupportTaptapView(){
       return LYPlatform.getInstance().isSupportTaptapView();
    }

    public static void sdkOpenTaptapView(){
        LYPlatform.getInstance().openReviewInTapTap(new ICallBack() {
            @Override
            public void onResult(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    // optInt returns 0 when "code" is missing, so a reply without a code is
                    // treated as success and shows no toast.
                    int code = json.optInt("code");
                    if (code != 0) {
                        Toast.makeText(getInstance().mainActivity, "未安装Taptap应用，请安装后再进行尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("tag", "JSONException=" + message, e);
                }
            }
        });
    }

    public static boolean sdkIsCanShowServicer(){
        return LYPlatform.getInstance().isCanShowServicer();
    }

    public static boolean sdkIsCanShowAccountCenter(){
        return LYPlatform.getInstance().isCanShowAccountCenter();
    }

    public static void sdkShowAccountCenter(){
        LYPlatform.getInstance().showAccountCenter();
    }

    public static String sdkGetDeviceInfo(){
        // Returns the MSA_OAID value from the OAID JSON, or an empty string if the JSON does not
        // parse or the key is missing, because getString throws on a missing key.
        String resjson = sdkGetOAIDParams();
        String oaid = "";
        try {
            JSONObject json = new JSONObject(resjson);
            oaid = json.getString("MSA_OAID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oaid;
    }

    public static String sdkGetOAIDParams(){
        return LYPlatform.getInstance().getOAIDParams();
    }

    public static int sdkGetNetworkType(){
        return Cocos2dxHelper.getNetworkType();
    }

    public static String sdkGetChannelSortId(){
        String sortId = LYPlatform.getInstance().getChannelSortId();
        // An empty or null channel sort id falls back to "1".
        if(TextUtils.isEmpty(sortId)) {
            sortId = "1";
        }
        return sortId;
    }

    public static void sdkGetServiceMessage(){
        LYPlatform.getInstance().queryServiceMessage(new IServiceMsgListener() {
            @Override
            public void onSuccess(int code, String msg) {
                Log.d("LYSDK", "onSuccess code: " + code +", msg: " + msg);
            }
            @Override
            public void onFailed(int code, String msg) {
                Log.d("LYSDK", "onFailed code: " + code +", msg: " + msg);
            }
        });
    }

    public static String sdkGetSignature(){
        // Delegates to SignatureUtils, which may return null.
        return SignatureUtils.getSignatureFingerprint(getInstance().mainActivity.getPackageManager(), getInstance().mainActivity.getPackageName());
    }

    public static String sdkGetUID(){
        return getInstance().sdkId;
    }

    public static String sdkGetToken(){
        return getInstance().sdkToken;
    }

    public static int sdkAndroidGetUseFgSdk(){
        // Always returns 0.
        return 0;
    }

    public static void sdkAndroidShowLogo(){

    }

    public static void sdkShowWebViewWithUrl(String url){
        // The toast is shown only when the platform calls onFailed; success does nothing.
        LYPlatform.getInstance().showWebViewWithUrl(getInstance().mainActivity, url, new ICloseCallback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onFailed() {
                Toast.makeText(getInstance().mainActivity, "渠道不支持该功能", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String sdkGetChannelID(){
        return String.valueOf(LYSDK.getInstance().getCurrChannel());
    }

    public static void sdkOpenUrl(String urlJson) {
        try {
            // Expects an object such as {"url":"..."}; bad JSON or a missing url key is logged and
            // nothing opens.
            JSONObject json = new JSONObject(urlJson);
            String url = json.getString("url");
            getInstance().downloadByWeb(getInstance().mainActivity, url);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("t","mms = 安装信息失败 ");
        }
    }

    public static void sdkToastMessage(String info){
        Toast.makeText(getInstance().mainActivity, info, Toast.LENGTH_LONG).show();
    }

    public static void sdkLogin(){
        // The report is queued before the login UI is called; the result comes back later through
        // onLoginResult.
        getInstance().report("pull_up_login_SDK");
        LYPlatform.getInstance().login(getInstance().mainActivity);
    }

    public static void sdkPay(String role, String product){
        // Payment goes ahead even if parsing failed, with whatever fields getPayParams managed to
        // fill.
        PayParams params = getInstance().getPayParams(role,product);
        LYPlatform.getInstance().pay(getInstance().mainActivity,params);
    }

    public static void sdkExit(){
        Log.d("LYSDK", "sdkExit");
        LYPlatform.getInstance().exitSDK();
    }

    public void sdkWxShare(ShareParams params){
        LYShare.getInstance().share(params);
    }

    public boolean sdkIsPluginInited(){
        return LYShare.getInstance().isPluginInited();
    }

    /**
     * Reads mInstance directly rather than through getInstance, so init() must already have run.
     */
    public static void sdkReport(String name, String value) {
        SdkClass ins = SdkClass.mInstance;
        // The value is passed on as a raw string, unlike report(name, param), which serializes a
        // map to JSON first.
        ins.executorService.submit(new ReportTask(ins.mainActivity, name, value));
    }

    public void sdkShowMumuSetShowSdkUiListener() {}

    public void report(String name) {
        // Sends the event with a null value.
        executorService.submit(new ReportTask(mainActivity, name, null));
    }

    public void report(String name, HashMap<String, Object> param) {
        // The map is turned into JSON text on the calling thread; only the sending runs on the
        // executor.
        String value = new JSONObject(param).toString();
        executorService.submit(new ReportTask(mainActivity, name, value));
    }

    public static String sdkGetUUID(){
        return LYPlatform.getInstance().getUUID(getInstance().mainActivity);
    }

    public static String sdkGetPublicData(){
        // Reads mInstance directly instead of calling getInstance, so it needs an instance that
        // already exists.
        HashMap<String,String> publicData = mInstance.getSdkPublicData();
        return new JSONObject(publicData).toString();
    }

    public static String sdkGetSessionID() {
        HashMap<String,String> publicData = getInstance().getSdkPublicData();
        // Returns null if the platform's public data has no session_id entry.
        return publicData.get("session_id");
    }


}
