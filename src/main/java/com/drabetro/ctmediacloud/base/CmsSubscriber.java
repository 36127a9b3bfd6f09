/*
 * Sends each item to onSuccess and each error to onFailure, turning the error into one message
 * string; completion does nothing.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

import com.drabetro.wnnews.R;

import java.io.IOException;

import rx.Subscriber;

/**
 * 页面请求的回调：成功交给 onSuccess；失败交给 onFailure，带可以直接提示给用户的文字
 * (服务器的 error，网络错误或加载失败)
 */
public abstract class CmsSubscriber<T> extends Subscriber<T> {

    protected Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String message);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // A server error keeps the server's own text. An IOException such as a timeout becomes
        // network_error, and any other failure, such as a parse error, becomes load_fail.
        if (e instanceof CmsException) {
            onFailure(e.getMessage());
        } else {
            onFailure(context.getString(e instanceof IOException ? R.string.network_error : R.string.load_fail));
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
