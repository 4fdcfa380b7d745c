// Stand-in for xUtils 2's RequestCallBack: the callbacks HttpUtils.send delivers on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> info);

    public abstract void onFailure(HttpException e, String msg);
}
