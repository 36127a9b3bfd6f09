/*
 * Shows the logged-in member's invite code and shares it as plain text through the system chooser.
 * Without a login it shows a prompt and stops; otherwise it asks the server for the code, shows
 * it, passes it to the hosting InviteActivity and turns the share button on. The fragment must be
 * hosted by InviteActivity, since the reply casts currentActivity to that class.
 */
package com.drabetro.cloud.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;

/**
 * 我的邀请：显示自己的邀请码（同时交给 InviteActivity，用来拒绝填写自己的码），并可分享出去
 */
public class MyInviteFragment extends BaseFragment {
    private TextView codeText;
    private View shareButton;
    /**
     * Null until the server reply arrives; the share text is built from it.
     */
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_invite;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        codeText = findView(R.id.my_invite_code);
        shareButton = findView(R.id.my_invite_share);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        if (!AccountUtils.isLogin(currentActivity)) {
            codeText.setText(R.string.notlong_please);
            return;
        }
        CTMediaCloudRequest.getInstance().requestMyInvitedCode(AccountUtils.getMemberId(currentActivity), MyInviteEntity.class,
                new CmsSubscriber<MyInviteEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MyInviteEntity entity) {
                        code = entity.getCode();
                        codeText.setText(code);
                        ((InviteActivity) currentActivity).setInviteCode(code);
                        // Turned on only once the code is known.
                        shareButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_invite_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The app name and the code fill the share text format.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.my_invite_share_text, getString(R.string.app_name), code));
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }
}
