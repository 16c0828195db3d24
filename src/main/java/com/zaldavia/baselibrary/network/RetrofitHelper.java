/*
 * Builds one shared Retrofit whose OkHttp client adds a token header from SPHelper to each
 * request. init must run before getRetrofit, which returns null until then.
 */
package com.zaldavia.baselibrary.network;

import android.content.Context;

import com.zaldavia.baselibrary.util.SPHelper;
import com.zaldavia.lequ.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the lender's backend at the base_url setting; each request carries the saved token.
 */
public class RetrofitHelper {
    private static Retrofit retrofit;

    public static void init(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            // The token is read on every request, so a token saved or cleared later applies to the
            // next call; an empty token sends no header.
            String token = SPHelper.getString("token", "");
            if (!token.isEmpty()) request.header("token", token);
            return chain.proceed(request.build());
        }).build();
        // Retrofit requires the path of the base URL to end in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
