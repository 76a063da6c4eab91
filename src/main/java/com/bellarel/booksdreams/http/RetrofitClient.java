/*
 * Lazily builds one shared Retrofit instance that uses lenient Gson parsing and fixed OkHttp
 * timeouts, then returns that same instance on every later call.
 */
package com.bellarel.booksdreams.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A class that creates and returns a singleton based instance of Retrofit in order to make and time requests to the Booksdreams API
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl) {
        // The baseUrl only matters on the first call; later calls get the first-built client even
        // if they pass a different URL.
        if (retrofit == null) {
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, instead
            // of failing the response.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // The two-minute call timeout caps the whole request, while each connect, read and
            // write phase separately fails after 40 seconds.
            httpClient
                    .callTimeout(2, TimeUnit.MINUTES)
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .writeTimeout(40, TimeUnit.SECONDS);
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create(gson));

            retrofit =
                    builder
                            .client(httpClient.build())
                            .build();
        }
        return retrofit;
    }
}
