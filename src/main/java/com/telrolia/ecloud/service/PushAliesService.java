/*
 * Uploads a push alias binding for the signed-in user when started with the "op_set_alies"
 * operation. onHandleIntent dispatches to uploadAlias, which checks login through the account
 * provider found at the router path "/login/accountservice", reads the push registration id and
 * hands it to postAliasBinding. That method gathers the user id, login phone and app id into a
 * JSON body and posts it through AliesApi off the main thread. Results arrive on the main thread,
 * where success is ignored and failure is only logged.
 */
package com.telrolia.ecloud.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloud.api.AliesApi;
import com.telrolia.ecloud.api.bean.AliesBind;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.umeng.message.PushAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 别名服务，负责将推送别名信息上传至服务器
 */
public class PushAliesService extends IntentService {

    public PushAliesService(String name) {
        super(name);
    }

    public PushAliesService() {
        super("PushAliesService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Any op value other than "op_set_alies" is ignored, so the service does nothing for it.
        String op = intent.getStringExtra("op");
        if (op.equals("op_set_alies")) {
            uploadAlias();
        }
    }

    /**
     * 用户已登录时，将推送设备号与别名绑定到服务器
     */
    private void uploadAlias() {
        //用户未登录
        if (!((IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation()).isLogin()) {
            // No request is sent for a logged-out user.
            return;
        }
        final String deviceId = PushAgent.getInstance(AppContext.getContext()).getRegistrationId();
        postAliasBinding(deviceId);
    }

    private void postAliasBinding(final String deviceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // "phone" and "alias" both take the phone the user signed in with.
            jsonObject.put("phone", getPhone());
            jsonObject.put("userId", getAccountUserId());
            jsonObject.put("appId", LogTags.APP_ID);
            jsonObject.put("alias", getPhone());
            jsonObject.put("deviceId", deviceId);
        } catch (Exception e) {
            // A failing put only logs; the request below is still sent with whichever fields were
            // added before it.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // The call runs on the io scheduler and is not kept, so onHandleIntent returns before the
        // response arrives; RequestHelper's transform is applied before results switch to the main
        // thread.
        ApiClient.getInstance()
                .getService(AliesApi.class)
                .bindAlias(requestBody)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.<AliesBind>transformForContext(AppContext.getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliesBind>() {
                    @Override
                    public void accept(AliesBind aliesBind) throws Exception {
                        onAliasBound(aliesBind);
                    }

                    // Success needs no handling here; the response body is discarded.
                    protected void onAliasBound(AliesBind aliesBind) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onAliasError(throwable);
                    }

                    protected void onAliasError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private String getAccountUserId() {
        String userId = "";
        IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        try {
            // optString gives "" when the account JSON has no userId, and a parse error also
            // leaves the result as "".
            JSONObject object = new JSONObject(accountProvider.getAccountInfo());
            userId = object.optString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Returns the phone the user signed in with.
     */
    public String getPhone() {
        IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        return accountProvider.getLoginPhone();
    }

}
