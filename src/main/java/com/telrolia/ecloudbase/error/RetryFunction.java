/*
 * Decides, inside a retryWhen, whether a failed Flowable is resubscribed. Each error is handed to
 * a provider that returns a RetryConfig for it. If the running attempt count is within that
 * config's limit and its condition emits true, a timer of the configured delay signals a
 * resubscription. Otherwise the error is re-emitted and ends the stream.
 */
package com.telrolia.ecloudbase.error;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

public class RetryFunction implements Function<Flowable<Throwable>, Publisher<?>> {
    private Function<Throwable, RetryConfig> retryProvider;
    /**
     * Counts every error this instance has seen and is never reset, so the limit applies to the
     * total across errors, checked against the config of the latest error.
     */
    private int retryCount;

    public RetryFunction(Function<Throwable, RetryConfig> retryConfigProvider) {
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
    public Publisher<?> retryOnError(Flowable<Throwable> errors) throws Exception {
        return errors.flatMap(
                new Function<Throwable, Publisher<?>>() {
                    @Override
                    public Publisher<?> apply(final Throwable error) throws Exception {
                        RetryConfig config = retryProvider.apply(error);
                        final long delay = config.getRetryDelay();
                        // Incremented before the check: with a retry count of 2, the first and
                        // second errors may retry and the third passes through.
                        retryCount++;
                        if (retryCount <= config.getRetryCount()) {
                            return config.getRetryCondition()
                                    .get()
                                    .flatMapPublisher(new Function<Boolean, Publisher<?>>() {
                                        @Override
                                        public Publisher<?> apply(final Boolean retry) throws Exception {
                                            return retry ? Flowable.timer(delay, TimeUnit.MILLISECONDS) : Flowable.error(error);
                                        }
                                    });
                        }

                        return Flowable.error(error);
                    }
                });
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> throwableStream) throws Exception {
        return retryOnError(throwableStream);
    }
}
