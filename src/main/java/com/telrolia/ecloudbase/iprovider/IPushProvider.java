/*
 * An ARouter service contract that starts push and sets the callback that receives its events.
 */
package com.telrolia.ecloudbase.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrolia.ecloudbase.iprovider.callback.PushCallback;

/**
 * Served at /main/pushservice.
 */
public interface IPushProvider extends IProvider {
    void initPush();

    void setPushCallback(PushCallback callback);
}
