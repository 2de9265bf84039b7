package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.config.BuildConfig;

/**
 * Sends one event to the SDK log server as a JSON POST of {"event": name, "value": value}; a null value
 * is sent as JSON null. The system property "report.url" names another address. A failed send is
 * logged, never thrown.
 */
public class ReportTask implements Runnable {
    private final String name;
    private final String value;

    public ReportTask(Activity activity, String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("event", name);
            json.put("value", value == null ? JSONObject.NULL : value);
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("report.url", BuildConfig.SDK_LOG_URL)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            Log.d("ReportTask", "report " + name + ": " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException | JSONException e) {
            Log.e("ReportTask", "report " + name + " failed", e);
        }
    }
}
