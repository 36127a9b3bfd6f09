/*
 * Shows one content screen for a MenuEntity passed in the intent, under a themed title bar with
 * back, close and share controls. initData reads the entity and registers on EventBus, initView
 * binds the title bar, and afterViewInit picks a web, television or news fragment from the
 * entity's type and appid and commits it into find_newscontainers_layout. The isTitleShown flag is
 * changed by afterViewInit, stream events and the back key. It decides whether the back key leaves
 * or first brings a hidden title bar back. Resume and pause are forwarded to the fragment.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.CardNewsContainers;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

public class FindNewsContainersActivity extends BaseFragmentActivity implements LinkFragment.WebBackListener {

    private MenuEntity menuEntity;
    /**
     * When false the title bar is hidden, so the next back key restores it instead of navigating;
     * only a stream event with isVisiAvStream false sets it to false.
     */
    private boolean isTitleShown = false;
    /**
     * Package-visible so PermissionHandler can commit it; created at most once, because
     * afterViewInit only builds it while it is still null.
     */
    BaseFragment contentFragment;

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView closeText;
    private TextView titleText;
    private ImageView shareButton;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_find_newscontainers;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needed for onEventMainThread to receive EBEventOnClick; undone in onDestroy.
        EventBus.getDefault().register(this);
        // Null when the intent has no "MenuEntity" extra, which leaves the title empty and commits
        // no fragment.
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
        ActivityUtils.isCanComment(this);
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        closeText = findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText = findView(R.id.tx_indicatorcentra);
        shareButton = findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.ic_share);
        shareButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        // PermissionHandler receives the permission result for the service page check in
        // afterViewInit.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        if (menuEntity != null) {
            titleText.setText(menuEntity.getName());
            if (contentFragment == null) {
                if (menuEntity.getType().equals("link")) {
                    shareButton.setVisibility(View.VISIBLE);
                    isTitleShown = true;
                    contentFragment = new LinkFragment();
                    contentFragment.setChangeViewByLink(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuEntity.getUrl());
                    contentFragment.setArguments(bundle);
                    // The link named like the service string needs location and phone-state
                    // permissions. When checkPerms reports them missing, the method returns here
                    // and skips the appid title rules and the commit below; PermissionHandler
                    // commits the fragment instead.
                    if (getResources().getString(R.string.service).equals(menuEntity.getName())) {
                        if (!checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE})) {
                            return;
                        }
                    }
                } else if (menuEntity.getType().equals("stream") || menuEntity.getAppid() == 209 || menuEntity.getAppid() == 213) {
                    contentFragment = new TelevisionFragment();
                    isTitleShown = true;
                    shareButton.setVisibility(View.INVISIBLE);
                } else {
                    shareButton.setVisibility(View.INVISIBLE);
                    isTitleShown = true;
                    contentFragment = createContentFragment();
                    // Search inside the card layout is switched off on this screen.
                    if (contentFragment instanceof CardNewsContainers) {
                        CardNewsContainers container = (CardNewsContainers) contentFragment;
                        container.searchEnabled = false;
                    }
                    // Only the news containers receive the entity itself; the web fragment gets
                    // just the url through its arguments.
                    contentFragment.bindData(menuEntity);
                }
                contentFragment.setChangeViewByLink(this);
            }
            if (menuEntity.getAppid() == 10015 ||
                    menuEntity.getAppid() == 10002 ||
                    menuEntity.getAppid() == 10018 ||
                    menuEntity.getAppid() == 10099 ||
                    menuEntity.getAppid() == 210
                    ) {//这些应用类型不显示标题栏
                titleLayout.setVisibility(View.GONE);
                // isTitleShown stays true even though the bar is hidden, so the back key steps
                // back or leaves instead of trying to restore the bar.
                isTitleShown = true;
            }
            if (menuEntity.getAppid() == 210) {
                isTitleShown = true;
            }
            // Runs on every call with a non-null entity, so the fragment is placed even when it
            // already existed.
            getSupportFragmentManager().beginTransaction().replace(R.id.find_newscontainers_layout, contentFragment).commit();
        } else {
            titleText.setText("");
        }
    }

    private BaseFragment createContentFragment() {
        // Template 4 gives the card layout; every other template value gives the plain news
        // containers.
        return TemplateManager.getTemplates(this) == 4 ? new CardNewsContainers() : new NewsContainers();
    }

    private LinkFragment getLinkFragment() {
        // Uses the same template test as createContentFragment, so the cast matches the fragment
        // actually built. Callers avoid this for TelevisionFragment, which fits none of the casts.
        return menuEntity.getType().equals("link") ? (LinkFragment) contentFragment : TemplateManager.getTemplates(this) == 4 ? ((CardNewsContainers) contentFragment).getLinkFragment() : ((NewsContainers) contentFragment).getLinkFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                handleBackPressed();
                break;
            case R.id.iv_indicatorleft:
                // The share button is made visible only in the link branch, where contentFragment
                // is a LinkFragment.
                if (contentFragment != null) {
                    ((LinkFragment) contentFragment).reloadBottomView();
                }
                break;
            case R.id.close_text:
                // Close leaves at once, skipping any remaining web history.
                finishActi(this, 1);
                break;
        }
    }

    /* 回调获取H5状态 */
    @Override
    public void onWebBack() {
        // WebBackListener callback: the close text appears only while the WebView has pages to go
        // back to, so the user can leave without stepping back page by page.
        LinkFragment linkFragment = getLinkFragment();
        if (linkFragment != null && linkFragment.getWebView().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the television screen closes directly, a web page with history goes back one
     * page and stays, and anything else finishes. For example, after following two links from the
     * first page, the first two presses step back and the third closes the screen.
     */
    private void handleBackPressed() {
        if (menuEntity != null && contentFragment != null) {
            if (contentFragment instanceof TelevisionFragment) {
                finishActi(this, 1);
            } else {
                LinkFragment linkFragment = getLinkFragment();
                if (linkFragment != null) {
                    if (linkFragment.getWebView().canGoBack()) {
                        linkFragment.getWebView().goBack();
                        return;
                    }
                }
                finishActi(this, 1);
            }
        } else {
            finishActi(this, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The fragment's own back handling wins first. Otherwise, with
        // the title bar shown the press navigates; with it hidden, as on a full-screen stream, the
        // first press returns to portrait and restores the bar, and the next press navigates.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentFragment != null && contentFragment.isNeedBack()) {
                contentFragment.goBack();
            } else {
                if (isTitleShown) {
                    handleBackPressed();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    titleLayout.setVisibility(View.VISIBLE);
                    isTitleShown = true;
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EBEventOnClick ebEventOnClick) {
        // Only stream events are handled; they show or hide the title bar and keep isTitleShown in
        // step with it.
        if (ebEventOnClick.isAvStream) {
            if (ebEventOnClick.isVisiAvStream) {
                titleLayout.setVisibility(View.VISIBLE);
                isTitleShown = true;
            } else {
                titleLayout.setVisibility(View.GONE);
                isTitleShown = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentFragment != null) {
            contentFragment.onFragmentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentFragment != null) {
            contentFragment.onFragmentPause();
        }
    }

    /**
     * Changes only the view and leaves isTitleShown as it was, so the back key behaves as before.
     */
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    /**
     * Created during construction, before initView passes it to setPermissionCallback.
     */
    PermissionCallback permissionCallback = new PermissionHandler(this);
}
