// Stand-in for xUtils3's HttpManager: requests are handed on to OkHttp.
package com.xutils;

import android.os.Handler;
import android.os.Looper;

import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;
import com.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** The result is the body as a String or, for a callback typed on File, the body saved to the params' save path. */
public class HttpManager {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, where xUtils3's get and post return a Callback.Cancelable for stopping the
     * request.
     */
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        send(params, null, callback);
    }

    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        send(params, body(params, progressOf(callback)), callback);
    }

    private <T> void send(final RequestParams params, RequestBody body, final Callback.CommonCallback<T> callback) {
        final Callback.ProgressCallback<T> progress = progressOf(callback);
        HttpUrl.Builder url = HttpUrl.get(params.getUri()).newBuilder();
        for (KeyValue kv : params.getQueryStringParams()) {
            url.addQueryParameter(kv.key, kv.value == null ? null : String.valueOf(kv.value));
        }
        Request request = new Request.Builder().url(url.build()).method(body == null ? "GET" : "POST", body).build();
        // Both run at once on the calling thread, before the request is queued; xUtils3 posts them
        // to the main thread as the task waits and then starts.
        if (progress != null) {
            progress.onWaiting();
            progress.onStarted();
        }
        final boolean toFile = resultType(callback) == File.class;
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onError(e, false);
                    callback.onFinished();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody b = response.body()) {
                    // A failed status reaches onError as a plain IOException with isOnCallback
                    // false, where xUtils3 passes an HttpException carrying the code.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // Any declared type but File gets the body String, so a callback typed on
                    // JSONObject fails its cast inside onSuccess and lands in onError with
                    // isOnCallback true; xUtils3 parses into the declared type.
                    final Object result = toFile ? save(b, new File(params.getSaveFilePath()), progress) : b.string();
                    main.post(() -> {
                        try {
                            callback.onSuccess((T) result);
                        } catch (Throwable t) {
                            callback.onError(t, true);
                        }
                        callback.onFinished();
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private RequestBody body(RequestParams params, final Callback.ProgressCallback<?> progress) {
        RequestBody body;
        if (params.isMultipart()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (KeyValue kv : params.getBodyParams()) {
                if (kv.value instanceof File) {
                    File f = (File) kv.value;
                    multipart.addFormDataPart(kv.key, f.getName(), RequestBody.create(OCTET_STREAM, f));
                } else {
                    multipart.addFormDataPart(kv.key, String.valueOf(kv.value));
                }
            }
            body = params.getBodyParams().isEmpty() ? RequestBody.create(null, new byte[0]) : multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (KeyValue kv : params.getBodyParams()) {
                form.add(kv.key, String.valueOf(kv.value));
            }
            body = form.build();
        }
        return progress == null ? body : new CountingBody(body, progress);
    }

    private File save(ResponseBody body, File target, Callback.ProgressCallback<?> progress) throws IOException {
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        long total = body.contentLength();
        long done = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                report(progress, total, done, false);
            }
        }
        return target;
    }

    private void report(final Callback.ProgressCallback<?> progress, final long total, final long current, final boolean uploading) {
        if (progress != null) main.post(() -> progress.onLoading(total, current, uploading));
    }

    @SuppressWarnings("unchecked")
    private static <T> Callback.ProgressCallback<T> progressOf(Callback.CommonCallback<T> callback) {
        return callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<T>) callback : null;
    }

    /** The type the callback was declared with, e.g. File for a Callback.ProgressCallback<File>. */
    private static Type resultType(Callback.CommonCallback<?> callback) {
        // Only the callback class's own interfaces are read, so a callback extending a class that
        // implements Callback falls back to String; xUtils3 also searches superclasses.
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType) return ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return String.class;
    }

    /** Reports each 1% of the request body sent. */
    private class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback.ProgressCallback<?> progress;

        CountingBody(RequestBody delegate, Callback.ProgressCallback<?> progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long sent;
                long reported;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    sent += byteCount;
                    if (sent == total || sent - reported >= total / 100) {
                        reported = sent;
                        report(progress, total, sent, true);
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
