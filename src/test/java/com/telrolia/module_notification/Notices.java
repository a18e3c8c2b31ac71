package com.telrolia.module_notification;

import com.telrolia.testutil.SignIn;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * What the notification tests share: work the app does off the main thread (its database refuses
 * the main thread, and every request is written to the network log).
 */
public final class Notices {

    private Notices() {
    }

    public static <T> T offMain(Callable<T> work) throws Exception {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
        }
    }

    public static void signIn(final String phone, final String password, final String sysId) throws Exception {
        offMain(new Callable<Void>() {
            @Override
            public Void call() {
                SignIn.as(phone, password, sysId);
                return null;
            }
        });
    }
}
