/*
 * Registers an account from a phone number, password and SMS verification code, and enables the
 * register button only while the agreement checkbox is checked. requestCaptcha checks the phone
 * number and opens a VerificationCodeDialog whose listener either fetches the code directly or
 * sends it with the dialog's verification string. A successful send starts a 90-second countdown
 * on the code button, driven by a Handler that finishActi clears. register validates the inputs in
 * order, calls NewsApi.regist, and on success stores the account, sets RESULT_OK and finishes. One
 * progress dialog, created in initData, is shown and dismissed across all these requests.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.AccountCallback;
import app.core.common.api.NewsApi;
import app.callback.VerificationCodeCallback;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button codeButton;
    /**
     * Seconds left before the code button can be used again; it is set to 90 after each successful
     * send and counted down by updateCountdown.
     */
    private int countdown;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    /**
     * Runs the one-second countdown ticks; created in initData so it exists before any code
     * request.
     */
    private Handler handler;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_regist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.regist_account));
        ImageView titleIcon = (ImageView) findView(R.id.title_icon);
        AppImageUtils.setAccountTitleIcon(this, titleIcon);
        phoneEdit = (EditText) findView(R.id.regist_phonenum);
        passwordEdit = (EditText) findView(R.id.regist_password);
        codeEdit = (EditText) findView(R.id.regist_verification_code);
        codeButton = (Button) findView(R.id.regist_get_verification_code);
        codeButton.setOnClickListener(this);
        registerButton = (Button) findView(R.id.regist_bt);
        registerButton.setOnClickListener(this);
        // Stays disabled until the agreement checkbox is checked; see onCheckedChanged.
        registerButton.setEnabled(false);
        findView(R.id.register_user_agreement).setOnClickListener(this);
        findView(R.id.register_user_privacy).setOnClickListener(this);
        agreeCheckBox = (CheckBox) findView(R.id.cb_register);
        agreeCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.register_checkbox_selector);
        // setCompoundDrawables draws only drawables that already have bounds, so the selector is
        // sized to 15dp square first.
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        agreeCheckBox.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps this window, which holds a password field, out of screenshots and off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void finishActi(Activity in, int exit) {
        // Removes any pending countdown tick so no Runnable touches the button after the screen
        // closes.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(in, exit);
    }

    /**
     * Returns with a toast when the phone number is empty or not a valid mobile number; otherwise
     * shows the progress dialog and hands the rest to the verification dialog's callbacks.
     */
    private void requestCaptcha() {
        final String phone = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        progressDialog.show();
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, phone);
        dialog.setVerifyListener(new VerificationCodeDialog.VerificationListener() {
            @Override
            public void onNoCaptchaNeeded() {
                codeButton.setEnabled(false);
                codeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                NewsApi.getInstance().fetchCaptcha(RegistActivity.this.activity, phone, new VerificationCodeCallback() {
                    @Override
                    public void onLoaded(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        // Starts the countdown display at 90 seconds.
                        countdown = 90;
                        updateCountdown();
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                        codeButton.setEnabled(true);
                        codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
            }

            @Override
            public void onVerified(String rand_str) {
                progressDialog.show();
                codeButton.setEnabled(false);
                codeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                CTMediaCloudRequest.getInstance().requestMemberCaptcha(phone, rand_str, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        countdown = 90;
                        updateCountdown();
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                        codeButton.setEnabled(true);
                        codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
            }

            @Override
            public void onCaptchaLoaded() {
                progressDialog.dismiss();
            }

            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
                codeButton.setEnabled(true);
                codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    /**
     * Checks run in a fixed order: empty phone, empty password, empty code, phone format, then
     * password length; the first failure shows its toast and stops the request.
     */
    private void register() {
        final String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (StringUtils.isEmpty(phone)) {
            showToast(R.string.input_phonenum);
            return;
        }

        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }

        if (StringUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }

        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }

        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }

        // Passwords of fewer than 6 characters after trimming are rejected.
        if (password.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }

        // Shows the dialog only when it is not already visible, for example when it is still open
        // from a code request.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        NewsApi.getInstance().regist(this, phone, password, code, new AccountCallback() {
            @Override
            public void onSuccess(AccountEntity entity) {
                progressDialog.dismiss();
                // The account is stored and RESULT_OK set before finishing, so the caller receives
                // the result with the account already saved.
                AccountUtils.setAccountEntity(RegistActivity.this, entity);
                setResult(Activity.RESULT_OK);
                ActivityUtils.getIntegarl(RegistActivity.this, "SYS_REGISTER");
                finishActi(RegistActivity.this, 1);
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                showToast(error);
            }

        });
    }

    /**
     * Each call shows the remaining seconds and schedules the next call one second later; for
     * example 90 shows 90, then 89 after a second, and so on until 0 re-enables the button and
     * restores its text, about 90 seconds in all.
     */
    private void updateCountdown() {
        if (countdown > 0) {
            codeButton.setText(String.format(getString(R.string.after_second_restart), countdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    updateCountdown();
                }
            }, 1000);
        } else {
            codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            codeButton.setText(R.string.get_verification_code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.regist_get_verification_code:
                requestCaptcha();
                break;
            case R.id.regist_bt:
                register();
                break;
            case R.id.register_user_agreement:
                // Both links open PrivacyActivity; the isUserAgreement flag chooses the user
                // agreement (true) or the privacy text (false).
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUserAgreement", true);
                startActi(bundle, PrivacyActivity.class);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.register_user_privacy:
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isUserAgreement", false);
                startActi(bundle2, PrivacyActivity.class);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ties the register button's enabled state to the agreement checkbox.
        if (isChecked) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }
}
