package com.telrolia.ecloudbase.error;

import a.a.d.f;
import a.a.e_2;

import java.util.concurrent.TimeUnit;

/**
 * retryCount lives on the instance and is never reset, so getRetryCount() bounds the retries
 * across every error it sees; reusing an instance carries the count over.
 */
public class RetryFunction implements f<e_2<Throwable>, org.a.b_2<?>> {
    private f<Throwable, RetryConfig> retryProvider;
    private int retryCount;

    public RetryFunction(f<Throwable, RetryConfig> retryConfigProvider) {
        if (retryConfigProvider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }

        this.retryProvider = retryConfigProvider;
    }

    /**
     * Resubscribes after an error while the {@link RetryConfig} provided for that error allows it.
     *
     * @param errors the stream emitting the errors
     * @return a timer signalling a retry, or the error if no retry is wanted
     */
    public org.a.b_2<?> retryOnError(e_2<Throwable> errors) throws Exception {
        return errors.b(
                new f<Throwable, org.a.b_2<?>>() {
                    @Override
                    public org.a.b_2<?> apply(final Throwable error) throws Exception {
                        // The config is looked up per error, but all errors share the one counter.
                        RetryConfig config = retryProvider.apply(error);
                        final long delay = config.getRetryDelay();
                        // Incremented before the check: with a count of 1 the first error may
                        // retry (1 <= 1) and the second is passed on (2 > 1). A false condition
                        // still uses up a count.
                        retryCount++;
                        if (retryCount <= config.getRetryCount()) {
                            return config.getRetryCondition()
                                    .get()
                                    .a(new f<Boolean, org.a.b_2<?>>() {
                                        @Override
                                        public org.a.b_2<?> apply(final Boolean retry) throws Exception {
                                            return retry ? e_2.a(delay, TimeUnit.MILLISECONDS) : e_2.a(error);
                                        }
                                    });
                        }

                        return e_2.a(error);
                    }
                });
    }

    @Override
    public org.a.b_2<?> apply(e_2<Throwable> throwableStream) throws Exception {
        return retryOnError(throwableStream);
    }
}
