/*
 * Lets the user choose Simplified Chinese or Korean. The stored choice is read to highlight the
 * current entry. Picking a different one saves it and restarts from the splash screen in a fresh
 * task.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 语言设置：选中的语言存为 "language"(0 简体中文，1 韩语，BaseActivity.switchLang 读取)，然后重新启动应用使全部页面换成新语言
 */
public class LanguageActivity extends BaseActivity {
    private TextView chineseText, koreanText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_language;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.language_setting);
        chineseText = findView(R.id.language_chinese);
        chineseText.setOnClickListener(this);
        koreanText = findView(R.id.language_korean);
        koreanText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Only a stored 0 highlights Chinese; any other value, including the fallback 1000 when
        // nothing is stored, highlights Korean.
        int language = XmlUtils.getInstance(this).getKeyIntValue("language", 1000);
        (language == 0 ? chineseText : koreanText).setTextColor(ActivityUtils.getThemeColor(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.language_chinese:
                selectLanguage(0);
                break;
            case R.id.language_korean:
                selectLanguage(1);
                break;
        }
    }

    private void selectLanguage(int language) {
        // Picking the language already stored just closes the screen without a restart.
        if (language == XmlUtils.getInstance(this).getKeyIntValue("language", 1000)) {
            finishActi(this, 1);
            return;
        }
        XmlUtils.getInstance(this).saveKey("language", language);
        // All open screens are finished and the splash screen starts with NEW_TASK and CLEAR_TASK,
        // so nothing from the old task survives and every screen is rebuilt after the new value
        // has been saved.
        finishAllActi();
        startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
