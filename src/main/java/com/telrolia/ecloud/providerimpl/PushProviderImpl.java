/*
 * Connects the app to push messaging through PushAgent. initPush installs a message handler and
 * registers the device, and a successful registration starts PushAliesService to bind the alias.
 * setPushCallback turns push off. Both read AppContext, so BaseApplication must have run first.
 */
package com.telrolia.ecloud.providerimpl;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.ecloud.service.PushAliesService;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.iprovider.IPushProvider;
import com.telrolia.ecloudbase.iprovider.callback.PushCallback;
import com.umeng.message.PushAgent;

import java.util.Map;

/**
 * 推送服务：注册推送、上传别名，收到通知类推送时拉取通知；退出登录时停止推送。
 */
@Route(path = "/main/pushservice")
public class PushProviderImpl implements IPushProvider {

    /**
     * Nothing is set up here; the work happens in initPush.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * 注册成功后由PushAliesService将设备号与别名绑定到服务器
     */
    @Override
    public void initPush() {
        final Context context = AppContext.getContext();
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setMessageHandler(new PushAgent.MessageHandler() {
            @Override
            public void handleMessage(Map<String, String> extra) {
                // 通知或工作通知到达时，由通知模块的NoticePullService拉取最新数据
                String route = extra.get("route");
                // A route containing /notification or a type of workNotice triggers a pull; other
                // messages are ignored.
                if ((route != null && route.contains("/notification")) || "workNotice".equals(extra.get("type"))) {
                    Intent intent = new Intent();
                    // The service is named by its class name as text, so this module needs no
                    // compile-time reference to the notification module.
                    intent.setClassName(context, "com.telrolia.module_notification.service.NoticePullService");
                    context.startService(intent);
                }
            }
        });
        pushAgent.register(new PushAgent.RegisterCallback() {
            @Override
            public void onSuccess(String registrationId) {
                // The registration ID is not passed on; the service receives only the op extra
                // that tells it to set the alias.
                Intent intent = new Intent(context, PushAliesService.class);
                intent.putExtra("op", "op_set_alies");
                context.startService(intent);
            }
        });
    }

    /**
     * 退出登录前停止推送，成功回调onPushConnected，失败回调onPushReceived
     */
    @Override
    public void setPushCallback(final PushCallback callback) {
        PushAgent.getInstance(AppContext.getContext()).disable(new PushAgent.Callback() {
            @Override
            public void onSuccess() {
                callback.onPushConnected();
            }

            @Override
            public void onFailure(String msg) {
                callback.onPushReceived(msg);
            }
        });
    }
}
