/*
 * Builds one shared Retrofit instance when the class loads, with an OkHttp client that adds a
 * bearer token to each request, and creates API implementations from it.
 */
package com.brareto.keos.mytarget.network;

import com.brareto.keos.mytarget.MyApplication;
import com.brareto.keos.mytarget.helper.PrefHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Networks {
    /**
     * Relative paths in API resolve against this, so the trailing slash must stay. The system
     * property mytarget.server.url, when set, takes the place of the default address.
     */
    private static final String URL = System.getProperty("mytarget.server.url", "https://scores.example/api/");

    static Retrofit.Builder builder = new Retrofit.Builder();

    static Retrofit retrofit = builder
            .baseUrl(URL).client(new OkHttpClient().newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request newRequest = chain.request().newBuilder()
                            .addHeader("Authorization", "Bearer "+ PrefHelper.getToken(MyApplication.getAppContext())).build();
                    return chain.proceed(newRequest);
                }
            }).build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();


    /**
     * Each call returns a new proxy backed by the same shared client.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
