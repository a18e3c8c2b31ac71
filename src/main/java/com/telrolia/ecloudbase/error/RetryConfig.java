/*
 * Bundles how many retries are allowed, the delay before each in milliseconds, and a condition
 * that decides asynchronously whether to retry; RetryFunction reads all three.
 */
package com.telrolia.ecloudbase.error;

import io.reactivex.Single;

public class RetryConfig {

    private static int defaultRetryCount = 1;
    private static int defaultRetryDelay = 1000;
    /**
     * The default condition emits false, so a config from the no-argument constructor never
     * retries, even though it allows one attempt after 1000 ms.
     */
    private static Supplier<Single<Boolean>> defaultRetryCondition = new Supplier<Single<Boolean>>() {
        @Override
        public Single<Boolean> get() {
            return createDefaultCondition();
        }

        private Single<Boolean> createDefaultCondition() {
            return Single.just(false);
        }
    };
    private int retryCount;
    private int retryDelay;
    private Supplier<Single<Boolean>> retryCondition;

    public RetryConfig() {
        this(defaultRetryCount, defaultRetryDelay, defaultRetryCondition);
    }

    public RetryConfig(int retryCount, int retryDelay, Supplier<Single<Boolean>> retryCondition) {
        // Only the condition is checked; count and delay are stored as given.
        if (retryCondition == null) {
            throw new NullPointerException("the parameter retryCondition can't be null.");
        }
        this.retryCount = retryCount;
        this.retryDelay = retryDelay;
        this.retryCondition = retryCondition;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public Supplier<Single<Boolean>> getRetryCondition() {
        return retryCondition;
    }
}
