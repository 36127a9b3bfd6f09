/*
 * Shows the user's questions in two tabs, answered and not yet answered, each a fragment in
 * platform_my_qa_content. Clicking a tab switches the fragment and then restyles both tabs, while
 * the back button finishes the screen. Fragments are created once, found again by tag "100" or
 * "101", and switched by hiding the current one and showing the target. afterViewInit opens the
 * answered tab.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.PlatformNoAnswerFragment;
import com.drabetro.cloud.fragments.PlatformQaAnswerFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class PlatformMyQaActivity extends BaseFragmentActivity {
    private RelativeLayout titleLayout;
    private TextView backText, titleText;
    private TextView hasAnswerTab;
    private TextView noAnswerTab;
    private RelativeLayout topBarLayout;
    private FragmentManager fragmentManager;
    /**
     * The visible fragment, hidden on the next switch; null until the first switchFragment call.
     */
    private BaseFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_my_qa;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout)findView(R.id.title_layout);
        backText = (TextView) findView(R.id.tx_indicatorright);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        topBarLayout = (RelativeLayout)findView(R.id.my_qa_topbar);
        titleText.setText(getString(R.string.platfom_my_qa));
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        topBarLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backText.setOnClickListener(this);

        hasAnswerTab = (TextView)findView(R.id.tv_has_answer);
        // The answered tab starts in the theme colour, matching the fragment shown by
        // afterViewInit.
        hasAnswerTab.setTextColor(ActivityUtils.getThemeColor(this));
        noAnswerTab = (TextView) findView(R.id.tv_no_answer);
        hasAnswerTab.setOnClickListener(this);
        noAnswerTab.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        switchFragment(100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_has_answer:
                switchFragment(100);
                updateTabStyle(0);
                break;
            case R.id.tv_no_answer:
                switchFragment(101);
                updateTabStyle(1);
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    /**
     * Tag is the index as text, so 100 maps to the answered fragment and any other index to the
     * unanswered one. An existing fragment is reused and added only when not yet added.
     * onTabResumeFragment is called before the commit, and currentFragment is updated afterwards
     * for the next hide.
     */
    private void switchFragment(int index){
        String tag = index + "";
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if(fragment == null) {
            if(index == 100) {
                fragment = new PlatformQaAnswerFragment();
            } else {
                fragment = new PlatformNoAnswerFragment();
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(!fragment.isAdded()) {
            ft.add(R.id.platform_my_qa_content, fragment, tag);
        }

        if(currentFragment == null) {
            ft.show(fragment);
        } else {
            ft.hide(currentFragment).show(fragment);
        }

        fragment.onTabResumeFragment();
        ft.commit();
        currentFragment = fragment;
    }

    /**
     * Tab 0 gives the answered tab theme-coloured text on the white left background and the other
     * tab white text on the transparent right background; any other value swaps these styles.
     */
    private void updateTabStyle(int currentTab) {
        if(currentTab == 0) {
            hasAnswerTab.setTextColor(ActivityUtils.getThemeColor(this));
            noAnswerTab.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
            hasAnswerTab.setBackgroundResource(R.drawable.platform_left_bg_white);
            noAnswerTab.setBackgroundResource(R.drawable.platform_right_bg_hyaline);
        } else {
            hasAnswerTab.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
            noAnswerTab.setTextColor(ActivityUtils.getThemeColor(this));
            hasAnswerTab.setBackgroundResource(R.drawable.platform_left_bg_hyaline);
            noAnswerTab.setBackgroundResource(R.drawable.platform_right_bg_white);
        }
    }
}
