// Stand-in for xUtils3's x: the entry point to its HTTP requests.
package com.xutils;

public final class x {
    private static final HttpManager HTTP = new HttpManager();

    public static HttpManager http() {
        return HTTP;
    }
}
