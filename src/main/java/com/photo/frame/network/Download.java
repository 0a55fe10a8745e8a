/*
 * Builds a new Retrofit client on each call and fetches a JSON file from the content server, which
 * Gson parses into an AdsResponse.
 */
package com.photo.frame.network;

import android.os.Handler;
import android.os.Looper;

import com.photo.frame.model.AdsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches files from the content server. Its base address is the setting "content.server"
 * (a system property), by default a server on this machine.
 */
public class Download {
    /**
     * Read once when the class loads, so a property set later counts only if assigned to this
     * field; Retrofit requires the base address to end in a slash.
     */
    public static String baseUrl = System.getProperty("content.server", "http://127.0.0.1:8000/");

    public interface ContentService {
        @GET
        Call<AdsResponse> getAds(@Url String fileName);
    }

    /**
     * Answers on the main thread, as views are bound from the callback.
     */
    public static void downAdsFile(Callback<AdsResponse> callback, String fileName) {
        // Retrofit runs callbacks on this executor, which posts them to the main looper, so
        // onResponse and onFailure may touch views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // @Url resolves fileName against baseUrl; enqueue returns at once and the request runs off
        // the calling thread.
        retrofit.create(ContentService.class).getAds(fileName).enqueue(callback);
    }
}
