/*
 * Changes the member's password. The old and new values are read from two fields and checked
 * locally. They are then sent with the member id from the "accountEntity" Intent extra through
 * MemberApi.changePassword. A progress dialog covers the request. Success closes the screen
 * without returning any data; failure toasts the server message and keeps the form open.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.BaseMemberCallback;
import app.member.api.callback.MemberApi;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

public class EditPasswordActivity extends BaseActivity {
    private TextView backButton, titleText;
    private Button completeButton;
    private EditText oldPasswordEditText, newPasswordEditText;
    private AccountEntity account;
    private RelativeLayout titleLayout;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(EditPasswordActivity.this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(EditPasswordActivity.this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(EditPasswordActivity.this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.edit_password);
        ImageView returnSearchImage = (ImageView) findView(R.id.title_icon);
        AppImageUtils.setAccountTitleIcon(EditPasswordActivity.this, returnSearchImage);
        newPasswordEditText = (EditText) findView(R.id.editpassword_new);
        oldPasswordEditText = (EditText) findView(R.id.editpassword_old);
        completeButton = (Button) findView(R.id.editpassword_complete);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(EditPasswordActivity.this, 1);
                break;
            case R.id.editpassword_complete:
                savePassword();
                break;
        }
    }

    /**
     * Both values are trimmed, so surrounding spaces are dropped before the checks and before
     * sending. The checks run in this order: old password empty, new password empty, new password
     * shorter than 6 chars. For example, "12345" is rejected and "123456" is accepted. The old
     * password is only checked for presence here; the server decides whether it is correct.
     */
    private void savePassword() {
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();
        if (StringUtils.isEmpty(oldPassword)) {
            showToast(R.string.input_oldpassword);
        } else if (StringUtils.isEmpty(newPassword)) {
            showToast(R.string.input_newpassword);
        } else if (newPassword.length() < 6) {
            showToast(R.string.newpassword_gt_six);
        } else {
            progressDialog.show();
            // The member id comes from the account passed in, so initData must have found the
            // "accountEntity" extra.
            MemberApi.getInstance().changePassword(EditPasswordActivity.this, account.getMemberid(), oldPassword, newPassword, new BaseMemberCallback() {
                @Override
                public void onLoaded(BaseMemberEntity baseEntity) {
                    progressDialog.dismiss();
                    // No setResult call is made, so the caller is not sent the new password or any
                    // extra data.
                    finishActi(EditPasswordActivity.this, 1);
                }

                @Override
                public void onFailure(String message) {
                    // Dismissed before the toast, leaving both fields filled so the user can
                    // retry.
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        }
    }

}
