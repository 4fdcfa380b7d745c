/*
 * Sends form POSTs through one shared OkHttp client. postAsyn builds the form, calls onBefore on
 * the caller's thread, and queues the call. The network callback parses the body, as raw text or
 * with Gson into the type taken from the callback subclass's generic argument. It then posts
 * onResponse or onError to the main looper, and onAfter follows on both paths.
 */
package com.lorverex.patient.van.tool;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Posts forms asynchronously and hands the reply, parsed with Gson into the callback's type
 * (String as is), to the callback on the main thread.
 */
public class OkHttpClientManager {

    /**
     * One client for all calls, so OkHttp's connection pool and dispatcher are shared.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread OkHttp
     * used.
     */
    private static final Handler mDelivery = new Handler(Looper.getMainLooper());
    private static final Gson mGson = new Gson();

    public static <T> void postAsyn(String url, Param[] params, final ResultCallback<T> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // params must not be null; iterating a null array throws before any request is built.
        // Pairs are added in array order.
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        // Runs before the call is queued, on the thread that called postAsyn.
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Response response) {
                try {
                    // Reads the whole body as text. The status code is not checked here, so any
                    // body reaching this point is parsed the same way.
                    String body = response.body().string();
                    // A String callback gets the body unchanged. Any other type goes through Gson,
                    // and a parse error lands in the catch below.
                    T result = callback.mType == String.class ? (T) body : mGson.<T>fromJson(body, callback.mType);
                    sendSuccess(result, callback);
                } catch (Exception e) {
                    // Read, parse and delivery errors all go to onError with the request taken
                    // from the response.
                    sendFailed(response.request(), e, callback);
                }
            }
        });
    }

    private static void sendFailed(final Request request, final Exception e, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                // onAfter always follows the outcome callback, so cleanup such as hiding a dialog
                // runs on failure as well as on success.
                callback.onAfter();
            }
        });
    }

    private static <T> void sendSuccess(final T result, final ResultCallback<T> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    public static abstract class ResultCallback<T> {
        /**
         * The T that the subclass names, read from its generic superclass.
         */
        Type mType;

        public ResultCallback() {
            // Needs a subclass that names a concrete type. new ResultCallback<VersionInfo>() {...}
            // gives VersionInfo. A subclass without a type argument makes the cast fail when it is
            // constructed.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * One form field. The key and value are sent as given.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
