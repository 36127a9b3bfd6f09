/*
 * Hosts the tabbed pages of one menu. setMenuData stores the menu and settings, which initView
 * then hands to a BrokePageAdapter on a SlideViewPager. Only when the menu has entries does
 * initView inflate a second-level header with a tab indicator wired to the pager. Selecting a tab
 * tells the parent fragment the new position and refreshes the page being left before currentPage
 * moves to the new one.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.BrokePageAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.wnnews.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * @Description: 爆料内容页容器
 */
public class BrokeContainers extends BaseFragment {


    private SlideViewPager pager; // 滑动View容器
    private BrokePageAdapter pageAdapter;
    private TabPageIndicator indicator;
    private View headerView;

    private ViewStub headerStub;  // 头部容器
    private BrokeMenuEntity menuEntity;
    private NewsBrokeSettingItem settingItem;
    private int currentPage = 0;


    private void initIndicator(View view) {
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // The header is resized only when the secondary navigation sits on top and a height other
        // than -1 is set; otherwise it keeps its layout height.
        if (secondNavIsTop && -1 != topTitleHeight) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        indicator.setTop(secondNavIsTop);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new PageChangeListener());
    }


    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int position) {
            // The cast requires the parent fragment to be a BrokeTabFragment.
            BrokeTabFragment fragment = (BrokeTabFragment) getParentFragment();
            fragment.setPosition(position);
            // reloadCurrent runs before currentPage is updated, so it acts on the page being left:
            // moving from tab 0 to tab 2 calls refreshAdapter on page 0, which in BrokeContent
            // pauses its audio.
            reloadCurrent();
            currentPage = position;
        }


    }

    public void reloadCurrent() {
        if (pageAdapter == null) return;
        // An index outside the adapter's range is ignored, so an empty adapter does nothing here.
        if (currentPage < 0 || currentPage >= pageAdapter.getCount()) return;
        ((BrokeContent) pageAdapter.getItem(currentPage)).refreshAdapter();
    }

    @Override
    protected void initView(View view) {
        pager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);

        pageAdapter = new BrokePageAdapter(getChildFragmentManager());
        pager.setAdapter(pageAdapter);
        // The values passed are whatever setMenuData stored; if it was not called before initView,
        // both are null.
        pageAdapter.setData(menuEntity, settingItem);

        // With a null menu or no entries, the header stub stays uninflated and no indicator is
        // attached.
        if (menuEntity != null && menuEntity.getList().size() > 0) {
            // 第二级导航栏
            headerView = headerStub.inflate();
            // 初始化指示器
            initIndicator(headerView);
        }

        // Each new view starts on the first page, matching the pager's initial position.
        currentPage = 0;
    }

    /**
     * Must be called before initView runs for the data to reach the page adapter and header.
     */
    public void setMenuData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingItem) {
        this.menuEntity = menuEntity;
        this.settingItem = settingItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }
}
