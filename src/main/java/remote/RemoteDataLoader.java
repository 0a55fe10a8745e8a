/*
 * Downloads a JSON document over HTTP on a new background thread, reads the whole body into
 * memory, parses it as a JSON object and writes the result into the shared static fields of
 * AppState. It then broadcasts one intent that carries only a success flag. Listeners such as
 * ResponseReceiver read AppState after the broadcast instead of getting the data in the intent, so
 * the state writes must come before sendBroadcast.
 */
package remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.photo.frame.network.Download;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.filters.AppState;
import app.filters.ConfigHolder;

/**
 * Fetches the content server's downloadinfo.json off the main thread, keeps it in AppState.config
 * and its "updateState" (0 none, 1 optional, 2 required update) in AppState.updateState, then
 * broadcasts ACTION with EXTRA_SUCCESS.
 */
public class RemoteDataLoader {

    public static final String ACTION = "com.photo.frame.PROCESS_RESPONSE";
    public static final String EXTRA_SUCCESS = "success";

    /**
     * A file of the content server, whose address is Download's setting.
     */
    public static String url(String path) {
        // Plain concatenation adds no separator, so path must fit directly after the base address.
        return Download.baseUrl + path;
    }

    /**
     * timeoutSeconds bounds both connecting and reading.
     */
    public void load(Context context, String url, int timeoutSeconds) {
        // The application context outlives the calling screen, so the thread can still broadcast
        // after that screen is gone.
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            boolean success = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Seconds become milliseconds: 10 gives 10000 ms for each limit.
                connection.setConnectTimeout(timeoutSeconds * 1000);
                connection.setReadTimeout(timeoutSeconds * 1000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // A body whose top level is not a JSON object throws here and ends as a failed
                // load.
                JsonObject json = new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
                AppState.config = new Gson().fromJson(json, ConfigHolder.class);
                // A missing updateState key counts as 0.
                AppState.updateState = json.has("updateState") ? json.get("updateState").getAsInt() : 0;
                success = true;
            } catch (Exception e) {
                Log.e("RemoteDataLoader", "cannot load " + url, e);
            }
            // The broadcast is sent on every path, so listeners hear once per load, with success
            // false after any exception.
            Intent intent = new Intent(ACTION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_SUCCESS, success);
            appContext.sendBroadcast(intent);
        }).start();
    }
}
