/*
 * Each executeService call makes one blocking request, reads the whole body into memory, parses it
 * as JSON and turns each entry into an AppModel. Any failure, whether from the network or from
 * parsing, is caught and reported only as an empty list with status false, so callers never see an
 * exception. Because the request blocks, it has to run off the main thread.
 */
package com.ixlenia.background_changer2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the app list: an HTTP GET of {@link #serviceUrl} answering
 * {"status": true, "apps": [{"app_name", "app_image", "app_url", "is_primary"}, ...]}.
 */
public class WSGetApps {
    /** Address of the app list; by default the local app-list server in stubs/app-list. */
    public static String serviceUrl = "http://127.0.0.1:8765/apps.json";

    /**
     * Reflects only the latest call, and is false until a call succeeds.
     */
    private boolean status = false;

    /** Returns the apps; on any failure an empty list, and status() stays false. */
    public ArrayList<AppModel> executeService() {
        ArrayList<AppModel> apps = new ArrayList<AppModel>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            // Each timeout is 15 s, so a server that does not answer makes the call fail instead
            // of hang.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A non-success HTTP status makes getInputStream throw, which ends up in the catch
            // block.
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();

            JSONObject response = new JSONObject(body.toString("UTF-8"));
            status = response.getBoolean("status");
            // When status is false the apps array is ignored, even if it is present.
            JSONArray list = status ? response.getJSONArray("apps") : new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject app = list.getJSONObject(i);
                // app_name and app_url are required, and one missing key throws and drops the
                // whole list. A missing app_image becomes an empty string, and a missing
                // is_primary becomes false.
                apps.add(new AppModel(app.getString("app_name"), app.optString("app_image"),
                        app.getString("app_url"), app.optBoolean("is_primary")));
            }
        } catch (Exception e) {
            Log.e("WSGetApps", "app list not fetched", e);
            // Entries parsed before the failure are removed, so a partial list is never returned.
            apps.clear();
            status = false;
        }
        return apps;
    }

    public boolean status() {
        return status;
    }
}
