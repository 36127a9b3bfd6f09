/*
 * Picks the member's gender on this screen and hands it back to the caller; no request is sent
 * from here. Two check icons hold the choice. afterViewInit sets them from the account's current
 * gender string, and tapping either row switches them. Leaving through the title back button or
 * the hardware back key turns the visible icon into a string returned under "sex" with RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;

public class EditSexActivity extends BaseActivity {
    private TextView backButton, titleText;
    private ImageView manIcon, womanIcon;
    private AccountEntity account;
    private RelativeLayout titleLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_editsex;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(EditSexActivity.this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(EditSexActivity.this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.edit_sex);
        ImageView returnSearchImage = (ImageView) findView(R.id.title_icon);
        AppImageUtils.setAccountTitleIcon(EditSexActivity.this, returnSearchImage);
        manIcon = (ImageView) findView(R.id.editsex_man_icon);
        womanIcon = (ImageView) findView(R.id.editsex_woman_icon);
        findView(R.id.editsex_man).setOnClickListener(this);
        findView(R.id.editsex_woman).setOnClickListener(this);
    }

    /**
     * Needs the account from initData and the icons from initView. Both icons start hidden. An
     * empty gender, or one matching neither localized string, leaves both hidden, so saving then
     * reports the unknown string. The stored gender must use the same text as the app's man and
     * woman strings to be recognised.
     */
    @Override
    protected void afterViewInit() {
        String gender = account.getGender();
        manIcon.setVisibility(View.GONE);
        womanIcon.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(gender)) {
            if (gender.equals(getString(R.string.man))) {
                manIcon.setVisibility(View.VISIBLE);
                womanIcon.setVisibility(View.GONE);
            } else if (gender.equals(getString(R.string.woman))) {
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // The back button saves the current choice instead of simply closing.
                saveSex();
                break;
            case R.id.editsex_man:
                manIcon.setVisibility(View.VISIBLE);
                womanIcon.setVisibility(View.GONE);
                break;
            case R.id.editsex_woman:
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void saveSex() {
        // Icon visibility is the only state kept. The result is man if his icon shows, otherwise
        // woman if hers shows, otherwise unknown. Every code path leaves at most one icon visible,
        // so checking man first never hides a woman choice.
        String sex = manIcon.getVisibility() == View.VISIBLE ? getString(R.string.man) : womanIcon.getVisibility() == View.VISIBLE ? getString(R.string.woman) : getString(R.string.unknown);
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(RESULT_OK, intent);
        finishActi(EditSexActivity.this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves when the back key is pressed and then passes the event on. This way the hardware
        // back key also returns the choice with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSex();
        }
        return super.onKeyDown(keyCode, event);
    }
}
