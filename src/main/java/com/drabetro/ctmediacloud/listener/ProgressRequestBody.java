/*
 * Wraps another request body and counts the bytes it writes through a forwarding sink, posting
 * each running total to the main thread. Content type and length come straight from the wrapped
 * body.
 */
package com.drabetro.ctmediacloud.listener;

import android.os.Handler;
import android.os.Looper;

import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装上传的请求体，边写边把进度交给 UploadSubscriber.onLoading(主线程)
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadSubscriber subscriber;
    /**
     * Bound to the main looper, so onLoading runs there whatever thread OkHttp writes on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(RequestBody requestBody, UploadSubscriber subscriber) {
        this.requestBody = requestBody;
        this.subscriber = subscriber;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write; a body of unknown length reports -1 as the total.
        final long total = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            // A fresh sink is made for each writeTo, so a retried upload counts again from zero.
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Copied into a final local so each posted task reports the total at its own
                // moment; for example, chunks of 8192 and 1808 bytes from a 10000-byte body post
                // 8192 and then 10000.
                final long current = written;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onLoading(current, total);
                    }
                });
            }
        });
        requestBody.writeTo(progressSink);
        // Flushing pushes out the bytes still buffered above the counting sink; without it the
        // tail of the body would be neither sent nor counted.
        progressSink.flush();
    }
}
