/*
 * Lets a user sign in either through a cloud account screen or through QQ, WeChat or Weibo
 * authorization handled by ShareSDK, then reports the outcome. afterViewInit shows only the
 * platform buttons that the splash configuration gives an app id. Platform callbacks become
 * numbered messages on a Handler. handleMessage closes the progress dialog and, on a completed
 * authorization, calls loginWithPlatform to send the platform's token data to the server. A
 * recognised account ends in finishLogin. Otherwise a binding screen opens with request code 300,
 * and its OK result, like that of the cloud account screen, also ends in finishLogin.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ApiClient;
import app.callback.SocialLoginCallback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.LocationUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 登录页界面
 */
@SuppressLint("SimpleDateFormat")
public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private Button quickLoginButton;
    private TextView rightText, centerText;
    private RelativeLayout titleLayout;
    private Button cloudAccountButton; //云账号登录
    private ImageView loginIcon, qqIcon, wechatIcon, weiboIcon;
    private Dialog progressDialog;
    private Context context;
    private Handler handler;
    /**
     * Read from the intent; it decides how finishLogin closes the screen and whether going back
     * reports a cancelled JSSDK login.
     */
    private LoginType loginType;
    private boolean isFromQuickLogin = false; // 是否从快速登录页面传过来的
    /**
     * Set only when isFromQuickLogin is true; it is forwarded to the quick binding screen.
     */
    private AccountEntity accountEntity; // 快速登录的账户信息
    private LinearLayout thirdLoginLayout;// 第三方主体小容器
    private LinearLayout thirdLoginShow;// 第三方主体小容器
    private View spaceOne, spaceTwo;// 三方登录按钮间空间

    /**
     * Relies on progressDialog having been created in initView.
     */
    private void dismissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Awards the SYS_LOGIN integral, then closes the screen. A normal login passes 0 to finishActi
     * for MYCOMMENT, ADDNEWSBROKE, ADDCONSULT, MYBUDING, MYEXCHANGE and GOODDETAIL and 1 for any
     * other type, then broadcasts a successful LoginAccountEntity. A quick login instead returns
     * RESULT_OK to its caller, without the event.
     */
    private void finishLogin() {
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        if (!isFromQuickLogin) {
            finishActi(this, loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE ||
                    loginType == LoginType.ADDCONSULT || loginType == LoginType.MYBUDING || loginType == LoginType.MYEXCHANGE || loginType == LoginType.GOODDETAIL ? 0 : 1);
            EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
        } else {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    protected void afterViewInit() {
        // authPlatform and the platform callbacks all send to this handler, so it has to exist
        // before any platform button is pressed.
        handler = new Handler(this);
        // All platform buttons and spacers start hidden, and the loop below reveals only the
        // configured ones.
        qqIcon.setVisibility(View.GONE);
        wechatIcon.setVisibility(View.GONE);
        weiboIcon.setVisibility(View.GONE);
        spaceOne.setVisibility(View.GONE);
        spaceTwo.setVisibility(View.GONE);
        // 第三方授权
        int num = 0;
        SplashStartEntity ent = AppData.getInstance().getSplashStartEntity(this);
        if (ent != null && ent.getConfig().getAppkey() != null) {
            List<SplashStartEntity.Config.Appkey> keyList = ent.getConfig().getAppkey();
            for (int i = 0; i < keyList.size(); i++) {
                SplashStartEntity.Config.Appkey key = keyList.get(i);
                // An entry counts only when it has a non-empty app id and one of the three known
                // names; unknown names skip the counter through continue.
                if (key != null && !StringUtils.isEmpty(key.getAppid())) {
                    String name = key.getName();
                    if ("SinaWeibo".equals(name)) {
                        weiboIcon.setVisibility(View.VISIBLE);
                    } else if ("WeixiSession".equals(name)) {
                        wechatIcon.setVisibility(View.VISIBLE);
                    } else if ("QQ".equals(name)) {
                        qqIcon.setVisibility(View.VISIBLE);
                    } else {
                        continue;
                    }
                    num++;
                }
            }
        }
        // Two buttons without QQ use spaceTwo, two buttons including QQ use spaceOne, three use
        // both, and a single button uses neither. For example, Weibo plus WeChat gives num 2 with
        // QQ gone, so only spaceTwo shows.
        if (qqIcon.getVisibility() == View.GONE && num == 2) {
            spaceTwo.setVisibility(View.VISIBLE);
        } else if (qqIcon.getVisibility() == View.VISIBLE && num == 2) {
            spaceOne.setVisibility(View.VISIBLE);
        } else if (num == 3) {
            spaceOne.setVisibility(View.VISIBLE);
            spaceTwo.setVisibility(View.VISIBLE);
        }
        // With no platform available, both third-party containers turn INVISIBLE, which keeps
        // their space in the layout.
        if (qqIcon.getVisibility() == View.GONE && wechatIcon.getVisibility() == View.GONE
                && weiboIcon.getVisibility() == View.GONE) {
            thirdLoginLayout.setVisibility(View.INVISIBLE);
            thirdLoginShow.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message closes the progress dialog first, whichever case follows. Returning false
        // lets the Handler's own handleMessage run as well.
        dismissDialog();
        switch (msg.what) {
            case 2: // 授权取消
                showToast(R.string.auth_cancel);
                break;
            case 3: // 授权出错
                showToast(R.string.auth_error);
                break;
            case 4: // 授权回调
                showToast(R.string.auth_complete);
                // The platform name comes from onComplete or from the authPlatform shortcut.
                String platName = (String) msg.obj;
                loginWithPlatform(platName);
                break;
            case 5: // 无微信客户端
                showToast(R.string.nowechat_client);
                break;
        }
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        isFromQuickLogin = getIntent().getBooleanExtra("isFromQuickLogin", false);
        // Is null when the extra is absent; comparisons with LoginType constants are then simply
        // false.
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
        ActivityUtils.isCanComment(LoginActivity.this);
        if (isFromQuickLogin) {
            accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        }
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(LoginActivity.this));
        rightText = (TextView) findView(R.id.tx_indicatorright);
        rightText.setOnClickListener(this);
        BgTool.setTextBgIcon(LoginActivity.this, rightText, R.string.txicon_top_back_48);
        centerText = (TextView) findView(R.id.tx_indicatorcentra);
        centerText.setText(AccountStringUtils.getCloudAccountOther(context, R.string.regist_and_bound_account));
        findView(R.id.title_icon).setVisibility(View.GONE);

        quickLoginButton = (Button) findView(R.id.login_quick);
        quickLoginButton.setOnClickListener(this);
        // The quick button appears only for quick logins; pressing it closes the screen without
        // setting a result.
        if (isFromQuickLogin) {
            quickLoginButton.setVisibility(View.VISIBLE);
        } else {
            quickLoginButton.setVisibility(View.GONE);
        }

        loginIcon = (ImageView) findView(R.id.login_icon);
        AppImageUtils.setAccountIcon(context, loginIcon);

        thirdLoginLayout = (LinearLayout) findView(R.id.ll_thirdlogin);
        thirdLoginShow = (LinearLayout) findView(R.id.ll_thirdlogin_show);
        qqIcon = (ImageView) findView(R.id.login_qq);
        wechatIcon = (ImageView) findView(R.id.login_wechat);
        weiboIcon = (ImageView) findView(R.id.login_sinaweibo);

        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        cloudAccountButton = (Button) findView(R.id.login_cloudaccount);
        cloudAccountButton.setText(AccountStringUtils.getCloudAccountOther(context, R.string.account_login));
        cloudAccountButton.setOnClickListener(this);
        spaceOne = findView(R.id.login_space_one);
        spaceTwo = findView(R.id.login_space_two);

        progressDialog = DialogUtils.getInstance(context).createProgressDialog(null);
        // Back or an outside touch can dismiss the dialog; dismissDialog checks isShowing, so a
        // later dismissal is harmless.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 300 covers both the cloud account screen and the binding screens, and only an OK
        // result completes the login.
        if (resultCode == RESULT_OK && requestCode == 300) {
            finishLogin();
        }
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        // Drops the platform's stored account, so isAuthValid does not let the next press skip
        // authorization.
        platform.removeAccount(true);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Only a JSSDK login that did not come from quick login reports the cancellation,
                // through a failed LoginAccountEntity.
                if (loginType == LoginType.JSSDK && !isFromQuickLogin) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            case R.id.login_wechat:
                authPlatform(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.login_qq:
                authPlatform(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.login_sinaweibo:
                authPlatform(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.login_cloudaccount:
                // The cloud account screen's result returns through onActivityResult with code
                // 300.
                startActivityForResult(new Intent(LoginActivity.this, LoginCloudActivity.class), 300);
                AnimationUtil.setAcitiityAnimation(LoginActivity.this, 0);
                break;
            case R.id.login_quick:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        // The user data map is not read. Only the platform name travels to the handler, and
        // loginWithPlatform reads the platform's stored data instead.
        Message msg = new Message();
        msg.what = 4;
        msg.obj = platform.getName();
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Each release clears the listener only if it is still this activity, which leaves a
        // listener set elsewhere in place.
        releasePlatformListener(Wechat.NAME);
        releasePlatformListener(QQ.NAME);
        releasePlatformListener(SinaWeibo.NAME);
        super.onDestroy();
    }

    private void releasePlatformListener(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        if (platform != null && platform.getPlatformActionListener() == this) {
            platform.setPlatformActionListener(null);
        }
    }

    @Override
    public void onError(Platform platform, int arg1, Throwable t) {
        platform.removeAccount(true);
        String className = t.getClass().getSimpleName();
        // WeChat client and feature errors are recognised by the exception's simple class name and
        // reported as message 5; any other error becomes message 3.
        if ("WechatClientNotExistException".equals(className) || "WechatTimelineNotSupportedException".equals(className) || "WechatFavoriteNotSupportedException".equals(className)) {
            handler.sendEmptyMessage(5);
        } else {
            handler.sendEmptyMessage(3);
        }
        t.printStackTrace();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (loginType == LoginType.JSSDK && !isFromQuickLogin) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps ShareSDK platform names to the codes sent to socialLogin; any other name yields an
     * empty string.
     */
    private String getPlatformName(String name) {
        if (name.equals(SinaWeibo.NAME)) {
            return "sina";
        } else if (name.equals(QQ.NAME)) {
            return "qq";
        } else if (name.equals(Wechat.NAME)) {
            return "wechat";
        } else {
            return "";
        }
    }

    private void loginWithPlatform(final String platformName) {
        // The message can arrive after the screen has begun finishing; in that case no dialog or
        // request is started.
        if (isFinishing()) return;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        String openId = platform.getDb().getUserName();
        String openUid = platform.getDb().getUserId();
        String accessToken = platform.getDb().getToken();
        // A null gender gives unknown, "m" gives man, and any other value gives woman.
        String gender = platform.getDb().getUserGender() == null ? getString(R.string.unknown) : platform.getDb().getUserGender().equals("m") ? getString(R.string.man) : getString(R.string.woman);
        String avatar = platform.getDb().getUserIcon();
        TencentLocation location = LocationUtils.getInstance().getLocation();
        // City and district are joined with no separator, and no location fix gives an empty
        // string.
        String userCity = location == null ? "" : location.getCity() + location.getDistrict();
        String type = null;
        // The expiry time in milliseconds is formatted in the device's default time zone.
        String extime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(platform.getDb().getExpiresTime()));
        ApiClient.getInstance().socialLogin(this, getPlatformName(platformName), openId, openUid, accessToken, gender, avatar, userCity, type, extime, new SocialLoginCallback() {

            @Override
            public void onLoaded(SocialLoginEntity result) {
                dismissDialog();
                // Only the exact message "success" logs in. Any other message opens a binding
                // screen: the quick bind screen, carrying the account entity, for quick logins,
                // and the register screen otherwise.
                if ("success".equals(result.getMessage())) {
                    showToast(R.string.login_success);
                    AccountUtils.setAccountEntity(LoginActivity.this, result.getInfo());
                    finishLogin();
                } else {
                    Intent intent = new Intent();
                    if (isFromQuickLogin) {
                        intent.setClass(LoginActivity.this, QuickBoundLoginActivity.class);
                        intent.putExtra("accountEntity", accountEntity);
                    } else {
                        intent.setClass(LoginActivity.this, BoundRegistActivity.class);
                    }
                    intent.putExtra("platName", platformName);
                    startActivityForResult(intent, 300);
                    AnimationUtil.setAcitiityAnimation(LoginActivity.this, 0);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    private void authPlatform(Platform platform) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A null platform closes the dialog again and does nothing else.
        if (platform == null) {
            dismissDialog();
            return;
        }
        // A still-valid authorization skips the SDK round trip and goes straight to message 4, as
        // onComplete would.
        if (platform.isAuthValid()) {
            String platName = platform.getName();
            if (platName != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = platName;
                handler.sendMessage(msg);
                return;
            }
        }
        // Otherwise this activity receives the authorization outcome, which arrives in onComplete,
        // onCancel or onError after showUser starts it.
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_login;
    }

}
