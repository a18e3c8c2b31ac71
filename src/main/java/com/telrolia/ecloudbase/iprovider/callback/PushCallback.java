/*
 * Told when push connects, and given each received message as text.
 */
package com.telrolia.ecloudbase.iprovider.callback;

public interface PushCallback {
    void onPushConnected();

    void onPushReceived(String msg);
}
