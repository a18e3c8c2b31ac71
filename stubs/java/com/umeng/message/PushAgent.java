/*
 * Emulates push in process: registering and disabling never fail, and deliver(), which the Umeng
 * SDK lacks, hands messages in as its server would.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent, which no registry serves: the device's channel to
 * the push server cannot be had here. Registering gives the device a registration id as the push
 * server would; deliver() is the push server's side, handing a message's key-values to the app's
 * handler on the main thread while push is enabled; disable() stops that until the next register().
 */
public class PushAgent {

    public interface RegisterCallback {
        void onSuccess(String registrationId);
    }

    /**
     * The push server's answer; this stand-in has no server to fail, so it always succeeds.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(String msg);
    }

    public interface MessageHandler {
        void handleMessage(Map<String, String> extra);
    }

    private static PushAgent instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String registrationId = "";
    private boolean enabled;
    private MessageHandler messageHandler;

    /**
     * One agent for the device, whichever context asks.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * The id is made once per install and kept; the answer comes later on the main thread.
     */
    public void register(final RegisterCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PushAgent.this) {
                    if (registrationId.isEmpty()) {
                        // The id is 32 hex characters from a random UUID rather than a token from
                        // Umeng's server, and it is kept only in memory.
                        registrationId = UUID.randomUUID().toString().replace("-", "");
                    }
                    enabled = true;
                }
                callback.onSuccess(registrationId);
            }
        });
    }

    public synchronized String getRegistrationId() {
        return registrationId;
    }

    public void disable(final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PushAgent.this) {
                    enabled = false;
                }
                callback.onSuccess();
            }
        });
    }

    public synchronized void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * A push message from the server reaching this device.
     */
    public void deliver(final Map<String, String> extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageHandler handler;
                synchronized (PushAgent.this) {
                    handler = enabled ? messageHandler : null;
                }
                if (handler != null) {
                    handler.handleMessage(extra);
                }
            }
        });
    }
}
