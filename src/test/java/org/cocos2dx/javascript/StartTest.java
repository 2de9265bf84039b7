/*
 * Tests the start path and what it depends on. Host.start builds AppActivity against a fresh
 * loopback log server and a signed package. The tests then check the privacy flag, the startup
 * reports and the window flag, how start behaves when the update plugin is missing, SDK init
 * through a permission answer, the static sdkInitState, the forwarding of every lifecycle
 * callback, and the ordering and failure handling of reports.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Host.evaluated;
import static org.cocos2dx.javascript.Host.logged;
import static org.cocos2dx.javascript.Host.nextReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startAgreesProtocolInitsSdkAndReports() throws Exception {
        AppActivity activity = Host.start().get();
        // Start sets the privacy flag before anything else is checked.
        assertTrue(logged("LebianSdk", "setPrivacyChecked true"));
        JSONObject open = nextReport();
        assertEquals("open_game", open.getString("event"));
        // open_game comes first and its value is JSON null; SDK_initialize_finish follows.
        assertTrue(open.isNull("value"));
        assertEquals("SDK_initialize_finish", nextReport().getString("event"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void withoutUpdatePluginInitFailsToastsAndSignInFails() throws Exception {
        // Pointing LY_UPDATE_PLUGIN at another class name makes init fail with an "init failed"
        // toast. Sign-in then calls jsLoginFail, and the review view is unsupported, with a toast
        // asking the user to install the app.
        Host.metaData().putString("LY_UPDATE_PLUGIN", "com.soldetix.supersdk.Missing");
        Host.start();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        SdkClass.sdkLogin();
        assertTrue(evaluated("G_PlatformProxy.jsLoginFail();"));
        assertFalse(SdkClass.sdkIsSupportTaptapView());
        SdkClass.sdkOpenTaptapView();
        assertEquals("未安装Taptap应用，请安装后再进行尝试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initPermissionInitsSdkOnlyWhenGranted() throws Exception {
        AppActivity activity = Host.start().get();
        // Sends the startup reports and discards them, so only this test's reports are seen.
        Host.settle();
        SdkClass.getInstance().initPermission();
        Host.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        SdkClass.sdkReport("after_denied", null);
        // After a denial no init reports are sent, so the next report is the one sent after it.
        assertEquals("after_denied", nextReport().getString("event"));

        SdkClass.getInstance().initPermission();
        Host.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("open_game", nextReport().getString("event"));
        // A grant runs init again, which sends open_game and SDK_initialize_finish.
        assertEquals("SDK_initialize_finish", nextReport().getString("event"));
    }

    @Test
    public void hotUpdateCheckFiresFromSecondCall() throws Exception {
        Field state = SdkClass.class.getDeclaredField("sdkInitState");
        state.setAccessible(true);
        // Sets the static state to 0 through reflection before start, so the assertions see it
        // move from 0.
        state.setInt(null, 0);
        Host.start();
        assertEquals(1, SdkClass.getSdkInitState());
        assertFalse(evaluated("G_PlatformProxy.jsCheckHotUpdate();"));
        SdkClass.jsCheckHotUpdate();
        // After start the state is 1 with no hot-update check evaluated; the first explicit call
        // does evaluate it.
        assertTrue(evaluated("G_PlatformProxy.jsCheckHotUpdate();"));
        // Resetting leaves the state at 1, not 0.
        SdkClass.resetSdkInitState();
        assertEquals(1, SdkClass.getSdkInitState());
    }

    @Test
    public void lifecycleCallbacksReachSdk() throws Exception {
        ActivityController<AppActivity> controller = Host.start();
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        controller.newIntent(new Intent("next"));
        // These two callbacks are called directly, with a request code that can be recognised in
        // the log.
        controller.get().onActivityResult(7, 0, null);
        controller.get().onRequestPermissionsResult(8, new String[0], new int[0]);
        // Together with the setup in start, this drives every forwarded lifecycle callback at
        // least once.
        controller.pause().stop().restart().destroy();
        for (String callback : new String[] {"onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(callback, logged("LYSDK", callback));
        }
        assertTrue(logged("LYSDK", "onConfigurationChanged 2"));
        assertTrue(logged("LYSDK", "onNewIntent Intent { act=next }"));
        assertTrue(logged("LYSDK", "onActivityResult 7 0"));
        assertTrue(logged("LYSDK", "onRequestPermissionResult [] []"));
    }

    @Test
    public void reportsReachLogServerInOrderAndFailuresAreLogged() throws Exception {
        AppActivity activity = Host.start().get();
        Host.settle();
        SdkClass.sdkReport("first", "1");
        SdkClass.sdkReport("second", null);
        JSONObject first = nextReport();
        assertEquals("first", first.getString("event"));
        assertEquals("1", first.getString("value"));
        assertEquals("second", nextReport().getString("event"));

        String url = System.getProperty("report.url");
        // Binding a port and closing it at once leaves nothing listening there, so the next POST
        // fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("report.url", "http://localhost:" + closed.getLocalPort() + "/");
        }
        SdkClass.sdkReport("lost", null);
        // Waits for the failed send to finish before the URL is restored.
        Host.settle();
        System.setProperty("report.url", url);
        SdkClass.sdkReport("later", null);
        assertEquals("later", nextReport().getString("event"));
        // The failure is only logged, the following report still arrives, and the activity keeps
        // running.
        assertTrue(ShadowLog.getLogsForTag("ReportTask").stream().anyMatch(log -> log.msg.equals("report lost failed")));
        assertFalse(activity.isFinishing());
    }
}
