/*
 * Starts password recovery from an account the user types in. A mobile number goes straight to
 * FindByPhonenumActivity, while an email address is first sent to AccountApi.resetPassword, whose
 * returned type picks the email or phone screen. Each next screen is started with request code
 * 300, and a RESULT_OK from it finishes this screen as well.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.account.AccountApi;
import app.callback.FindPasswordCallback;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

/**
 * @Description: 找回密码
 */

public class FindPasswordActivity extends BaseActivity {

    private TextView backButton;
    private TextView accountTitle;
    private TextView contentTitle;
    private Button nextButton;
    private EditText accountEdit;
    private Dialog progressDialog;
    private RelativeLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findpassword;
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays while the
        // account is typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Made once here; only the email path shows it, and both of its callbacks dismiss it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        accountTitle = findView(R.id.tx_indicatorcentra);
        accountTitle.setText(AccountStringUtils.getCloudAccount(activity));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        accountEdit = findView(R.id.findpassword_accountnum);
        nextButton = findView(R.id.findpassword_nextstep);
        nextButton.setOnClickListener(this);
        contentTitle = findView(R.id.findpassword_contenttitle);
        contentTitle.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.account_findpassword));
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 300 is ever started here, so any OK result means recovery was completed in
        // a child screen.
        if (resultCode == RESULT_OK) {
            finishActi(this, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.findpassword_nextstep:
                submitAccount();
                break;
        }
    }

    private void submitAccount() {
        final String account = accountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        // Input must pass the mobile test or the email test; anything else stops here with a
        // toast.
        if (!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account)) {
            showToast(R.string.account_fail);
            return;
        }
        // A mobile number needs no server call before the phone screen opens.
        if (StringUtils.isMobileNO(account)) {
            Intent intent = new Intent(this, FindByPhonenumActivity.class);
            intent.putExtra("account", account);
            startActivityForResult(intent, 300);
            AnimationUtil.setAcitiityAnimation(this, 0);
        } else {
            progressDialog.show();
            // For email input the server reply decides which screen comes next.
            AccountApi.getInstance().resetPassword(this, account, new FindPasswordCallback() {
                @Override
                public void onLoaded(FindPasswordEntity entity) {
                    progressDialog.dismiss();
                    String nextType = entity.getType();
                    Intent intent = null;
                    // Type "email" opens the email screen with the account title and the account;
                    // any other type opens the phone screen with the account.
                    if (nextType.equals("email")) {
                        intent = new Intent(FindPasswordActivity.this, FindByEmailActivity.class);
                        intent.putExtra("title", AccountStringUtils.getCloudAccount(activity));
                        intent.putExtra("account", account);
                    } else {
                        intent = new Intent(FindPasswordActivity.this, FindByPhonenumActivity.class);
                        intent.putExtra("account", account);
                    }
                    // Both screens receive the whole server reply under "data".
                    intent.putExtra("data", entity);
                    startActivityForResult(intent, 300);
                    AnimationUtil.setAcitiityAnimation(FindPasswordActivity.this, 0);
                }

                @Override
                public void onFailure(String error) {
                    // Shows the server error and keeps the user on this screen to try again.
                    showToast(error);
                    progressDialog.dismiss();
                }
            });
        }
    }
}
