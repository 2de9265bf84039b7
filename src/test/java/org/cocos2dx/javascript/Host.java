package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for the tests and the start: a loopback log server that prints each report, the
 * app's signing certificate, the system's answer to a permission request and a trapped System.exit.
 */
final class Host {
    static final byte[] CERTIFICATE = "test signing certificate".getBytes(StandardCharsets.UTF_8);
    private static final LinkedBlockingQueue<String> REPORTS = new LinkedBlockingQueue<>();
    private static HttpServer server;

    /** Points report.url at the loopback server, signs the package and builds AppActivity. */
    static ActivityController<AppActivity> start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("report received: " + body);
                REPORTS.add(body);
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            });
            server.start();
        }
        System.setProperty("report.url", "http://localhost:" + server.getAddress().getPort() + "/");
        ExecutorService previous = SdkClass.getInstance().executorService;
        if (previous != null) {
            previous.shutdown();
            previous.awaitTermination(10, TimeUnit.SECONDS);
        }
        REPORTS.clear();
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[] {new Signature(CERTIFICATE)});
        packageInfo().signingInfo = signingInfo;
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    static PackageInfo packageInfo() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        return shadowOf(packageManager).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
    }

    static Bundle metaData() {
        return packageInfo().applicationInfo.metaData;
    }

    /** The next report the log server got, or null after five seconds. */
    static JSONObject nextReport() throws Exception {
        String body = REPORTS.poll(5, TimeUnit.SECONDS);
        return body == null ? null : new JSONObject(body);
    }

    /** Runs the main looper, then waits until every report submitted so far is sent, and passes over them. */
    static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        SdkClass.getInstance().executorService.submit(() -> { }).get(10, TimeUnit.SECONDS);
        REPORTS.clear();
    }

    static boolean logged(String tag, String msg) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
    }

    static boolean evaluated(String script) {
        return logged("Cocos2dxJS", "evalString " + script);
    }

    /** Answers the activity's pending permission request as the system does, each with this result. */
    static void answerPermissions(Activity activity, int result) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call with System.exit trapped: the status it exited with, or null. */
    static Integer exitStatus(Runnable call) {
        Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            call.run();
        } catch (RuntimeException e) {
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
