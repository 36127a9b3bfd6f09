/*
 * Lets a user set a new password for the account passed in the launching intent. initData reads
 * the account and builds the progress dialog that submitNewPassword shows around the reset
 * request. The complete button triggers validation. Only a successful reset returns RESULT_OK to
 * the caller and closes the screen; a failure keeps the screen open and toasts the error.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.AppApi;
import app.callback.BaseMemberCallback;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

/**
 * 重置密码
 *
 */
public class NewPasswordActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backView;
    private TextView titleView;
    private TextView contentTitle;
    private EditText passwordInput;

    private Dialog progressDialog;
    /**
     * Account identifier from the "account" extra, sent unchanged alongside the new password.
     */
    private String account;

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        // Created once here, so every submit shows and dismisses the same dialog instance.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        titleView = (TextView) findView(R.id.tx_indicatorcentra);
        titleView.setText(AccountStringUtils.getCloudAccount(activity));

        passwordInput = (EditText) findView(R.id.newpassword_password);

        findView(R.id.newpasswprd_complete).setOnClickListener(this);

        contentTitle = (TextView) findView(R.id.newpassword_contenttitle);
        contentTitle.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.account_findpassword));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.newpasswprd_complete:
                submitNewPassword();
                break;
        }
    }

    private void submitNewPassword() {
        // The input is trimmed before both checks, so surrounding spaces neither count toward the
        // length nor get sent. For example, "  abc12 " becomes 5 characters and is rejected by the
        // six-character minimum.
        String newPassword = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(newPassword)) {
            showToast(R.string.input_password);
            return;
        }
        if (newPassword.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        // Both callbacks dismiss the dialog. On success the result is set before finishing, so the
        // calling screen receives RESULT_OK.
        progressDialog.show();
        AppApi.getInstance().resetPassword(this, account, newPassword, new BaseMemberCallback() {
            @Override
            public void onLoaded(BaseMemberEntity baseMemberEntity) {
                progressDialog.dismiss();
                setResult(RESULT_OK);
                finishActi(NewPasswordActivity.this, 1);
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                showToast(error);
            }
        });
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newpassword;
    }
}
