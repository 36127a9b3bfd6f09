/*
 * Lets the member change their nickname. The current value and member id come from the
 * "accountEntity" Intent extra. Pressing edit trims the input, then rejects it if it is empty or
 * weighs more than 16. An unchanged name closes the screen. Any other name is sent through
 * MemberApi.editBasicInfo behind a progress dialog. On success the name returns to the caller as
 * the "nickName" extra with RESULT_OK; on failure the server message is toasted.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.BaseMemberCallback;
import app.member.api.callback.MemberApi;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

public class EditNickNameActivity extends BaseActivity {
    private TextView backButton, titleText;
    private Button editButton;
    private EditText nicknameEditText;
    private AccountEntity account;
    private RelativeLayout titleLayout;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editnickname;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(EditNickNameActivity.this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(EditNickNameActivity.this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(EditNickNameActivity.this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.edit_nickname);
        ImageView returnSearchImage = (ImageView) findView(R.id.title_icon);
        AppImageUtils.setAccountTitleIcon(EditNickNameActivity.this, returnSearchImage);
        nicknameEditText = (EditText) findView(R.id.editnickname_nickname);
        editButton = (Button) findView(R.id.editnickname_edit);
        editButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(EditNickNameActivity.this, 1);
                break;
            case R.id.editnickname_edit:
                saveNickname();
                break;
        }
    }

    /**
     * Checks run in a fixed order: empty, then weighted length, then equality with the stored
     * nickname. Only a non-empty, short enough and changed name reaches the network.
     */
    private void saveNickname() {
        final String nickname = nicknameEditText.getText().toString().trim();
        if (StringUtils.isEmpty(nickname)) {
            showToast(R.string.input_nickname);
        } else if (!isNicknameLengthValid(nickname)) {
            showToast(R.string.nickname_gt_sixteen_char);
        } else if (nickname.equals(account.getNickname())) {
            finishActi(EditNickNameActivity.this, 1);
        } else {
            progressDialog.show();
            // The server field name is "nickname" in lower case.
            MemberApi.getInstance().editBasicInfo(EditNickNameActivity.this, account.getMemberid(), "nickname", nickname, new BaseMemberCallback() {
                @Override
                public void onLoaded(BaseMemberEntity baseEntity) {
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    // The result extra key is "nickName" with a capital N, unlike the server field
                    // name. The caller must read it by this exact key.
                    intent.putExtra("nickName", nickname);
                    setResult(RESULT_OK, intent);
                    finishActi(EditNickNameActivity.this, 1);
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        }
    }

    private boolean isNicknameLengthValid(String nickName) {
        int length = 0;
        for (int i = 0; i < nickName.length(); i++) {
            // substring(i, i + 1) tests one UTF-16 char at a time against the single-character
            // class.
            if (nickName.substring(i, i + 1).matches("[\u0391-\uffe5]")) {
                length += 2;
            } else {
                length++;
            }
        }
        return length <= 16;
    }

}
