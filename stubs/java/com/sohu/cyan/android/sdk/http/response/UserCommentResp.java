// Stand-in for Changyan's UserCommentResp: one page of the signed-in user's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.ArrayList;

public class UserCommentResp {
    public int total_number;
    public ArrayList<ReplySendComment> comments;
}
