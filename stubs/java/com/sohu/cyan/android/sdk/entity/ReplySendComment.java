// Stand-in for Changyan's ReplySendComment: one of the signed-in user's comments.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class ReplySendComment implements Serializable {
    public String content;
    public long create_time;
    public String ip_location;
    public Passport passport;
}
