/*
 * Maps the Rx item and error onto onSuccess and onFailure, passing the raw Throwable; completion
 * is ignored.
 */
package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

/**
 * 上传回调：onLoading 在主线程报告已发送的字节数
 */
public abstract class UploadSubscriber<T> extends Subscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable error);

    /**
     * ProgressRequestBody calls this through a main-looper handler with the bytes sent so far and
     * the body length.
     */
    public abstract void onLoading(long current, long total);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
