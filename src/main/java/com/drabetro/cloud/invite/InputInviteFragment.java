/*
 * Lets the user enter another member's invite code, or shows whom they already accepted one from.
 * onCreate records the login state. afterViewInit then either queries the invite status directly,
 * or first fetches a setting that says whether login is required. loadInviteStatus picks one of
 * three layouts: not logged in, input form, or accepted result. The commit button checks the code
 * against the hosting InviteActivity's own code and submits it with this fragment as callback, so
 * onSuccess and onFailure drive the result.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.InputInviteCallback;
import app.callback.InputInviteCallback2;
import app.callback.InviteSettingCallback;
import app.callback.InviteApi;

import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.IncheckInviteEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AppManager;
import com.cytero.librarys.utils.DialogUtils;

public class InputInviteFragment extends BaseFragment implements InputInviteCallback2 {

    // 2: logged in, 3: not logged in
    private int loginState;
    private InviteActivity inviteActivity;
    private Drawable drawable, okDrawable;
    private TextView inputImage, okImage, commitButton, notLoginImage, notLoginText, loginButton, okText, timeText, okLoginButton;
    private EditText code_EditText;
    private InviteApi inviteManager;
    /**
     * inputCode is the text last submitted; inviteCode is the user's own code, taken from
     * InviteActivity.
     */
    private String inputCode, inviteCode;
    private RelativeLayout input_Layout, resultLayout, notLoginLayout;
    private Dialog progressDialog;
    private LoadingView loadingView;
    /**
     * Starts true, so showInputLayout shows the form only to a logged-in user until the setting
     * says otherwise; afterViewInit overwrites it only on the not-logged-in path.
     */
    private boolean loginRequired = true;
    /**
     * Stays null when not logged in, and requests then send empty strings for member id and
     * nickname.
     */
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.input_invite_others;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        // The cast requires this fragment to be hosted by InviteActivity.
        inviteActivity = (InviteActivity) currentActivity;
        loadingView = (LoadingView) findView(R.id.loading_view);
        drawable = getResources().getDrawable(R.drawable.invite_input);
        inputImage = (TextView) findView(R.id.invite_aa);
        inputImage.setBackgroundDrawable(drawable);
        input_Layout = (RelativeLayout) findView(R.id.input_invite_others_one);
        resultLayout = (RelativeLayout) findView(R.id.input_invite_others_two);
        code_EditText = (EditText) findView(R.id.invite_text_editext);
        code_EditText.setHint(getResources().getString(R.string.input_invite_hint));
        code_EditText.clearFocus();
        commitButton = (TextView) findView(R.id.input_invite_updata);
        commitButton.setText(getResources().getString(R.string.commit));
        commitButton.setOnClickListener(this);
        okImage = (TextView) findView(R.id.invite_image_ok);
        okDrawable = getResources().getDrawable(R.drawable.invite_ok);
        okImage.setBackgroundDrawable(okDrawable);
        inviteCode = ((InviteActivity) currentActivity).getInviteCode();
        okText = (TextView) findView(R.id.invite_text_ok);
        timeText = (TextView) findView(R.id.invite_text_time);
        okLoginButton = (TextView) findView(R.id.invite_login_ok);
        okLoginButton.setOnClickListener(this);
        notLoginLayout = (RelativeLayout) findView(R.id.invite_input_nologin);
        drawable = getResources().getDrawable(R.drawable.invite_not_login);
        notLoginImage = (TextView) findView(R.id.invite_image);
        notLoginImage.setBackgroundDrawable(drawable);
        notLoginText = (TextView) findView(R.id.invite_text);
        notLoginText.setText(R.string.notlong_please);
        loginButton = (TextView) findView(R.id.invite_login);
        loginButton.setText(R.string.gobacklogin);
        loginButton.setOnClickListener(this);
        // Created once and reused: shown when a code is submitted, dismissed in onSuccess and
        // onFailure.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        // Logged-in users skip the settings request, since the login gate cannot stop them.
        if (loginState == 2) {
            loadInviteStatus();
        } else {
            inviteManager.fetchInviteSetting(currentActivity, new InviteSettingCallback() {
                @Override
                public void onLoaded(InviteSettingEntity result) {
                    int loginResult = result.getLogin();

                    // A login value of 1 means the page needs a logged-in user; any other value
                    // lets an anonymous user see their status and the form.
                    loginRequired = (loginResult == 1);
                    if (loginRequired) {
                        loadingView.hide();
                        notLoginLayout.setVisibility(View.VISIBLE);
                    } else {
                        notLoginLayout.setVisibility(View.GONE);
                        loadInviteStatus();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    // A failed settings request shows only the failed loading view and leaves
                    // every layout unchanged.
                    loadingView.showFailed();
                }
            });

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.invite_login:
                Intent intent = new Intent(currentActivity, LoginActivity.class);
                currentActivity.startActivity(intent);
                AppManager.getAppManager().finishActivity(inviteActivity);
                break;
            case R.id.input_invite_updata:
                inputCode = code_EditText.getText().toString();
                // Re-read at click time, so a code the activity received after initView is still
                // compared.
                inviteCode = ((InviteActivity) currentActivity).getInviteCode();
                // Empty input and the user's own code are rejected with a dialog, and no request
                // is sent.
                if (inputCode.length() < 1) {
                    showErrorDialog(getResources().getString(R.string.invite_cannot_null));
                } else if (inputCode.equals(inviteCode)) {
                    showErrorDialog(getResources().getString(R.string.cannot_input_yourself_invite_code));
                } else {
                    progressDialog.show();
                    // Without an account, empty strings go as member id and nickname. The device's
                    // local IP is passed along, and this fragment receives the reply.
                    inviteManager.submitInviteCode(currentActivity, inputCode, account == null ? "" : account.getMemberid(), account == null ? "" : account.getNickname(), NetworkUtil.getLocalIpAddress(), null, this);
                }
                break;
            case R.id.invite_login_ok:
                // Index 1 is MyInviteFragment, because of the order in which InviteActivity adds
                // its pages.
                inviteActivity.getViewPager().setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteManager = InviteApi.getInstance();
        // Login is checked only here, so loginState does not follow a later login until the
        // fragment is created again.
        if (AccountUtils.isLogin(currentActivity)) {
            account = AccountUtils.getAccountEntity(currentActivity);
            loginState = 2;
        } else {
            loginState = 3;
        }
    }

    /**
     * Submission failure closes the progress dialog and shows the error message.
     */
    @Override
    public void onFailure(String msg) {
        Log.e("", "");
        progressDialog.dismiss();
        showErrorDialog(msg);
    }

    /**
     * Single-button alert whose positive button just closes it; the negative callback does
     * nothing.
     */
    private void showErrorDialog(String errorMsg) {
        DialogUtils.getInstance(currentActivity).createAlertDialogSingleButton(null, errorMsg, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {

            }
        }).show();
    }


    private void loadInviteStatus() {
        // Refreshes the account so the query carries the current member id; with no login it sends
        // an empty id.
        inviteManager = InviteApi.getInstance();
        if (AccountUtils.isLogin(currentActivity)) {
            account = AccountUtils.getAccountEntity(currentActivity);
        }

        inviteManager.checkInviteCode(currentActivity, account ==null ? "": account.getMemberid(), "", new InputInviteCallback() {
            @Override
            public void onLoaded(InputInviteEntity result) {
                // A null reply, a false state or missing data all count as no accepted invite: the
                // empty loading view, then the form where allowed.
                if (result == null || !result.isState() || result.getData() == null) {
                    loadingView.showEmpty();
                    showInputLayout();
                    return;
                }


                IncheckInviteEntity inputEntity = result.getData().getIncheck();

                // Only an incheck record marked invited switches to the result layout; its member
                // name fills the accepted text and its created value the time.
                if (inputEntity == null || !inputEntity.isInvited()) {
                    loadingView.showEmpty();
                    showInputLayout();
                }else{
                    loadingView.hide();
                    notLoginLayout.setVisibility(View.GONE);
                    input_Layout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    okText.setText(formatAcceptedText(inputEntity.getMembername()));
                    timeText.setText(inputEntity.getCreated());
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed status query shows the failed view and changes no layout.
                loadingView.showFailed();
            }
        });
    }

    private void showInputLayout() {
        // The form appears only when login is not required or the user is logged in; otherwise no
        // layout changes.
        if (!loginRequired || AccountUtils.isLogin(currentActivity)) {
            notLoginLayout.setVisibility(View.GONE);
            input_Layout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(InputInviteEntity inputEntity) {
        // Cases are checked in order and the first match wins. A top-level member name shows the
        // result, and a true state with message "ok" keeps the form visible. Nested data shows the
        // result with the nested member name but the top-level created time. Anything else shows
        // the server's error text.
        progressDialog.dismiss();
        if (inputEntity.getMembername() != null) {
            input_Layout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            okText.setText(formatAcceptedText(inputEntity.getMembername()));
            timeText.setText(inputEntity.getCreated());
        } else if (inputEntity.isState() && inputEntity.getMessage().equals("ok")) {
            input_Layout.setVisibility(View.VISIBLE);
        } else if (inputEntity.getData() != null) {
            input_Layout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            okText.setText(formatAcceptedText(inputEntity.getData().getIncheck().getMembername()));
            timeText.setText(inputEntity.getCreated());
        } else {
            showErrorDialog(inputEntity.getError());
        }
    }

    private String formatAcceptedText(String from) {
        // The resource string is a format pattern, and the member name is its only argument.
        return String.format(getResources().getString(R.string.invite_code_accepted_from),from);
    }
}
