/*
 * Reuses the phone recovery flow for e-mail, changing only the account label and the title, which
 * is taken from "title" after the base sets its own.
 */
package com.drabetro.cloud.activities;

import android.widget.TextView;

import com.drabetro.wnnews.R;

/**
 * 邮箱找回密码：验证码发到邮箱 "account"，其余同手机找回；标题取 "title"
 */
public class FindByEmailActivity extends FindByPhonenumActivity {

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected int getAccountLabel() {
        return R.string.email_colon;
    }
}
