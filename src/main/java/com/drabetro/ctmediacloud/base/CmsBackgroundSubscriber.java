/*
 * Maps Rx callbacks onto onSuccess and onFailure and ignores completion.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * 后台请求(统计、上报)的回调，失败时只交出异常信息，不面向用户
 */
public abstract class CmsBackgroundSubscriber<T> extends Subscriber<T> {

    protected Context context;

    public CmsBackgroundSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String error);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Only the exception's message is passed on, and it can be null; no resource text is used.
        onFailure(e.getMessage());
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
