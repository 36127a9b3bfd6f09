/*
 * Lets the signed-in user confirm their account and then opens ConfirmCancellationActivity, in one
 * of two layouts chosen by the int extra "title". initData reads that page type and the account's
 * mobile, and initView relies on both being set when it picks which views to show. In page type 1,
 * tapping the code button runs showCaptchaThenSend, which may show VerificationCodeDialog and then
 * calls requestSmsCode; a successful request starts a 120-second countdown that locks the button.
 * Tapping next sends the typed code through submitVerifyCode. In page type 2, tapping the nickname
 * row opens the next screen without any code.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CheckPhone;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

public class VerifyActivity extends BaseActivity {

    private Dialog progressDialog;

    private String mobile;
    private TextView phoneNumView;
    private VerifyCountDownTimer countDownTimer;
    private EditText phoneEdit;
    private TextView verifyCodeView;
    private TextView nextView;
    private ImageView cleanView;
    private View lineView;
    private TextView tipsView;
    private RelativeLayout nicknameLayout;
    private RelativeLayout codeLayout;
    /**
     * Stays 0 when the extra is missing, and 0 matches neither branch in initView, so the layout's
     * default visibilities are kept.
     */
    private int pageType = 0;
    private TextView codeTipsView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_verify;
    }

    @Override
    protected void afterViewInit() {

        // formatPhoneNumber needs mobile to be at least 7 characters, so shorter values are shown as is.
        String phoneNumber = mobile != null && mobile.length() >= 7 ? formatPhoneNumber(mobile) : mobile;
        phoneNumView.setText(phoneNumber);
    }


    /**
     * The account mobile and the trimmed input text go to the server, and only a message exactly
     * equal to "success" opens the next screen. This activity is not finished, so back returns
     * here.
     */
    private void submitVerifyCode() {
        CTMediaCloudRequest.getInstance().verifyCode(mobile,
                phoneEdit.getText().toString().trim(), CheckPhone.class, new
                        CmsSubscriber<CheckPhone>(this) {
                    @Override
                    public void onSuccess(CheckPhone checkPhone) {
                        if (checkPhone.getMessage().equals("success")) {
                            Intent intent = new Intent(VerifyActivity.this,
                                    ConfirmCancellationActivity.class);
                            VerifyActivity.this.startActivity(intent);
                        } else {
                            ToastUtils.show(VerifyActivity.this, "验证失败");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(VerifyActivity.this, "验证失败");
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent aty = getIntent();
        // The "title" extra carries the page type (1 or 2), not title text.
        pageType = aty.getIntExtra("title", 0);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);

        mobile = AccountUtils.getAccountEntity(this).getMobile();

    }

    @Override
    protected void initView() {
        // 120000 ms in total with a tick every 1000 ms. It is only started by a successful code
        // request in requestSmsCode.
        countDownTimer = new VerifyCountDownTimer(120000, 1000);

        codeTipsView = (TextView) findViewById(R.id.txt_code_tips);
        phoneNumView = (TextView) findViewById(R.id.txt_phone_num);
        verifyCodeView = (TextView) findViewById(R.id.txt_verify_code);
        verifyCodeView.setOnClickListener(this);
        nextView = (TextView) findViewById(R.id.txt_next);
        nextView.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.txt_tips);
        TextView txtNickname = (TextView) findViewById(R.id.txt_nickname);
        codeLayout = (RelativeLayout) findViewById(R.id.rl_code);
        lineView = findViewById(R.id.line);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameLayout.setOnClickListener(this);
        cleanView = (ImageView) findViewById(R.id.iv_clean);
        cleanView.setOnClickListener(this);
        // Whatever is typed here is sent as the verification code in submitVerifyCode.
        phoneEdit = findView(R.id.et_phone);
        TextView titleLeft = findView(R.id.title_left);
        BgTool.setTextColorAndIcon(this, titleLeft, R.string.text_icon_back, R.color.color_333333, true);
        titleLeft.setOnClickListener(this);
        TextView titleMiddle = findView(R.id.title_middle);
        // Type 1 shows the masked number, code row and next button, with the underline hidden
        // until text is typed. Type 2 shows only the nickname row and tips.
        if (pageType == 1) {
            titleMiddle.setText(R.string.account_verify);
            nicknameLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            codeTipsView.setVisibility(View.VISIBLE);
            phoneNumView.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.INVISIBLE);
        } else if (pageType == 2) {
            titleMiddle.setText(R.string.verify);
            codeTipsView.setVisibility(View.GONE);
            phoneNumView.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            nextView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
        }
        // Keeps the clear icon, next button colours and underline in step with whether the input
        // is empty.
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher();
        phoneEdit.addTextChangedListener(phoneTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.txt_verify_code:
                // Reads the mobile from the account again instead of using the field set in
                // initData.
                showCaptchaThenSend(AccountUtils.getAccountEntity(this).getMobile());
                break;
            case R.id.txt_next:
                // Sends whatever the input holds, including an empty string, because the greyed
                // next button keeps its click listener.
                submitVerifyCode();

                break;
            case R.id.iv_clean:
                // Clearing the text fires afterTextChanged, which hides the clear icon and greys
                // the next button again.
                phoneEdit.setText("");
                break;
            case R.id.rl_nickname:
                startActivity(new Intent(VerifyActivity.this, ConfirmCancellationActivity.class));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (verifyCodeView != null) {
                // Restores the label, the blue colour and clickability so another code can be
                // requested.
                verifyCodeView.setText("获取短信验证码");
                verifyCodeView.setTextColor(getResources().getColor(R.color.color_4a90e2));
                verifyCodeView.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (verifyCodeView != null) {
                verifyCodeView.setClickable(false);
                verifyCodeView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                // Subtracting 1 ms makes whole-second values round down. For example, 119990 ms
                // gives 119989 / 1000 = 119, shown as "119s后重新获取", and exactly 5000 ms shows 4.
                verifyCodeView.setText((millisUntilFinished - 1) / 1000 + "s后重新获取");
            }
        }

    }

    class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the field's length rather than the Editable passed in. Both refer to the same
            // text.
            if (phoneEdit.length() > 0) {
                cleanView.setVisibility(View.VISIBLE);
                nextView.setBackgroundResource(R.drawable.gradient_agree);
                nextView.setTextColor(getResources().getColor(R.color.color_ffffff));
                lineView.setVisibility(View.VISIBLE);
            } else {
                cleanView.setVisibility(View.INVISIBLE);
                nextView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                nextView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                lineView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * An empty number stops at the first toast and a badly formatted one at the second. Only a
     * valid number shows the progress dialog. Every listener path ends with it dismissed: directly
     * on load or failure, or through requestSmsCode when no captcha is needed or after
     * verification.
     */
    private void showCaptchaThenSend(final String phone) {
        if (StringUtils.isEmpty(phone)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        progressDialog.show();

        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog,
                phone);
        dialog.setVerifyListener(new VerificationCodeDialog.VerificationListener() {
            @Override
            public void onCaptchaLoaded() {
                progressDialog.dismiss();
            }

            @Override
            public void onNoCaptchaNeeded() {
                // The progress dialog stays up here and is dismissed only when the SMS request
                // returns.
                requestSmsCode(null, phone);
            }

            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
            }

            @Override
            public void onVerified(String verifyToken) {
                // The progress dialog was dismissed in onCaptchaLoaded, so it is shown again while
                // the SMS request runs.
                progressDialog.show();
                requestSmsCode(verifyToken, phone);
            }
        });
    }

    /**
     * Splits the number into groups of 3, 4 and the rest. For example, "13812345678" becomes "138
     * 1234 5678". Input shorter than 7 characters makes the substring calls throw, which is why
     * afterViewInit checks the length first.
     */
    public String formatPhoneNumber(String phoneNumber) {
        StringBuilder formattedNumber = new StringBuilder();

        // 保留前3位
        formattedNumber.append(phoneNumber, 0, 3).append(" ");

        // 保留第4到第7位
        formattedNumber.append(phoneNumber, 3, 7).append(" ");

        // 保留其余位
        formattedNumber.append(phoneNumber.substring(7));

        return formattedNumber.toString();
    }

    /**
     * verifyToken is null when the dialog reported that no captcha was needed. The mobile
     * parameter hides the field of the same name.
     */
    private void requestSmsCode(final String verifyToken, final String mobile) {
        CTMediaCloudRequest.getInstance().requestMemberCaptcha2(mobile, verifyToken, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
            @Override
            public void onSuccess(VerificationCodeEntity verificationCodeEntity) {
                progressDialog.dismiss();
                // The countdown only begins once the server accepts the request, so a failed
                // request leaves the button clickable.
                countDownTimer.start();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                // Shows the server's error text as it is, unlike the fixed failure message in
                // submitVerifyCode.
                showToast(error);
            }
        });
    }
}
