// Stand-in for xUtils 2's HttpUtils: a real request through okhttp, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import java.io.IOException;

public class HttpUtils {
    static final OkHttpClient CLIENT = new OkHttpClient();

    public HttpUtils configCurrentHttpCacheExpiry(long ms) {
        return this;
    }

    public <T> void send(HttpMethod m, String url, RequestCallBack<T> cb) {
        send(m, url, null, cb);
    }

    public <T> void send(HttpMethod m, String url, RequestParams p, final RequestCallBack<T> cb) {
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                cb.onStart();
            }
        });
        Request.Builder b = new Request.Builder().url(url);
        if (m == HttpMethod.POST) {
            b.post((p == null ? new RequestParams() : p).body());
        }
        CLIENT.newCall(b.build()).enqueue(new Callback() {
            public void onFailure(Request r, IOException e) {
                fail(new HttpException(e.toString(), e));
            }

            public void onResponse(Response r) throws IOException {
                if (r.isSuccessful()) {
                    final ResponseInfo<T> i = new ResponseInfo<T>();
                    i.result = (T) r.body().string();
                    h.post(new Runnable() {
                        public void run() {
                            cb.onSuccess(i);
                        }
                    });
                } else {
                    r.body().close();
                    fail(new HttpException(r.code() + " " + r.message(), null));
                }
            }

            void fail(final HttpException e) {
                h.post(new Runnable() {
                    public void run() {
                        cb.onFailure(e, e.getMessage());
                    }
                });
            }
        });
    }
}
