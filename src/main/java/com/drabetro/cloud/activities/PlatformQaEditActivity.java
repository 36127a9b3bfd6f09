/*
 * Collects a question and posts it with the member id, the account id and, for a follow-up, the
 * parent question id. submit checks login and empty input before showing the progress dialog, and
 * both request callbacks dismiss that dialog. Only success sets the result and closes.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

/**
 * 向公众号 "accountid" 提问；type 为 "CONTINUE_ASK" 时是对 "parentid" 的追问。提交成功后以 RESULT_OK 关闭
 */
public class PlatformQaEditActivity extends BaseActivity {
    private EditText contentEdit;
    /**
     * Created once in initData and reused for every submit attempt.
     */
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText("CONTINUE_ASK".equals(getIntent().getStringExtra("type")) ? R.string.platform_continue_ask : R.string.platform_ask);
        TextView submitText = findView(R.id.title_right);
        submitText.setVisibility(View.VISIBLE);
        submitText.setText(R.string.commit);
        submitText.setOnClickListener(this);
        contentEdit = findView(R.id.qa_edit_content);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                submit();
                break;
        }
    }

    private void submit() {
        // A guest is sent to login tagged PLATFORMHOMEPUTQA; the typed text stays in the field and
        // nothing is posted.
        if (!ActivityUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.PLATFORMHOMEPUTQA);
            return;
        }
        // Trimmed first, so input of only spaces counts as empty and shows the prompt toast
        // instead.
        String question = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(question)) {
            showToast(R.string.platform_input_question);
            return;
        }
        // Shown only after both checks pass, so a rejected attempt never leaves a dialog to
        // dismiss.
        progressDialog.show();
        // parentid is read from the intent as is; when the extra is absent, getStringExtra yields
        // null, which is what a first question sends.
        CTMediaCloudRequest.getInstance().postOAFaq(AccountUtils.getMemberId(this), getIntent().getStringExtra("accountid"), question,
                null, getIntent().getStringExtra("parentid"), String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String s) {
                        progressDialog.dismiss();
                        showToast(R.string.report_success);
                        // RESULT_OK is set before closing so the opener learns a question was
                        // posted; leaving by the back button leaves the result unset.
                        setResult(RESULT_OK);
                        finishActi(PlatformQaEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the dialog closes and the screen stays open, with the text
                        // kept for another try.
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }
}
