/*
 * Replaces each response body with a wrapper whose source counts bytes as they are read and passes
 * the running total to the callback. Progress therefore follows the consumer's reading, not the
 * network, and is reported on the reader's thread. The status and headers of the response are left
 * as they are.
 */
package com.telrolia.net.interceptor;

import com.telrolia.net.callback.DownloadCallback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps each response body so that reading it reports the download's progress to the callback
 * (none when the callback is null).
 */
public class HeaderInterceptor implements Interceptor {
    private final DownloadCallback callback;

    public HeaderInterceptor(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A null callback or body returns the response untouched, without a wrapper.
        if (callback == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), callback)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadCallback callback;
        /**
         * Created on the first source() call and reused, so one count covers the whole body.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownloadCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long totalRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // -1 marks end of stream and adds nothing: for example reads of 8192,
                        // 8192, 100 and then -1 report 8192, 16384, 16484 and finally 16484 with
                        // done true.
                        totalRead += read != -1 ? read : 0;
                        // Called on every read, including the last one; contentLength is -1 when
                        // the server gave no length.
                        callback.onProgress(totalRead, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
