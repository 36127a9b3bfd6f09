/*
 * Holds the consult pages in a ViewPager with a TabPageIndicator, one page per MenuChildEntity,
 * plus an ask button that leads to ConsultEditActivityTwo. The owner hands in menus and start data
 * through setData; initView then builds a ConsultPageAdapter with the start data, attaches it to
 * the pager, fills it with the menus and binds the indicator. A logged-in member goes straight to
 * the editor from the ask button; anyone else gets a dialog whose positive button starts login
 * with LoginType.ADDCONSULT.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * 问政内容容器：每个菜单一页（最新、督办、排行、各地区），start 数据的 is_float 为 1 时显示提问按钮
 */
public class ConsultContainers extends BaseFragment {
    private ViewPager pager;
    private ConsultPageAdapter pageAdapter;
    private List<MenuChildEntity> menus;
    private ConsultStartDataEntity startData;

    /**
     * Must be called before the view is created; initView builds the pages from it.
     */
    public void setData(List<MenuChildEntity> menus, ConsultStartDataEntity startData) {
        this.menus = menus;
        this.startData = startData;
    }

    /**
     * A negative tab keeps the page that is showing.
     */
    public void setCurrentTab(int tab) {
        // pager is null until initView has run, so an earlier call is dropped, not queued; the tab
        // must also fall inside the adapter's count, e.g. with three pages only 0, 1 and 2 move
        // the pager.
        if (pager != null && tab >= 0 && tab < pageAdapter.getCount()) {
            pager.setCurrentItem(tab);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_containers;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        pager = findView(R.id.consult_container_pager);
        pageAdapter = new ConsultPageAdapter(getChildFragmentManager(), startData);
        pager.setAdapter(pageAdapter);
        // The indicator is bound only after setMenus has filled the adapter, since
        // TabPageIndicator builds its tabs from the pager's adapter when setViewPager is called.
        pageAdapter.setMenus(menus);
        ((TabPageIndicator) findView(R.id.indicator)).setViewPager(pager);
        TextView askView = findView(R.id.consult_ask);
        askView.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        // A null startData, from setData never called or called with null, hides the button the
        // same way as an is_float other than 1.
        askView.setVisibility(startData != null && startData.getIs_float() == 1 ? View.VISIBLE : View.GONE);
        askView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Only the ask button is handled here; any other click routed to this listener is ignored.
        if (v.getId() != R.id.consult_ask) {
            return;
        }
        // Without a login the login screen opens with ADDCONSULT; ConsultTwoTabFragment then opens the editor.
        if (AccountUtils.isLogin(currentActivity)) {
            startActivity(new Intent(currentActivity, ConsultEditActivityTwo.class));
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        } else {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            // Both dialog buttons dismiss it, and only the positive one goes on to
                            // open login; the negative one leaves the member on this page.
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDCONSULT);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
