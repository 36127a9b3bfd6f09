/*
 * Offers to bind a social login, chosen by the "platName" extra, to an existing account passed as
 * "accountEntity". The profile from the ShareSDK platform's local store is shown on the left, and
 * the account's nickname and thumbnail on the right. Tapping login sends the platform code, the
 * social user id and the account's member id to the bind request. On success it saves the returned
 * account info, sets RESULT_OK and closes. Choosing another account opens BoundRegistActivity with
 * request code 120, and a RESULT_OK from it is passed back up the same way.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.app.core.api.CloudApiRequest;
import app.callback.SocialLoginCallback;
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
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

/**
 * 快速绑定登录
 */
public class QuickBoundLoginActivity extends BaseActivity {

    /**
     * 标题相关
     */
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private CircleImageView leftIcon,leftSmallIcon;
    private TextView leftName;
    private CircleImageView rightIcon;
    private TextView rightName;
    private ImageView rightSmallIcon;
    private Button loginButton;
    private Button otherAccountButton;

    /**
     * Read from the intent in initData; afterViewInit and bindAccount dereference it without a
     * null check.
     */
    private AccountEntity accountEntity;//云报账户信息
    /**
     * Compared with .equals in several places, so the "platName" extra must be present.
     */
    private String platName;
    private Dialog progressDialog;
    /**
     * Looked up from ShareSDK by platName in initData; its db supplies the user name, icon and
     * user id shown and sent here.
     */
    private Platform platform;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quickboundlogin;
    }

    @Override
    protected void afterViewInit() {
        // Name and icon come from the ShareSDK platform's local store, not from the server
        // account.
        leftName.setText(platform.getDb().getUserName());
        ImageLoaderUtils.displayImage(activity, platform.getDb().getUserIcon(), leftIcon, R.drawable.icon_head, ImageOptionsUtils.getHeadOptions());
        ImageLoaderUtils.displayImage(activity, accountEntity.getThumb(), rightIcon, R.drawable.icon_head, ImageOptionsUtils.getHeadOptions());
        rightName.setText(accountEntity.getNickname());
        // Names other than SinaWeibo, QQ and Wechat hide the small badge. getPlatformCode maps the
        // same three names to their codes.
        if(platName.equals(SinaWeibo.NAME)){
            leftSmallIcon.setImageResource(R.drawable.ico_weibo);
        }else if(platName.equals(QQ.NAME)){
            leftSmallIcon.setImageResource(R.drawable.ico_qq);
        }else if(platName.equals(Wechat.NAME)){
            leftSmallIcon.setImageResource(R.drawable.ico_weixin);
        }else{
            leftSmallIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName=getIntent().getStringExtra("platName");
        accountEntity= (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        // Created once here and reused for every bind attempt; each callback dismisses it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        //取出该platform的USERID
        platform = ShareSDK.getPlatform(platName);
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_account_login));

        AppImageUtils.setAccountTitleIcon(this,(ImageView) findView(R.id.title_icon));
        leftIcon= (CircleImageView) findView(R.id.quickboundlogin_lefticon);
        leftIcon.setBorderWidth((int)getResources().getDimension(R.dimen.DIMEN_12PX));
        leftIcon.setBorderColor(getResources().getColor(R.color.color_ffffff));
        leftName= (TextView) findView(R.id.quickboundlogin_leftname);
        rightIcon= (CircleImageView) findView(R.id.quickboundlogin_righticon);
        rightIcon.setBorderWidth((int)getResources().getDimension(R.dimen.DIMEN_12PX));
        rightIcon.setBorderColor(getResources().getColor(R.color.color_ffffff));
        rightName= (TextView) findView(R.id.quickboundlogin_rightname);
        loginButton= (Button) findView(R.id.quickboundlogin_login);
        otherAccountButton= (Button) findView(R.id.quickboundlogin_other_cloundaccount);
        otherAccountButton.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_other_account));
        otherAccountButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        leftSmallIcon= (CircleImageView) findView(R.id.quickboundlogin_leftsmallicon);
        rightSmallIcon= (ImageView) findView(R.id.quickboundlogin_rightsmallicon);
        AppImageUtils.setAccountIcon(activity,rightSmallIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 120, the BoundRegistActivity launch, acts; other
        // results leave this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 120:
                    // Passes the success up to whoever started this screen before closing.
                    setResult(RESULT_OK);
                    finishActi(this, 1);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.quickboundlogin_login:
                bindAccount();
                break;
            case R.id.quickboundlogin_other_cloundaccount:
                Intent localIntent = new Intent(this, BoundRegistActivity.class);
                // Hands over the same account and platform name that this screen received, and
                // sets isHaveCloudAccount to true.
                localIntent.putExtra("isHaveCloudAccount", true);
                localIntent.putExtra("accountEntity",accountEntity);
                localIntent.putExtra("platName",platName);
                startActivityForResult(localIntent, 120);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }
    }

    //绑定账户
    private void bindAccount() {
        progressDialog.show();
        // For an unknown platName the code sent is an empty string.
        CloudApiRequest.getInstance().bindSocialAccount(this, getPlatformCode(), platform.getDb().getUserId(), accountEntity.getMemberid(), new SocialLoginCallback() {
            @Override
            public void onLoaded(SocialLoginEntity entity) {
                progressDialog.dismiss();
                showToast(R.string.login_success);
                // The account returned by the server replaces the stored current account before
                // the screen closes.
                AccountUtils.setAccountEntity(QuickBoundLoginActivity.this, entity.getInfo());
                setResult(RESULT_OK);
                finishActi(QuickBoundLoginActivity.this, 1);
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * Maps ShareSDK platform names to request codes, for example QQ.NAME gives "qq"; any other
     * name gives an empty string.
     */
    private String getPlatformCode() {
        if (platName.equals(SinaWeibo.NAME)) {
            return "sina";
        } else if (platName.equals(QQ.NAME)) {
            return "qq";
        } else if (platName.equals(Wechat.NAME)) {
            return "wechat";
        } else {
            return "";
        }
    }

}
