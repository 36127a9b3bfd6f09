/*
 * Lets the member change their address. The AccountEntity passed in the starting Intent under
 * "accountEntity" supplies the current address and the member id, and the text field supplies the
 * new value. The edit button validates the input and, only when it differs, sends it through
 * MemberApi.editBasicInfo while a progress dialog is shown. On success the new address goes back
 * to the caller as the "address" extra with RESULT_OK. On failure the server message is toasted
 * and the form stays open.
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

public class EditAddressActivity extends BaseActivity {
    private TextView backButton, titleText;
    private Button editButton;
    private EditText addressEditText;
    /**
     * Read from the Intent in initData. saveAddress needs it non-null for getAddress and
     * getMemberid.
     */
    private AccountEntity account;
    private RelativeLayout titleLayout;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaddress;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        // Created once and reused. It is shown just before the request and dismissed in both
        // callbacks, so it never stays on screen after a reply.
        progressDialog = DialogUtils.getInstance(EditAddressActivity.this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(EditAddressActivity.this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(EditAddressActivity.this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.edit_address);
        ImageView returnSearchImage = (ImageView) findView(R.id.title_icon);
        AppImageUtils.setAccountTitleIcon(EditAddressActivity.this, returnSearchImage);
        addressEditText = (EditText) findView(R.id.editaddress_address);
        editButton = (Button) findView(R.id.editaddress_edit);
        editButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(EditAddressActivity.this, 1);
                break;
            case R.id.editaddress_edit:
                saveAddress();
                break;
        }
    }

    /**
     * The input is trimmed first, so whitespace-only text counts as empty and shows a prompt. An
     * address equal to the stored one closes the screen without a request and without calling
     * setResult.
     */
    private void saveAddress() {
        final String address = addressEditText.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            showToast(R.string.input_address);
        } else if (address.equals(account.getAddress())) {
            finishActi(EditAddressActivity.this, 1);
        } else {
            progressDialog.show();
            // Sends the field name "address" with the trimmed value. The final local lets the
            // callback return exactly the string that was sent.
            MemberApi.getInstance().editBasicInfo(EditAddressActivity.this, account.getMemberid(), "address", address, new BaseMemberCallback() {
                @Override
                public void onLoaded(BaseMemberEntity baseEntity) {
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    // The result is set before finishing so that it reaches the caller along with
                    // RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finishActi(EditAddressActivity.this, 1);
                }

                @Override
                public void onFailure(String message) {
                    // The dialog is dismissed before the toast, so the user can correct the field
                    // and press edit again.
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        }
    }
}
