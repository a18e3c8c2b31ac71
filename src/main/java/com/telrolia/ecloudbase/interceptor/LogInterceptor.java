/*
 * An OkHttp interceptor that fills a NetLog around each call. Before the call goes on, it records
 * the app id, the signed-in user, the request line and body, and the network type. After the call,
 * it records the status and a capped copy of the response, then stores the row through
 * AppDatabase.
 */
package com.telrolia.ecloudbase.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.log.AppDatabase;
import com.telrolia.log.LogInitializer;
import com.telrolia.log.model.NetLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络日志拦截器：每次请求在 logs.db 的 netlog 表里记一行（谁、什么请求、什么回应、用时）
 */
public class LogInterceptor implements Interceptor {

    /**
     * At most this much of a response body is kept, so a file download is not read into memory.
     */
    private static final long MAX_BODY = 1024 * 1024;

    /**
     * Stays null until an account service is found; the lookup is tried again on every request
     * until one is.
     */
    private IAccountProvider accountProvider;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        NetLog log = new NetLog();
        log.createdTime = System.currentTimeMillis();
        log.appId = LogTags.APP_ID;
        // The account is looked up on first use and cached, as AuthHeaderInterceptor does.
        if (accountProvider == null) {
            accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        }
        // When no one is signed in, orgId and userName stay unset on the row.
        if (accountProvider != null && accountProvider.isLogin()) {
            log.orgId = sysId(accountProvider.getAccountInfo());
            log.userName = accountProvider.getLoginPhone();
        }
        log.userAgent = request.header("User-Agent");
        log.method = request.method();
        log.resource = request.url().toString();
        log.request = bodyText(request.body());
        log.netType = netType(LogInitializer.getContext());
        // An IOException from the call leaves the method here, so a failed call stores no row.
        Response response = chain.proceed(request);
        log.endTime = System.currentTimeMillis();
        log.respCode = String.valueOf(response.code());
        // peekBody copies at most MAX_BODY bytes without consuming the body, so the caller still
        // reads the full response.
        log.response = response.peekBody(MAX_BODY).string();
        // The insert runs on the thread making the call, before the response is handed back.
        AppDatabase.getInstance().getNetLogDao().insert(log);
        return response;
    }

    private static String sysId(String accountInfo) {
        try {
            // A missing sysId gives an empty string; text that is not a JSON object gives null.
            return new JSONObject(accountInfo).optString("sysId");
        } catch (JSONException e) {
            return null;
        }
    }

    private static String bodyText(RequestBody body) throws IOException {
        // Uploads (multipart) are not copied: writing one here would also report its progress twice.
        if (body == null || (body.contentType() != null && "multipart".equals(body.contentType().type()))) {
            return null;
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // The body is decoded as UTF-8, whatever charset its content type names.
        return buffer.readUtf8();
    }

    private static String netType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // getTypeName gives names such as "WIFI" or "MOBILE"; with no active network, or no
        // ConnectivityManager, the field is null.
        return info == null ? null : info.getTypeName();
    }
}
