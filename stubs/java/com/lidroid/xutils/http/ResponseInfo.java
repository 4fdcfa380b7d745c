// Stand-in for xUtils 2's ResponseInfo: carries the reply body text in `result`.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
}
