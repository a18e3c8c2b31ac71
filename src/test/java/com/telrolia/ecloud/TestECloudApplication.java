/*
 * Resets the static state kept by StaticState before the app's own start-up runs, so no test sees
 * values a previous test left behind.
 */
package com.telrolia.ecloud;

import com.telrolia.testutil.StaticState;

/**
 * Robolectric uses this in place of {@link ECloudApplication} (its Test-prefix rule): each test starts as a new process.
 */
public class TestECloudApplication extends ECloudApplication {

    @Override
    public void onCreate() {
        StaticState.reset();
        super.onCreate();
    }
}
