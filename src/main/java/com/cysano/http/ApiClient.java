/*
 * Builds Retrofit service proxies that exchange JSON through Gson and return RxJava2 types, all
 * sharing the one OkHttpClient held by the single instance.
 */
package com.cysano.http;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes Retrofit services (Gson bodies, RxJava2 calls) for a base url.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private final OkHttpClient client = new OkHttpClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> api, String baseUrl) {
        // Each call builds a new Retrofit around the shared client, and Retrofit rejects a base
        // url that does not end in "/".
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(api);
    }
}
