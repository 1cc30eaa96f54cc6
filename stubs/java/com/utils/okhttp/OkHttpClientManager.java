package com.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Stands in for the small okhttp 2 helper the app's account screens call (served by no registry):
 * postAsyn posts a form on one shared OkHttpClient and hands the answer's body, as a String, to the
 * callback on the main thread; a failed call or a non-2xx answer goes to onError.
 */
public class OkHttpClientManager {

    private static final OkHttpClient mClient = new OkHttpClient();
    private static final Handler mMain = new Handler(Looper.getMainLooper());

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    public static class Param {
        String key, value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static void postAsyn(String url, final ResultCallback<String> callback, Param... params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Param p : params) {
            form.add(p.key, p.value);
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                error(r, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    error(request, new IOException("HTTP " + response.code()));
                    return;
                }
                final String body = response.body().string();
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }

            private void error(final Request r, final Exception e) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(r, e);
                    }
                });
            }
        });
    }
}
