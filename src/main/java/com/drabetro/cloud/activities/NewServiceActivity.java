/*
 * Hosts one fragment in a titled window, chosen by intent extras. When the "local" extra is
 * exactly "true", the fragment class is created reflectively from "classname" and given arguments
 * according to its type. Otherwise a LinkFragment loads the "from" URL, and the close and share
 * controls are shown. currentFragment is shared by the back handling, which first steps back
 * through the web view's history, and by the lifecycle callbacks that forward pause and resume to
 * the fragment.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.consult.ConsultTwoTabFragment;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.PublicPlatformFragment;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.share.onekey.ShareSDKUtils;

/**
 * 新窗口轻服务界面
 *
 */
public class NewServiceActivity extends BaseFragmentActivity {
    private TextView backView, titleView;
    private TextView closeView;
    private ImageView leftIcon;
    private RelativeLayout titleLayout;

    /**
     * URL for the web-link path, also used as the shared link in shareContent. It stays null on
     * the local path, which turns sharing off.
     */
    private String from;
    private String className;
    private String name;
    /**
     * Set only from the string extra. Any value other than exactly "true", including null or
     * "TRUE", selects the web-link path.
     */
    private boolean local = false;
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();

        local = "true".equals(getIntent().getStringExtra("local"));
        if (!local) {
            from = getIntent().getStringExtra("from");
            Log.i("from", from);
        } else {
            className = getIntent().getStringExtra("classname");
        }
        name = getIntent().getStringExtra("name");

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleView = (TextView) findView(R.id.tx_indicatorcentra);

        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);

        closeView = (TextView) findView(R.id.close_text);
        closeView.setOnClickListener(this);

        leftIcon = (ImageView) findView(R.id.iv_indicatorleft);
        leftIcon.setOnClickListener(this);

        // The close and share controls start hidden and are shown only on the web-link path.
        closeView.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        if (!local) {
            // currentFragment is still null on first creation, so a new LinkFragment is made with
            // the URL as its "url" argument.
            if (currentFragment == null) {
                currentFragment = new LinkFragment();
                bundle.putString("url", from);
                currentFragment.setArguments(bundle);
            }
            transaction.replace(R.id.newservicecontent, currentFragment);
            transaction.commit();
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(name);
            closeView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            try {
                // className must name a BaseFragment subclass with an accessible no-argument
                // constructor. Each of the three caught failures only prints a trace and commits
                // nothing, leaving the content area empty with the title bar hidden.
                currentFragment = (BaseFragment) Class.forName(className).newInstance();
                // The title bar is hidden by default and shown again only for the fragment types
                // below that need it. The shared bundle gets type-specific arguments: a
                // MenuChildEntity for two types, a title string for ConsultTwoTabFragment, and
                // nothing for the others.
                titleLayout.setVisibility(View.GONE);
                if (currentFragment instanceof BrokeTabFragment) {
                    MenuChildEntity childEntity = new MenuChildEntity();
                    childEntity.setName(name);
                    bundle.putSerializable("entity", childEntity);
                } else if (currentFragment instanceof TelevisionFragment) {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleView.setText(name);
                } else if (currentFragment instanceof ServiceFragment) {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleView.setText(name);
                } else if (currentFragment instanceof PublicPlatformFragment) {
                    MenuChildEntity childEntity = new MenuChildEntity();
                    childEntity.setTitle(name);
                    // Both ids are fixed at 308 rather than taken from the intent.
                    childEntity.setAppid(308);
                    childEntity.setMenuid(308);
                    bundle.putSerializable("entity", childEntity);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleView.setText(name);
                } else if (currentFragment instanceof ConsultTwoTabFragment) {
                    bundle.putString("title", name);
                }
                currentFragment.setArguments(bundle);
                transaction.replace(R.id.newservicecontent, currentFragment);
                transaction.commit();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                shareContent();
                break;
            case R.id.tx_indicatorright:
                // Back steps one page back in the LinkFragment's web history when there is one.
                // Otherwise, and for every other fragment type, it closes the activity.
                if (currentFragment != null) {
                    if (currentFragment instanceof LinkFragment && (((LinkFragment) currentFragment).getWebView().canGoBack())) {
                        ((LinkFragment) currentFragment).getWebView().goBack();
                    } else {
                        finishActi(this, 1);
                    }
                } else {
                    finishActi(this, 1);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule. Every other key is passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((currentFragment != null) && (currentFragment instanceof LinkFragment)
                    && (((LinkFragment) currentFragment).getWebView().canGoBack())) {
                ((LinkFragment) currentFragment).getWebView().goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field stays null when the reflective load fails, hence the check before forwarding.
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    /**
     * Public so that hosted fragments can show or hide the title bar by passing a View visibility
     * constant.
     */
    public void setTitleVisibility(int visible) {
        titleLayout.setVisibility(visible);
    }

    private void shareContent() {
        // Sharing needs both the URL and the name, so it does nothing on the local path, where
        // from is never set.
        if (from != null && name != null) {
            ShareSDKUtils.showShare(this, true, null, "", from, "", name);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.newservicefragment;
    }
}
