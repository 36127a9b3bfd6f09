/*
 * Signs in to the cloud account with a typed account and password while binding the third-party
 * account of the platform passed as "platName". initData resolves the ShareSDK Platform and
 * creates the progress dialog before any view exists. initView wires the back and login buttons,
 * and afterViewInit may prefill the account field. bindLogin validates both fields, shows the
 * dialog and sends one request. On success it saves the returned account, sets RESULT_OK and
 * finishes; on failure it only shows the message.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

/**
 * 绑定已有账号登录：以账号和密码登录云账号，同时绑定 "platName" 的第三方账号，成功后保存账号并以 RESULT_OK 关闭
 */
public class BoundLoginActivity extends BaseActivity {
    private EditText accountEdit, passwordEdit;
    private Dialog progressDialog;
    private String platName;
    private Platform platform;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundlogin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // bindLogin compares this name with equals and reads this platform's stored user id, so
        // the caller must pass a non-null "platName".
        platName = getIntent().getStringExtra("platName");
        platform = ShareSDK.getPlatform(platName);
        // One dialog instance, shown by bindLogin and dismissed by whichever request callback
        // runs.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_account_login));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        accountEdit = findView(R.id.boundlogin_account);
        passwordEdit = findView(R.id.boundlogin_password);
        findView(R.id.boundlogin_login).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // 已有云账号时预填它的手机号
        if (getIntent().getBooleanExtra("isHaveCloudAccount", false)) {
            AccountEntity account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
            if (account != null) {
                accountEdit.setText(account.getMobile());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Leaves through the same finishActi call used after a successful bind, but
                // without setting a result.
                finishActi(this, 1);
                break;
            case R.id.boundlogin_login:
                bindLogin();
                break;
        }
    }

    private void bindLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        progressDialog.show();
        // Maps the platform name to the server's login type. For example, Wechat.NAME gives
        // "wechat", and a name other than SinaWeibo, QQ or Wechat gives an empty type.
        String loginType = platName.equals(SinaWeibo.NAME) ? "sina" : platName.equals(QQ.NAME) ? "qq" : platName.equals(Wechat.NAME) ? "wechat" : "";
        // The third-party user id comes from the platform's local store, not from the form.
        CTMediaCloudRequest.getInstance().bindLogin(loginType, platform.getDb().getUserId(), account, password, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                // Order matters here: the dialog is dismissed and the account from
                // entity.getInfo() replaces the saved one before RESULT_OK is set and the screen
                // finishes.
                progressDialog.dismiss();
                showToast(R.string.login_success);
                AccountUtils.setAccountEntity(BoundLoginActivity.this, entity.getInfo());
                setResult(RESULT_OK);
                finishActi(BoundLoginActivity.this, 1);
            }

            @Override
            public void onFailure(String message) {
                // On failure the screen stays open with the input kept, so the user can retry.
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }
}
