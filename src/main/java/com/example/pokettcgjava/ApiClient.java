package com.example.pokettcgjava;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's single Retrofit instance. Callbacks are posted to the main looper, since every
 * caller touches views from them.
 */
public class ApiClient {

    private static final String BASE_URL = "https://backend.example/";
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            Handler principal = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(principal::post)
                    .build();
        }
        return retrofit;
    }
}
