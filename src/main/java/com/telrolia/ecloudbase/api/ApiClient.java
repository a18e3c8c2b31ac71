/*
 * Holds one process-wide client that turns Retrofit service interfaces into callable proxies
 * against a single base URL. setBaseUrl must run before createService or getService, because both
 * throw otherwise. getService lazily builds one shared Retrofit with a 20 MB HTTP disk cache, Gson
 * conversion and an RxJava2 call adapter, then caches each proxy by class name. Interceptors must
 * therefore be set before its first call. createService builds a new OkHttp client and Retrofit on
 * every call instead, adding a HeaderInterceptor tied to the given DownloadCallback.
 */
package com.telrolia.ecloudbase.api;

import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.net.callback.DownloadCallback;
import com.telrolia.net.interceptor.HeaderInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ApiClient {
    private List<Interceptor> interceptors;
    private static String baseUrl;
    /**
     * Created on the first getInstance call; volatile so an instance written inside the lock is
     * seen by other threads.
     */
    private static volatile ApiClient instance;
    private Retrofit retrofit;
    /**
     * Keyed by the interface's fully qualified name; an entry is reused for every later getService
     * call with that class.
     */
    private HashMap<String, Object> serviceCache = new HashMap<>();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * baseUrl is static, so only the first non-empty value takes effect: later calls, even with a
     * different URL, are ignored.
     */
    public void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(this.baseUrl)) {
            this.baseUrl = baseUrl;
        }
    }

    public void setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * Each call makes a fresh client and Retrofit, so the returned proxy is not cached and carries
     * none of the interceptors from setInterceptors.
     */
    public <T> T createService(DownloadCallback callback, Class<T> service) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("please call setBaseUrl first");
        }

        HeaderInterceptor headerInterceptor = new HeaderInterceptor(callback);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(new File(AppContext.getHttpCacheDirPath()), 1024 * 1024 * 20))
                .addInterceptor(headerInterceptor)
                .followSslRedirects(true);

        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    public <T> T getService(Class<T> service) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("please call setBaseUrl first");
        }

        Object serviceImpl = serviceCache.get(service.getName());
        if (serviceImpl == null) {
            if (retrofit == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .cache(new Cache(new File(AppContext.getHttpCacheDirPath()), 1024 * 1024 * 20))
                        .followSslRedirects(true);

                if (interceptors != null && interceptors.size() > 0) {
                    for (Interceptor interceptor : interceptors) {
                        builder.addNetworkInterceptor(interceptor);
                    }
                }
                retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                        .client(builder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            serviceImpl = retrofit.create(service);
            serviceCache.put(service.getName(), serviceImpl);
        }
        return (T) serviceImpl;
    }
}
