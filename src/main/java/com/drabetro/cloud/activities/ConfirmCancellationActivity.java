/*
 * Asks the signed-in user to confirm cancelling their account, then carries out the request.
 * initView puts the nickname into the warning line. The confirm button opens a dialog saying the
 * step cannot be undone, and its proceed button calls requestCancelAccount with the member id. On
 * success a second dialog reports the cancellation, and its button posts CancelAccountEntity(true)
 * on EventBus and starts HomeAppTabActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CancelAccountEntity;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

public class ConfirmCancellationActivity extends BaseActivity {
    private TextView nameText;

    @Override
    protected void initView() {
        TextView backView = (TextView) findView(R.id.title_left);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.title_middle)).setText(R.string.confirm_cancellation);
        findView(R.id.txt_confirm).setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.txt_name);
        nameText.setText("• “" + AccountUtils.getNickName(this) + "”账户所有数据将会被抹除");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.txt_confirm:
                showConfirmDialog();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_confirm_cancellation;
    }

    private void showConfirmDialog() {
        // Neither dialog can be dismissed with the back key or an outside touch, so the user must
        // pick a button. Here the known layout holds the proceed button and the single confirm
        // view is hidden.
        final SureCancelDialog dialog = new SureCancelDialog(ConfirmCancellationActivity.this);
        dialog.getContentView().setText("注销操作不可撤销，是否继续");
        dialog.getConfirmView().setVisibility(View.GONE);
        dialog.getKnownLayout().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.getKnownView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                requestCancelAccount();
            }
        });
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    private void showCancelledDialog() {
        final SureCancelDialog dialog = new SureCancelDialog(ConfirmCancellationActivity.this);
        // Uses the reverse layout of showConfirmDialog: only the confirm view is visible, so
        // posting the event and leaving is the only way out.
        dialog.getContentView().setText("您的账号已被注销");
        dialog.getKnownLayout().setVisibility(View.GONE);
        dialog.getConfirmView().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.getConfirmView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post(new CancelAccountEntity(true));
                Intent intent = new Intent(ConfirmCancellationActivity.this, HomeAppTabActivity.class);
                // CLEAR_TOP finishes the activities above an existing HomeAppTabActivity in the
                // task, including this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    private void requestCancelAccount() {
        // The second dialog follows only the success callback; the failure callback does nothing
        // here.
        CTMediaCloudRequest.getInstance().requestCancelAccount(AccountUtils.getMemberId(this), AccountEntity.class, new CmsSubscriber<AccountEntity>(ConfirmCancellationActivity.this) {
            @Override
            public void onSuccess(AccountEntity data) {
                showCancelledDialog();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


}
