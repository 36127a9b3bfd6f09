/*
 * Recovers a password for the account passed as "account": a code is requested, the user types it
 * in, and once memberValidSms accepts it NewPasswordActivity opens with request code 400.
 * requestCode hands the account to VerificationCodeDialog. Its onVerified path sends the entered
 * code with requestMemberCaptcha, and its onNoCaptchaNeeded path sends requestMemberResetpw
 * directly. Both paths share one subscriber that starts the 90-second resend countdown. The
 * countdown reposts itself on handler every second, and onDestroy clears the handler.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

/**
 * 找回密码：向 "account" 发送验证码（带 "data" 时找回请求已发过一次），验证通过后到 NewPasswordActivity 设新密码，
 * 设好后以 RESULT_OK 关闭
 */
public class FindByPhonenumActivity extends BaseActivity {
    /**
     * Protected so subclasses share it; it fills the label and is sent with every request.
     */
    protected String account;
    private EditText codeEdit;
    private Button getCodeButton;
    private Dialog progressDialog;
    /**
     * Created on the activity's thread, so countdown ticks run there and can update the button.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the resend button is enabled again; each tick reads it to schedule the
     * next one.
     */
    private int countdown;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyphonenum;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(AccountStringUtils.getCloudAccountOther(activity, R.string.account_findpassword));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        ((TextView) findView(R.id.findby_account)).setText(String.format(getString(getAccountLabel()), account));
        codeEdit = findView(R.id.findby_code);
        getCodeButton = findView(R.id.findby_getcode);
        getCodeButton.setOnClickListener(this);
        findView(R.id.findby_next).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // When "data" is present, a code was already sent before this screen opened, so resending
        // is blocked from the start.
        if (getIntent().getSerializableExtra("data") != null) {
            startCountdown(90);
        }
    }

    /**
     * Overridden by subclasses to show a different label before the account.
     */
    protected int getAccountLabel() {
        return R.string.phone_colon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.findby_getcode:
                requestCode();
                break;
            case R.id.findby_next:
                verifyCode();
                break;
        }
    }

    /**
     * 还有未用的验证码时，VerificationCodeDialog 先要图片验证码
     */
    private void requestCode() {
        // Shown before the dialog is created; onCaptchaLoaded and onLoadFailed dismiss it, and
        // after a send the subscriber dismisses it.
        progressDialog.show();
        // One subscriber for both send paths, so a success on either path starts the same
        // countdown.
        final CmsSubscriber<String> sent = new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                startCountdown(90);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        };
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        dialog.setVerifyListener(new VerificationCodeDialog.VerificationListener() {
            @Override
            public void onCaptchaLoaded() {
                progressDialog.dismiss();
            }

            @Override
            public void onVerified(String code) {
                // The code entered in the dialog goes with the account in requestMemberCaptcha,
                // with the progress dialog shown again while it runs.
                progressDialog.show();
                CTMediaCloudRequest.getInstance().requestMemberCaptcha(account, code, String.class, sent);
            }

            @Override
            public void onNoCaptchaNeeded() {
                // The progress dialog shown at the start is still up here, and the shared
                // subscriber dismisses it when the reset request finishes.
                CTMediaCloudRequest.getInstance().requestMemberResetpw(account, String.class, sent);
            }

            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
            }
        });
    }

    private void verifyCode() {
        String code = codeEdit.getText().toString().trim();
        // Trimmed input made only of spaces is rejected.
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().memberValidSms(account, code, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                Intent intent = new Intent(FindByPhonenumActivity.this, NewPasswordActivity.class);
                intent.putExtra("account", account);
                // The code 400 is matched in onActivityResult to close this screen once the new
                // password is set.
                startActivityForResult(intent, 400);
                AnimationUtil.setAcitiityAnimation(FindByPhonenumActivity.this, 0);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    /**
     * 每秒减一，到 0 时按钮恢复可用
     */
    private void startCountdown(int seconds) {
        // For example, starting at 90 disables the button and shows the formatted 90; after 90
        // ticks the count reaches 0 and the button is enabled with its original text.
        countdown = seconds;
        if (countdown > 0) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(String.format(getString(R.string.after_second_restart), countdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the field rather than a captured value, so each tick counts down from
                    // the latest stored count.
                    startCountdown(countdown - 1);
                }
            }, 1000);
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.get_verification_code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK up, so the caller also learns that the password was reset.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, so no runnable updates the button after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
