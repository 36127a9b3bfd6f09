/*
 * Lets a user who signed in through a social platform either register a new account with phone,
 * password and SMS code and bind it to that platform user, or open BoundLoginActivity to bind an
 * existing account instead. initData reads the platform name and account extras from the launching
 * Intent and resolves the ShareSDK Platform, which afterViewInit and submitRegist then read.
 * Requesting a code shows a verification dialog whose listener either sends the SMS directly or
 * after a captcha ticket, then starts a 90 second countdown on the shared Handler. Either
 * successful path sets RESULT_OK and finishes; finishActi clears pending countdown ticks first.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.callback.AccountRequest;
import app.callback.SocialLoginCallback;
import app.callback.VerificationCodeCallback;
import app.utils.ImageLoaderUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

public class BoundRegistActivity extends BaseActivity {

    private TextView backButton;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private EditText phoneEdit;
    private Button getCodeButton;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button registButton;
    /**
     * Drives the once-per-second countdown ticks; created in initData and cleared in finishActi.
     */
    private Handler handler;
    /**
     * Seconds left before the code button is re-enabled; set to 90 after a code is sent and
     * decremented by each tick.
     */
    private int countdown;
    /**
     * One shared progress dialog reused by the code request and the registration submit, so each
     * callback dismisses it.
     */
    private Dialog progressDialog;
    /**
     * ShareSDK platform name from the Intent; it selects the platform icon and the login type sent
     * to the server.
     */
    private String platName;
    private Platform platform;
    private TextView nameText;
    private CircleImageView avatarView;
    private CircleImageView platformIcon;
    /**
     * When true, accountEntity was read from the Intent and is forwarded to BoundLoginActivity
     * along with this flag.
     */
    private boolean hasCloudAccount;
    private AccountEntity accountEntity;
    private ImageView rightIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundregist;
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccountOther(activity,R.string.regist_and_bound_account));
        ImageView titleIcon = (ImageView) findView(R.id.title_icon);
        AppImageUtils.setAccountTitleIcon(this, titleIcon);
        phoneEdit = (EditText) findView(R.id.boundregist_phonenum);
        getCodeButton = (Button) findView(R.id.boundregist_get_verification_code);
        getCodeButton.setOnClickListener(this);
        passwordEdit = (EditText) findView(R.id.boundregist_password);
        codeEdit = (EditText) findView(R.id.boundregist_verification_code);
        registButton = (Button) findView(R.id.boundregist_regist);
        registButton.setOnClickListener(this);
        nameText = (TextView) findView(R.id.boundregist_leftname);
        avatarView = (CircleImageView) findView(R.id.boundregist_lefticon);
        platformIcon = (CircleImageView) findView(R.id.boundregist_leftsmallicon);
        int size = (int) getResources().getDimension(R.dimen.DIMEN_12PX);
        avatarView.setBorderWidth(size);
        avatarView.setBorderColor(getResources().getColor(R.color.color_ffffff));
        rightIcon = (ImageView) findView(R.id.boundregist_righticon);
        AppImageUtils.setAccountIcon(activity, rightIcon);
        findView(R.id.boundregist_boundlogin).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.boundregist_regist:
                submitRegist();
                break;
            case R.id.boundregist_get_verification_code:
                requestVerificationCode();
                break;
            // Opens the bind-existing-account screen for a result; request code 100 is matched in
            // onActivityResult.
            case R.id.boundregist_boundlogin:
                Intent intent =new Intent(this, BoundLoginActivity.class);
                intent.putExtra("isHaveCloudAccount", hasCloudAccount);
                if (hasCloudAccount){
                    intent.putExtra("accountEntity", accountEntity);
                }
                intent.putExtra("platName", platName);
                startActivityForResult(intent,100);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind from BoundLoginActivity (request 100) passes RESULT_OK back up
        // and closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 100){
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    /**
     * Validates the phone number, then hands it to VerificationCodeDialog, whose listener chooses
     * how the SMS is sent and handles the button state.
     */
    private void requestVerificationCode() {
        final String phoneNum = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNum)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(phoneNum)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // The progress dialog stays up until the captcha loads, fails, or the SMS request returns.
        progressDialog.show();
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, phoneNum);
        verificationCodeDialog.setVerifyListener(new VerificationCodeDialog.VerificationListener() {
            @Override
            public void onCaptchaLoaded() {
                progressDialog.dismiss();
            }

            // Without a captcha the code is requested straight through AccountRequest; the button
            // is greyed and disabled so it cannot be pressed again while the request is pending.
            @Override
            public void onNoCaptchaNeeded() {
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                AccountRequest.getInstance().fetchCaptcha(activity, phoneNum, new VerificationCodeCallback() {
                    @Override
                    public void onLoaded(VerificationCodeEntity verificationCodeEntity) {
                        progressDialog.dismiss();
                        countdown = 90;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                        // On failure the button is re-enabled and recoloured so the user can retry
                        // at once.
                        getCodeButton.setEnabled(true);
                        getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
            }

            // After the captcha is solved, its ticket goes with the phone number to
            // requestMemberCaptcha; success and failure are handled the same way as the
            // captcha-free path.
            @Override
            public void onVerified(String ticket) {
                progressDialog.show();
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                CTMediaCloudRequest.getInstance().requestMemberCaptcha(phoneNum, ticket, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity data) {
                        progressDialog.dismiss();
                        countdown = 90;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showToast(msg);
                        getCodeButton.setEnabled(true);
                        getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
            }
            // If the captcha cannot load, no request is made and the button is simply made usable
            // again.
            @Override
            public void onLoadFailed() {
                progressDialog.dismiss();
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first problem: empty phone, empty password,
     * empty code, invalid phone, then a password shorter than 6 characters (for example "12345" is
     * rejected).
     */
    private void submitRegist() {
        String phone = phoneEdit.getText().toString().trim();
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
        if (password.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        // Shows the dialog only if it is not already up, avoiding a second show call.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Binds the new account to the platform user id stored by ShareSDK, using the type string
        // from platformTypeName.
        AccountRequest.getInstance().bindRegist(this, platformTypeName(), platform.getDb().getUserId(), phone, password, code, new SocialLoginCallback() {
            @Override
            public void onLoaded(SocialLoginEntity socialLoginEntity) {
                progressDialog.dismiss();
                // Stores the returned account info before reporting RESULT_OK, so the calling
                // screen can read it once this screen closes.
                AccountUtils.setAccountEntity(BoundRegistActivity.this, socialLoginEntity.getInfo());
                setResult(RESULT_OK);
                finishActi(BoundRegistActivity.this, 1);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    /**
     * Maps the ShareSDK platform name to the server login type; any other platform yields an empty
     * string.
     */
    private String platformTypeName() {
        String loginType;
        if (platName.equals(SinaWeibo.NAME)) {
            loginType = "sina";
        }else if (platName.equals(QQ.NAME)) {
            loginType = "qq";
        }else if (platName.equals(Wechat.NAME)) {
            loginType = "wechat";
        }else {
            loginType = "";
        }
        return loginType;
    }

    /**
     * Reschedules itself through the Handler every 1000 ms: starting at 90 it shows 90, 89, ... 1,
     * and when countdown reaches 0 the button gets its normal text and colour back and is enabled.
     */
    private void startCountdown() {
        if (countdown > 0) {
            getCodeButton.setText(String.format(getString(R.string.after_second_restart), countdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            getCodeButton.setText(R.string.get_verification_code);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The Handler and progress dialog must exist before any click handler or countdown runs.
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        platName = getIntent().getStringExtra("platName");
        // afterViewInit and submitRegist read this Platform's stored user data, so they depend on
        // initData having run first.
        platform = ShareSDK.getPlatform(platName);
        hasCloudAccount = getIntent().getBooleanExtra("isHaveCloudAccount",false);
        if (hasCloudAccount){
            // The account is only read when the flag says one was passed.
            accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        }
    }

    @Override
    protected void afterViewInit() {
        // Fills the left avatar and name from the platform's stored profile; the head icon
        // resource is used as the placeholder while loading.
        nameText.setText(platform.getDb().getUserName());
        ImageLoaderUtils.loadImage(activity, platform.getDb().getUserIcon() ,avatarView, R.drawable.icon_head, ImageOptionsUtils.getHeadOptions());
        // A small badge shows which platform the user came from; unknown platforms hide it.
        if (platName.equals(SinaWeibo.NAME)) {
            platformIcon.setImageResource(R.drawable.ico_weibo);
        }else if (platName.equals(QQ.NAME)) {
            platformIcon.setImageResource(R.drawable.ico_qq);
        }else if (platName.equals(Wechat.NAME)) {
            platformIcon.setImageResource(R.drawable.ico_weixin);
        }else {
            platformIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void finishActi(Activity activity, int resultCode) {
        // Removes every pending countdown tick so none runs and touches the button after the
        // screen is closed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(activity, resultCode);
    }

}
