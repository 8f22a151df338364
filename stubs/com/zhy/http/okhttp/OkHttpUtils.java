/*
 * Replacement for okhttputils (com.zhy.http.okhttp), which no registry serves: the builders and
 * calls that this app uses, on the real OkHttp. Answers and errors reach the callback on the main
 * thread; a response that is not 2xx is an error, as in the library.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();

    /** Sets the client that every later request goes through. */
    public static void initClient(OkHttpClient okHttpClient) {
        // Replaces the client on every call. The library keeps the first client it was given.
        client = okHttpClient;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /** A form POST: the params go in the body. A GET here takes none. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private final FormBody.Builder form = new FormBody.Builder();
        private String url;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            form.add(key, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder().url(url);
            // Params added to a GET are dropped here. The library appends them to the URL as a
            // query.
            if (post) {
                request.post(form.build());
            }
            return new RequestCall(client.newCall(request.build()));
        }
    }

    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        public void execute(final StringCallback callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, call, null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            deliver(callback, call, response.body().string(), null);
                        } else {
                            deliver(callback, call, null, new IOException("response code " + response.code()));
                        }
                    } catch (IOException e) {
                        deliver(callback, call, null, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void deliver(final StringCallback callback, final Call call, final String body,
                                    final Exception error) {
            // Only onResponse or onError is called. The library's callback also gets onBefore and
            // onAfter around them.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (error != null) {
                    callback.onError(call, error, 0);
                } else {
                    callback.onResponse(body, 0);
                }
            });
        }
    }
}
