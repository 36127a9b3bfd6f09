/*
 * Shows the end state of identity verification: submitted and awaiting review, rejected with the
 * reason, or verified with avatar, real name and masked ID number. initData loads the account and
 * reads whether the screen was opened from the handheld-photo upload step, and afterViewInit then
 * reveals at most one of the three layouts. Buttons close the verification screens by posting the
 * account on the default EventBus, which reaches afterVerified here and in any other screen
 * registered the same way. Re-certification also opens EditVerifiedActivity.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.AudioAnimationHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

public class VerifiedEndingActivity extends BaseActivity {

    private TextView titleRightText;
    private TextView titleLeftText;
    private TextView titleCenterText;
    private RelativeLayout titleLayout;
    private LinearLayout notPassLayout;
    private TextView notPassNoticeText;
    private Button reCertificationButton;
    private LinearLayout submittedLayout;
    private Button submittedButton;
    private RelativeLayout verifiedLayout;
    private CircleImageView avatarImage;
    private TextView realNameText;
    private TextView identityNumText;
    private AccountEntity account;
    private boolean fromUploadHandheld;

    /**
     * Called through the EventBus registration in initData when an AccountEntity is posted,
     * including by this activity's own onClick, so posting the account also closes this screen.
     */
    public void afterVerified(AccountEntity entity) {
        finish();
    }

    @Override
    protected void afterViewInit() {
        // Coming from the handheld upload always shows the submitted layout, whatever the
        // account's cert_state is. With no account and no flag, no layout is revealed.
        if (fromUploadHandheld) {
            submittedLayout.setVisibility(View.VISIBLE);
            submittedButton.setOnClickListener(this);
        } else if (account != null) {
            switch (account.getCert_state()) {
                case -1: // 不通过
                    notPassLayout.setVisibility(View.VISIBLE);
                    // The not_pass_verified_notice format string is filled with the member's
                    // reject reason.
                    notPassNoticeText.setText(String.format(getResources().getString(R.string.not_pass_verified_notice), account.getMember_reject_reason()));
                    reCertificationButton.setOnClickListener(this);
                    break;
                case 1: // 通过
                    verifiedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);
                    imageLoader.displayImage(account.getThumb(), avatarImage);
                    realNameText.setText(account.getTruename());
                    // Keeps the first character and everything from index 15 on, with 13 asterisks
                    // between. An 18-character number becomes 1 + 13 + 3 = 17 characters. The
                    // number must be at least 15 characters long for substring(15).
                    String identityNum = account.getId_card_number().substring(0, 1) + "*************" + account.getId_card_number().substring(15);
                    identityNumText.setText(identityNum);
                    break;
                default: // 待审核
                    submittedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);
                    break;
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        // Registered before any click can post the account, and removed again in onDestroy.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
        if (getIntent() != null) {
            // Defaults to false when the extra is absent, which sends afterViewInit to the
            // cert_state switch.
            fromUploadHandheld = getIntent().getBooleanExtra("isFromUploadHandheldIDCardActivity", false);
        }
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleRightText = (TextView) findView(R.id.tx_indicatorright);
        titleLeftText = (TextView) findView(R.id.tv_indicatorleft);
        titleRightText.setOnClickListener(this);
        titleLeftText.setOnClickListener(this);

        BgTool.setTextBgIcon(this, titleRightText, R.string.txicon_top_back_48);
        BgTool.setTextBgIcon(this, titleLeftText, R.string.txicon_top_back_48);

        titleCenterText = (TextView) findView(R.id.tx_indicatorcentra);
        titleCenterText.setText(getResources().getString(R.string.Verified));
        BgTool.setTextColorAndIcon(this, titleLeftText, R.string.text_icon_common_problem, R.color.color_ffffff, true);

        notPassLayout = (LinearLayout) findView(R.id.ll_not_pass);
        notPassNoticeText = (TextView) findView(R.id.not_pass_verified_notice);
        reCertificationButton = (Button) findView(R.id.re_certification);
        AudioAnimationHelper.setSolidColor((GradientDrawable) reCertificationButton.getBackground(), ActivityUtils.getThemeColor(this));

        submittedLayout = (LinearLayout) findView(R.id.ll_submitted);
        submittedButton = (Button) findView(R.id.submitted);
        AudioAnimationHelper.setSolidColor((GradientDrawable) submittedButton.getBackground(), ActivityUtils.getThemeColor(this));

        verifiedLayout = (RelativeLayout) findView(R.id.rl_verified);
        avatarImage = (CircleImageView) findView(R.id.avatar);
        realNameText = (TextView) findView(R.id.real_name);
        identityNumText = (TextView) findView(R.id.identity_num);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_verified_ending;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
            case R.id.submitted:
                // The title's right control and the submitted button both post the account,
                // finishing this activity and every other screen registered for it, such as
                // UploadIDCardPhotoActivity.
                EventBus.getDefault().post(account);
                break;
            case R.id.tv_indicatorleft:
                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                intent.putExtra("html", account.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
            case R.id.re_certification:
                // The post closes the open verification screens first, then EditVerifiedActivity
                // is started to redo the process.
                EventBus.getDefault().post(account);
                startActivity(new Intent(this, EditVerifiedActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the registration stops later posts from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
