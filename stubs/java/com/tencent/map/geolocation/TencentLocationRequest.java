// Stand-in for Tencent's TencentLocationRequest.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    /**
     * Never read by the stub manager; Tencent's SDK repeats fixes at this interval.
     */
    private long interval;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Copies from's settings into to. */
    public static TencentLocationRequest copy(TencentLocationRequest to, TencentLocationRequest from) {
        to.interval = from.interval;
        to.requestLevel = from.requestLevel;
        return to;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
