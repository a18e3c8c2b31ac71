package com.telrolia.ecloudbase.error;

import a.a.p;

/**
 * Defaults to one retry after 1000 ms, but the default condition is built from false, and
 * RetryFunction retries only on true, so a default config never retries.
 */
public class RetryConfig {

    private static int defaultRetryCount = 1;
    private static int defaultRetryDelay = 1000;
    private static Supplier<p<Boolean>> defaultRetryCondition = new Supplier<p<Boolean>>() {
        @Override
        public p<Boolean> get() {
            return createDefaultCondition();
        }

        private p<Boolean> createDefaultCondition() {
            return p.a(false);
        }
    };
    private int retryCount;
    private int retryDelay;
    private Supplier<p<Boolean>> retryCondition;

    public RetryConfig() {
        this(defaultRetryCount, defaultRetryDelay, defaultRetryCondition);
    }

    /**
     * Only retryCondition is checked. A retryCount of 0 or less means no retry; retryDelay is in
     * milliseconds.
     */
    public RetryConfig(int retryCount, int retryDelay, Supplier<p<Boolean>> retryCondition) {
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

    public Supplier<p<Boolean>> getRetryCondition() {
        return retryCondition;
    }
}
