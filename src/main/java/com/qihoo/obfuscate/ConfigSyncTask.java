/*
 * Runs one config download on AsyncTask's background thread. onPreExecute marks the sync running,
 * doInBackground downloads and writes the raw text to the config file before parsing it, and
 * onPostExecute reports on the main thread. A failure to download or to write counts as
 * ERR_NETWORK, and only a JSON error counts as ERR_PARSE. errCode and errMsg carry the failure
 * from the background step to onPostExecute. The running flag is cleared here only when the sync
 * fails; on success the callback receives the response with the flag still set.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Downloads the pay config from the config server named by the manifest meta-data
 * QHOPENSDK_CONFIG_URL, keeps the text in ChannelConfigStore.getConfigFile and hands the parsed
 * ConfigResponse to the callback on the main thread. On a network or parse failure the callback
 * gets a non-zero local code and null, and the sync state is reset here.
 */
final class ConfigSyncTask extends AsyncTask<String, Void, ConfigResponse> {
    static final String CONFIG_URL = "QHOPENSDK_CONFIG_URL";
    static final int ERR_NETWORK = 1;
    static final int ERR_PARSE = 2;

    private final Context context;
    private final SyncCallback callback;
    /**
     * Set only on a failure path in doInBackground; it stays 0 on success.
     */
    private int errCode;
    private String errMsg = "";

    ConfigSyncTask(Context context, SyncCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        SyncStateManager.markRunning();
    }

    @Override
    protected ConfigResponse doInBackground(String... params) {
        String text;
        try {
            text = download();
            // Writing comes before parsing, so text that fails to parse is still kept in the
            // config file.
            FileOutputStream out = new FileOutputStream(ChannelConfigStore.getConfigFile(context));
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.d("OfflineGoPayTask", "config download failed", e);
            errCode = ERR_NETWORK;
            errMsg = "network error: " + e.getMessage();
            return null;
        }
        try {
            return parse(text);
        } catch (JSONException e) {
            errCode = ERR_PARSE;
            errMsg = "parse error: " + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ConfigResponse response) {
        // A null response means one of the two failure paths set errCode and errMsg.
        if (response == null) {
            SyncStateManager.reset();
            callback.onConfigSynced(errCode, errMsg, null);
        } else {
            callback.onConfigSynced(0, "", response);
        }
    }

    private String download() throws IOException, PackageManager.NameNotFoundException {
        // The URL comes from the application's manifest meta-data, so QHOPENSDK_CONFIG_URL must be
        // declared there.
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        HttpURLConnection connection = (HttpURLConnection) new URL(metaData.getString(CONFIG_URL))
                .openConnection();
        // Connecting and reading each give up after 5 seconds with an IOException, which is
        // reported as ERR_NETWORK.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // Any status other than 200 fails the download instead of being read as config.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body 4096 bytes at a time until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static ConfigResponse parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        ConfigResponse response = new ConfigResponse();
        // resultCode is required: getInt throws when it is missing or not a number, and that fails
        // the whole parse. The string fields fall back to null.
        response.resultCode = json.getInt("resultCode");
        response.serverConfig = json.optString("serverConfig", null);
        response.ydpPriority = json.optString("ydpPriority", null);
        response.ltpPriority = json.optString("ltpPriority", null);
        response.dxpPriority = json.optString("dxpPriority", null);
        response.serverTime = json.optString("serverTime", null);
        readMap(json.optJSONObject("dayLimits"), response.dayLimits);
        readMap(json.optJSONObject("monthLimits"), response.monthLimits);
        readMap(json.optJSONObject("spConfig"), response.spConfig);
        return response;
    }

    /**
     * Copies every key of the object into map as a string, since getString turns number values
     * into their text. A missing object leaves the map empty.
     */
    private static void readMap(JSONObject json, HashMap map) throws JSONException {
        if (json == null) {
            return;
        }
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, json.getString(key));
        }
    }
}
