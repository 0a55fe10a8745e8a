/*
 * Sends every GET through one static AsyncHttpClient and tags each request with its Context, so
 * cancelRequests stops everything that Context started.
 */
package download;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared HTTP client; requests are tagged with their Context so they can be cancelled together.
 */
public class RestClient {
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, params, responseHandler);
    }

    public static void cancelRequests(Context context) {
        // The true flag lets requests that are already running be interrupted, not only queued
        // ones.
        client.cancelRequests(context, true);
    }
}
