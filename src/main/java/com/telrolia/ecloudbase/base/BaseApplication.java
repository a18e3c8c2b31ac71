/*
 * Runs the shared start-up once per process in a fixed order: the context first, since other code
 * reads it, then the backend address, the activity tracker, and ARouter last. getTopActivity reads
 * the static field that the tracker keeps current.
 */
package com.telrolia.ecloudbase.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.AppContext;

/**
 * Sets up what every module needs: the application context, the backend address from the app's
 * settings (ApiClient keeps the first address it gets, so a later fixed address is ignored),
 * ARouter, and the activity on top.
 */
public class BaseApplication extends Application {
    /**
     * Static, so it outlives any single activity; it is set on create and on resume and cleared on
     * destroy.
     */
    private static Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        ApiClient.getInstance().setBaseUrl(getString(R.string.base_url));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the field only when the destroyed activity is still the recorded one. If
                // A resumes, B is created over it and B is then destroyed, the field becomes null
                // and stays null until A resumes again.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
        ARouter.init(this);
    }

    public static Activity getTopActivity() {
        return topActivity;
    }
}
