/*
 * Signs a user in to the cloud account and reports success to the caller with RESULT_OK before
 * closing. onClick dispatches on view id to go back, log in, open password recovery or start
 * registration. login checks the input locally, shows the progress dialog built in initData and
 * passes the credentials to AccountApi. Its callback either stores the returned account and
 * finishes, or shows the server message. A successful registration also closes this screen with
 * RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.account.AccountApi;
import app.callback.AccountCallback;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.service.drabetro.CloudAccountService;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

public class LoginCloudActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backView;
    private TextView titleText;
    private TextView contentTitle;
    private Dialog progressDialog;
    private Button loginButton;
    private EditText accountInput;
    private EditText passwordInput;

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        Window window = getWindow();
        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays while
        // the password field is on screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_logincloud;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Built once with no message; login only shows and dismisses it, so it must exist before
        // the login button can be pressed.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccount(activity));
        ImageView titleIcon = (ImageView) findView(R.id.title_icon);
        AppImageUtils.setAccountTitleIcon(this, titleIcon);
        accountInput = (EditText) findView(R.id.logincloud_account);
        passwordInput = (EditText) findView(R.id.logincloud_password);

        loginButton = (Button) findView(R.id.logincloud_login);
        loginButton.setOnClickListener(this);
        findView(R.id.logincloud_forgetpassword).setOnClickListener(this);
        findView(R.id.logincloud_regist).setOnClickListener(this);
        contentTitle = (TextView) findView(R.id.logincloud_contenttitle);
        contentTitle.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.use_account_login));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used to start RegistActivity, so a successful registration
        // counts as this screen's own success for its caller.
        if (resultCode == RESULT_OK && requestCode == 200) {
            setResult(Activity.RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.logincloud_login:
                login();
                break;
            case R.id.logincloud_forgetpassword:
                intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.logincloud_regist:
                intent = new Intent(this, RegistActivity.class);
                // Started for a result so onActivityResult can react to it; forgot-password above
                // is started without waiting for a result.
                startActivityForResult(intent, 200);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }
    }

    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty below.
        final String account = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        // The account must look like a mobile number or an email, and the password needs at least
        // six characters. For example, account "abc", or a valid email with password "12345", gets
        // the same account_or_password_fail toast.
        if (StringUtils.isMobileNO(account) || StringUtils.isEmail(account)) {
            if (password.length() < 6) {
                showToast(R.string.account_or_password_fail);
                return;
            }
        } else {
            showToast(R.string.account_or_password_fail);
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        AccountApi.getInstance().cloudLogin(this, account, password, new AccountCallback() {

            @Override
            public void onSuccess(AccountEntity account) {
                progressDialog.dismiss();
                showToast(R.string.login_success);
                CloudAccountService.onLogin(LoginCloudActivity.this);
                AccountUtils.setAccountEntity(LoginCloudActivity.this, account);
                setResult(Activity.RESULT_OK);
                finishActi(LoginCloudActivity.this, 1);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the screen stays open with the inputs kept, and the message from the
                // callback is shown as is.
                progressDialog.dismiss();
                showToast(msg);
            }
        });

    }
}
