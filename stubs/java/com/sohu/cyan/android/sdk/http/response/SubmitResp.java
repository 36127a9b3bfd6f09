// Stand-in for Changyan's SubmitResp: the id of the comment just kept.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    public long id;
}
