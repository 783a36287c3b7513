/*
 * Stand-in for OkGo's GET request (see stubs/com/lzy/okgo/OkGo.java): OkHttp makes the call off the
 * main thread; the answer reaches the callback on the main thread, a 2xx body to onSuccess, else onError.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

public class GetRequest<T> {

    private final Request.Builder builder;

    public GetRequest(String url) {
        builder = new Request.Builder().url(url);
    }

    public GetRequest<T> tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is dropped here: onError gets a Response holding only a null
                // body, whereas OkGo's own error Response also carries the exception.
                main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try (raw) {
                    Response<String> response = new Response<>(raw.body().string());
                    main.post(() -> {
                        if (raw.isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
