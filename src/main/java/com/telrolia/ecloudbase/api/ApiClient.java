package com.telrolia.ecloudbase.api;

import android.text.TextUtils;

import b.c_2;
import b.u;
import b.x;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.net.interceptor.DownloadCallback;
import com.telrolia.net.interceptor.HeaderInterceptor;

import d.n;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ApiClient {
    private List<u> interceptors;
    private static String baseUrl;
    private static volatile ApiClient instance;
    private n retrofit;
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
     * baseUrl is static and only the first non-empty value is kept; later calls are ignored for
     * all callers.
     */
    public void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(this.baseUrl)) {
            this.baseUrl = baseUrl;
        }
    }

    /**
     * Read only when getService first builds retrofit; setting them afterwards does not affect the
     * cached services.
     */
    public void setInterceptors(List<u> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * Builds a new, uncached service on every call, with a header interceptor for callback and
     * without the interceptors list; 1024 * 1024 * 20 = 20,971,520 bytes of cache in the same
     * directory getService uses.
     */
    public <T> T createService(DownloadCallback callback, Class<T> service) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("please call setBaseUrl first");
        }

        HeaderInterceptor headerInterceptor = new HeaderInterceptor(callback);
        x.a_2 builder = new x.a_2()
                .a(new c_2(new File(AppContext.getHttpCacheDirPath()), 1024 * 1024 * 20))
                .a(headerInterceptor)
                .a(true);

        return new n.a_2().a(baseUrl)
                .a(builder.a())
                .a(d.a.a.h.a())
                .a()
                .a(service);
    }

    public <T> T getService(Class<T> service) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("please call setBaseUrl first");
        }

        // Services are cached by class name, so each interface is created once and keeps the first
        // retrofit.
        Object s = serviceCache.get(service.getName());
        if (s == null) {
            if (retrofit == null) {
                x.a_2 builder = new x.a_2()
                        .a(new c_2(new File(AppContext.getHttpCacheDirPath()), 1024 * 1024 * 20))
                        .a(true);

                if (interceptors != null && interceptors.size() > 0) {
                    for (u interceptor : interceptors) {
                        builder.b(interceptor);
                    }
                }
                retrofit = new n.a_2().a(baseUrl)
                        .a(builder.a())
                        .a(d.a.a.h.a())
                        .a(d.b.a.a_2.a())
                        .a();
            }
            s = retrofit.a(service);
            serviceCache.put(service.getName(), s);
        }
        return (T) s;
    }
}
