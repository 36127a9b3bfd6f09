/*
 * Hosts three invite pages in a ViewPager under a themed tab strip, and holds the user's own
 * invite code for them. initTabs must run before initFragments, because the adapter is attached to
 * the pager and tab strip that initTabs looks up. A touch outside a focused EditText hides the
 * keyboard. Both the back button and the back key close the activity through AppManager with an
 * exit animation.
 */
package com.drabetro.cloud.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppManager;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.ArrayList;

public class InviteActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private InputInviteFragment inputFragment;
    private InviteRecordFragment recordFragment;
    private MyInviteFragment myInviteFragment;
    private ContentAdapter adapter;
    private String[] tabTitles;
    /**
     * Set through setInviteCode and read by InputInviteFragment to reject the user's own code; it
     * is null until set.
     */
    public String inviteCode;
    private TextView backButton;
    private String title;
    private int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_acticity);
        themeColor = ActivityUtils.getThemeColor(this);
        title=getString(R.string.invite_code);
        if (getIntent() != null) {
            // The name extra replaces the default title only when it is non-empty.
            title=StringUtils.isEmpty(getIntent().getStringExtra("name"))?title:getIntent().getStringExtra("name");
        }
        ((TextView)findViewById(R.id.title_id)).setText(title);
        initViews();
    }

    /**
     * Finishes the given activity through AppManager; a flag of -1 skips the transition, and any
     * other value is handed to AnimationUtil.
     */
    private void finishActi(Activity currentActivity, int flag) {
        AppManager.getAppManager().finishActivity(currentActivity);
        if (-1 != flag) {
            AnimationUtil.setAcitiityAnimation(this, flag);
        }
    }

    private void initTabs() {
        // The tab bar background and the indicator both use the theme color read in onCreate.
        findViewById(R.id.invite_tab_layout).setBackgroundColor(themeColor);
        backButton = (TextView) findViewById(R.id.tx_indicat);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_44, R.color.color_ffffff);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.invite_tabs);
        tabStrip.setIndicatorColor(themeColor);
        viewPager = (ViewPager) findViewById(R.id.invite_viewpager);
        int textColor = getResources().getColor(R.color.normal_text);
        tabStrip.setTabTextColors(textColor,themeColor);

    }

    @SuppressLint("ResourceAsColor")
    private void initFragments() {
        inputFragment = new InputInviteFragment();
        recordFragment = new InviteRecordFragment();
        myInviteFragment = new MyInviteFragment();
        // Add order fixes the page indices that other code relies on: 0 input, 1 MyInviteFragment,
        // 2 records. The fragments switch to page 1 by that index.
        fragments.add(inputFragment);
        fragments.add(myInviteFragment);
        fragments.add(recordFragment);
        // Titles are looked up by the same index, so the array needs an entry for each of the
        // three pages.
        tabTitles = getResources().getStringArray(R.array.tab_titles);
        adapter = new ContentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }

    private void initViews() {
        initTabs();
        initFragments();
    }

    /**
     * Returns true only for an EditText touched outside its on-screen rectangle, and the strict
     * comparisons count the edges as outside. Example: an EditText at left 100, top 200, 300 wide
     * and 50 high treats x strictly between 100 and 400 with y strictly between 200 and 250 as
     * inside, so a touch at (100, 220) is outside. A null or non-EditText view gives false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            // The view's location in the window is compared with the event's x and y as the
            // activity receives them.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void setInviteCode(String inviteCode){
        this.inviteCode = inviteCode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN, so each gesture triggers it at most once;
        // the event is still passed on normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev) && v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other events go straight to the window's views, and fall back to the activity's
            // onTouchEvent when none of them consumes the event.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }

    }

    public String getInviteCode() {
        return inviteCode;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tx_indicat:
                finishActi(this, 1);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also runs finishActi with the animation, and the key event is still
            // passed to the superclass.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
