// Stand-in for Changyan's AccountInfo: the app's user as handed to Changyan at sign-in (isv_refer_id is the app's member id).
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
