/*
 * Offers a one-tap login as the account passed in the "accountEntity" extra and shows its nickname
 * and avatar. Tapping either one saves that account as the current account and completes the
 * login. "Other" opens LoginActivity with request code 200 and completes the login when that
 * returns RESULT_OK. completeLogin calls ActivityUtils.getIntegarl with "SYS_LOGIN", notifies
 * CloudAccountService, closes the screen and posts LoginAccountEntity(loginType, true) on the
 * EventBus. Backing out posts a false event only for the JSSDK login type.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.ImageLoaderUtils;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.CloudAccountService;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import de.greenrobot.event.EventBus;

/**
 * 快速登录
 */
public class QuickLoginActivity extends BaseActivity {

    /**
     * 标题相关
     */
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;

    /**
     * 界面相关
     */
    private CircleImageView iconView;
    private TextView nameText;

    private AccountEntity accountEntity;//云报账户信息

    /**
     * Read from the "LoginType" extra and passed on to LoginActivity; it picks the close animation
     * argument and decides whether backing out posts an event.
     */
    private LoginType loginType;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quicklogin;
    }

    @Override
    protected void afterViewInit() {
        nameText.setText(accountEntity.getNickname());
        ImageLoaderUtils.displayImage(activity, accountEntity.getThumb(), iconView, R.drawable.icon_head, ImageOptionsUtils.getHeadOptions());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        loginType =loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.regist_and_bound_account));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));

        iconView = (CircleImageView) findView(R.id.quicklogin_icon);
        nameText = (TextView) findView(R.id.quicklogin_name);
        iconView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        findView(R.id.quicklogin_other).setOnClickListener(this);
        iconView.setBorderWidth((int) getResources().getDimension(R.dimen.DIMEN_12PX));
        iconView.setBorderColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // Unlike the icon tap, this path saves no account before completing the login.
                    completeLogin();

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quicklogin_icon:
            case R.id.quicklogin_name:
                // The account is stored first, then completeLogin runs.
                AccountUtils.setAccountEntity(QuickLoginActivity.this, accountEntity);
                completeLogin();
                break;
            case R.id.tx_indicatorright:
                // Only JSSDK callers get the cancel event; other callers see the screen close with
                // no event.
                if (loginType == LoginType.JSSDK) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            case R.id.quicklogin_other:
                Intent localIntent = new Intent(this, LoginActivity.class);
                localIntent.putExtra("LoginType", loginType);
                localIntent.putExtra("accountEntity", accountEntity);
                localIntent.putExtra("isFromQuickLogin", true);
                startActivityForResult(localIntent, 200);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;

        }
    }

    private void completeLogin() {
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        CloudAccountService.onLogin(this);
        // Uses argument 0 for MYCOMMENT, ADDNEWSBROKE and ADDCONSULT and 1 for any other type,
        // null included.
        finishActi(QuickLoginActivity.this, loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE ||
                loginType == LoginType.ADDCONSULT ? 0 : 1);
        // Posted after finishActi, so subscribers get the type and true once this screen is
        // already closing.
        EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same cancel event as the title back button, sent only for JSSDK before closing.
            if (loginType == LoginType.JSSDK) {
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
