/*
 * Shows MyFragment in the shared aty_setting layout under a themed title bar with a back button
 * and an empty title. The fragment gets isSettingActi set to true in its arguments, and the back
 * button finishes the activity through finishActi.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class SettingActivity extends BaseFragmentActivity {
    private RelativeLayout titleLayout;
    private TextView backButton, titleText;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = findView(R.id.tx_indicatorcentra);
        // The title stays empty; only the back button shows in the bar.
        titleText.setText("");
        Fragment fragment = new MyFragment();
        Bundle bundle = new Bundle();
        // Same argument key and container id as ServerActivity, which uses the same layout.
        bundle.putBoolean("isSettingActi", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_frame, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;

            default:
                break;
        }
    }
}
