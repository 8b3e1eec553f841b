/*
 * Lazily builds two Retrofit service proxies, each on its own base URL and its own OkHttpClient,
 * and keeps each in a static field for every later call. Both clients use the same kind of
 * interceptor. It reads the stored token at the moment each request leaves, so a token saved after
 * the first init() still goes out without rebuilding anything.
 */
package com.ixvenor.sem.http;

import com.ixvenor.sem.BuildConfig;
import com.ixvenor.sem.util.BaseSpUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services: {@link INet} on BuildConfig.SERVER_URL and {@link INetKF} on
 * BuildConfig.KF_URL. The login token stored under "AuthorizationToken" goes on each request.
 */
public class NetUtil {
    private static INet net;
    private static INetKF netKf;

    /**
     * Synchronized, so two threads calling this for the first time at once still create only one
     * proxy.
     */
    public static synchronized INet init() {
        if (net == null) {
            net = retrofit(BuildConfig.SERVER_URL).create(INet.class);
        }
        return net;
    }

    public static synchronized INetKF initKf() {
        if (netKf == null) {
            netKf = retrofit(BuildConfig.KF_URL).create(INetKF.class);
        }
        return netKf;
    }

    private static Retrofit retrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    String token = BaseSpUtil.getString("AuthorizationToken");
                    // A null or empty token sends the request with no such header at all.
                    if (token != null && !token.isEmpty()) {
                        request.header("AuthorizationToken", token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
