/*
 * Collects a consult question, with title, content, real name, mobile, an optional SMS code and an
 * anonymous flag, and submits it to the media cloud API. The mobile field starts with the
 * account's stored number, and the get-code button asks the server to text a code to whatever
 * number is in the field. On submit, title and content must be non-blank; a filled code is first
 * checked with requestConfirmMobileverify and only its success leads to sendConsult, while an
 * empty code posts at once. One progress dialog covers both requests and is dismissed on every
 * success and failure path, and a successful post sets RESULT_OK and closes the screen.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

/**
 * 问政提问：标题、内容、真实姓名和手机号。填了短信验证码时先验证手机号，再通过 app/politics create 提交
 */
public class ConsultEditActivityTwo extends BaseActivity {
    private EditText titleEdit, contentEdit, realNameEdit, mobileEdit, codeEdit;
    private CheckBox anonymousBox;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_edit_two;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created once and reused for every submit, so each show below must be matched by a
        // dismiss in whichever callback ends that submit.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.consult_ask);
        TextView submitView = findView(R.id.iv_indicatorright);
        submitView.setText(R.string.commit);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(this);
        titleEdit = findView(R.id.consult_edit_title);
        contentEdit = findView(R.id.consult_edit_content);
        realNameEdit = findView(R.id.consult_edit_realname);
        mobileEdit = findView(R.id.consult_edit_mobile);
        codeEdit = findView(R.id.consult_edit_code);
        anonymousBox = findView(R.id.consult_edit_anonymous);
        findView(R.id.consult_edit_get_code).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        AccountEntity account = AccountUtils.getAccountEntity(this);
        // The field is prefilled only when an account with a mobile exists; otherwise it stays
        // empty for the member to type.
        if (account != null && account.getMobile() != null) {
            mobileEdit.setText(account.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorleft:
                finishActi(this, 1);
                break;
            case R.id.consult_edit_get_code:
                // The field text is sent with no format check, so an empty or malformed number is
                // left to the server, whose message reaches the member through onFailure.
                CTMediaCloudRequest.getInstance().requestConsultVerificationCode(mobileEdit.getText().toString(), "",
                        String.class, new CmsSubscriber<String>(this) {
                            @Override
                            public void onSuccess(String result) {
                                showToast(R.string.consult_code_sent);
                            }

                            @Override
                            public void onFailure(String message) {
                                showToast(message);
                            }
                        });
                break;
            case R.id.iv_indicatorright:
                // Only title and content are required, and they are checked trimmed, so
                // whitespace-only text counts as empty; real name and mobile go out as typed, even
                // if blank.
                if (StringUtils.isEmpty(titleEdit.getText().toString().trim()) || StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showToast(R.string.consult_empty);
                    return;
                }
                // Shown before the branch so both the verify-then-send path and the direct send
                // path run under the same dialog.
                progressDialog.show();
                // A number verified before (for example at registration) needs no new code.
                if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                    sendConsult();
                } else {
                    CTMediaCloudRequest.getInstance().requestConfirmMobileverify(mobileEdit.getText().toString(), codeEdit.getText().toString(),
                            new CmsSubscriber<String>(this) {
                                @Override
                                public void onSuccess(String result) {
                                    sendConsult();
                                }

                                @Override
                                public void onFailure(String message) {
                                    // A failed verification ends the submit here without sending,
                                    // so the question stays unsent until the code is corrected or
                                    // cleared.
                                    progressDialog.dismiss();
                                    showToast(message);
                                }
                            });
                }
                break;
        }
    }

    private void sendConsult() {
        // Title and content are sent untrimmed even though they were validated trimmed; the
        // anonymous box maps to "1" when checked and "0" otherwise.
        CTMediaCloudRequest.getInstance().sendConsult(titleEdit.getText().toString(), contentEdit.getText().toString(),
                AccountUtils.getMemberId(this), anonymousBox.isChecked() ? "1" : "0", "", realNameEdit.getText().toString(),
                mobileEdit.getText().toString(), String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        showToast(R.string.consult_success);
                        // A caller that started this screen for a result sees RESULT_OK only after
                        // a successful post; leaving with back sets no result here.
                        setResult(RESULT_OK);
                        finishActi(ConsultEditActivityTwo.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }
}
