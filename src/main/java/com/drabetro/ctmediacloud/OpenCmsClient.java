/*
 * Wraps one Rx Subscription so a caller can cancel it later.
 */
package com.drabetro.ctmediacloud;

import rx.Subscription;

/**
 * 一次请求的句柄，页面销毁时用来取消请求
 */
public class OpenCmsClient {

    private Subscription subscription;

    public OpenCmsClient(Subscription subscription) {
        this.subscription = subscription;
    }

    public void cancelRequests() {
        // A null or already unsubscribed subscription is left alone, so repeat calls are harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
