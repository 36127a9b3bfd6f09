/*
 * Hosts the swipeable sub-channel pages for one top-level menu entry, with a tab strip and a
 * hidden overlay panel for managing channels. bindData must supply the menu before initData and
 * initView run, because both branch on whether the menu has children. For a menu with children,
 * loadMenus reconciles the channel rows stored for this menu against the subscribe and recommend
 * groups on a worker thread, publishes the groups and a group-to-channels map to AppData, then
 * posts to messageHandler, which hands menuChildList to the adapter on the main thread. EventBus
 * events add, remove or reorder channels, toggle the header during stream playback and show or
 * hide the voice-read bar. Page selection forwards tab pause and resume to the child fragments and
 * allows the invite float only on the first page.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.MenuUpdateTracker;
import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;

import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.adapters.CategoryDisplayAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.EBVoiceReadVisiEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.IndicatorEntity.Indicator;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.invite.InviteFloatManager;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cloud.views.DragMoreView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.VoiceReadControlView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 说明:此类是用来滑动子频道的
 ***/
@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainers extends BaseFragment implements
        AdapterView.OnItemClickListener {
    // Builds one child fragment per MenuChildEntity; created in initView through createPageAdapter
    // so subclasses can supply their own adapter.
    protected NewsPageAdapter pageAdapter;
    protected SlideViewPager viewPager;
    // Channels shown as pages: one entry built from the menu itself in initData, or filled on the
    // loadMenus worker thread and handed to the adapter only after messageHandler runs on the main
    // thread.
    protected ArrayList<MenuChildEntity> menuChildList = null;
    protected TabPageIndicator tabIndicator;
    private TextView moreButton;
    protected LinearLayout moreLayout;
    // Index of the page whose fragment gets pause, resume and reload calls; updated on page
    // selection, category events and onFragmentResume.
    protected int currentPosition;
    protected Context context;
    protected DragGridView userGridView;
    protected DragMoreView moreGridView;
    private CategoryDisplayAdapter moreAdapter;
    // 推荐栏目数据源
    private ArrayList<MenuChildEntity> recommendList = null;
    private TextView tipBackView;

    // Created lazily by loadMenus; every save, delete and query on stored channels goes through
    // it.
    private DatabaseProvider<MenuChildEntity> dao;

    private MenuEntity menuEntity = null;
    protected View headerView;
    protected View aboveView;
    // Child that receives forwarded back handling and tab pause/resume; stays null until a page
    // exists.
    protected BaseFragment currentFragment;
    // Set from the menu in loadMenus; used as the parentid key for stored rows, in the version
    // preference key and as an extra for the channel picker.
    protected int menuId;
    private ViewStub aboveStub;
    private ViewStub headerStub;
    // Marker shown when MenuUpdateTracker reports a pending update for this menu, and hidden once
    // the more button is tapped.
    private ImageView updateIndicator;
    // 推荐,订阅这里给定内部ID，对应数据库存储的栏目Categoryid
    protected int recommendIndicatorId = -2;
    // Both ids key their groups in menusMap; loadMenus puts the subscribe group at index 0 of the
    // group list and the recommend group at index 1.
    protected int subscribeIndicatorId = -1;
    protected VoiceReadControlView voiceReadControlView;

    // Click and category-update events are registered only for templates 1, 2 and 3; the
    // voice-read event is registered for every template.
    protected int templateType;

    public NewsContainers() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs before the views exist, so the lists are ready when createPageAdapter passes
        // menuChildList to the adapter.
        context = currentActivity;
        menuChildList = new ArrayList<MenuChildEntity>();
        recommendList = new ArrayList<MenuChildEntity>();
        // A menu without children becomes a single page built from its own fields, so the pager
        // still shows one page and needs no tab strip.
        if (menuEntity != null && !menuEntity.isHaschild()) {
            MenuChildEntity child = new MenuChildEntity(menuEntity.getMenuid(), menuEntity.getSort(), menuEntity.getListid(), menuEntity.getType(),
                    menuEntity.getName(), menuEntity.getIcon(), menuEntity.getIconcolor(), menuEntity.getAppid());
            // The parentid equals the child's own menuid, because this lone page has no separate
            // parent channel.
            child.setParentid(child.getMenuid());
            menuChildList.add(child);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    @Override
    protected void initView(View view) {
        aboveStub = (ViewStub) findView(R.id.view_card_news_container_above);
        headerStub = (ViewStub) findView(R.id.newscontainer_header);
        viewPager = (SlideViewPager) findView(R.id.card_news_container_slideViewPager);
        pageAdapter = createPageAdapter();
        viewPager.setAdapter(pageAdapter);
        // The tab header and overlay stubs are inflated only for menus with children; otherwise
        // the first page becomes currentFragment at once.
        if (menuEntity != null) {
            // 有一级频道
            if (menuEntity.isHaschild()) {
                headerView = headerStub.inflate();
                initIndicatorView(headerView);
                aboveView = aboveStub.inflate();
                initMoreView(aboveView);
            } else {
                // Guards against an empty adapter, for example when no menu was bound and
                // menuChildList stayed empty.
                if (pageAdapter.getCount() > 0 && pageAdapter.getItem(0) != null) {
                    currentFragment = (BaseFragment) pageAdapter.getItem(0);
                }
            }
        }
        initVoiceReadControl();
    }

    @Override
    protected void afterViewInit() {
        pageAdapter.setMenuEntity(menuEntity);
        // Channel loading needs both children and a submenu; getSubEntity supplies the server's
        // recommend list and channel groups.
        if (menuEntity != null && menuEntity.isHaschild() && menuEntity.getSubmenu() != null)
            loadMenus(AppData.getInstance().getSubEntity(context), menuEntity);
        templateType = TemplateManager.getTemplates(currentActivity);
        if(templateType == 1||templateType == 2||templateType == 3) {
            // Registers the default onEvent-style handlers, which here means onEventMainThread for
            // EBEventOnClick.
            EventBus.getDefault().register(this);//订阅EventBus的消息
            EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
        }
        // The voice-read handler is registered by method name for EBVoiceReadVisiEntity; onDestroy
        // unregisters all of these subscriptions together.
        EventBus.getDefault().register(this, "onUpdateUI", EBVoiceReadVisiEntity.class);

    }

    @Override
    public boolean isNeedBack() {
        // Lets the visible child decide whether back is consumed, falling back to the base
        // behaviour when no child is set.
        return currentFragment != null ? currentFragment.isNeedBack() : super
                .isNeedBack();
    }

    @Override
    public void goBack() {
        super.goBack();
        if (currentFragment != null) {
            currentFragment.goBack();
        }
    }

    protected void initIndicatorView(View vs) {
        tabIndicator = (TabPageIndicator) vs.findViewById(R.id.indicator);
        // A topTitleHeight of -1 means no height is given, so the header keeps its layout height.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        tabIndicator.setTop(secondNavIsTop);
        // The indicator is attached to the pager first and then forwards page changes to the
        // listener created here.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(createPageChangeListener());
        moreButton = (TextView) findView(vs, R.id.mfragedragview);
        moreButton.setOnClickListener(this);
        BgTool.setTextBgIcon(context, moreButton,
                R.string.txicon_heavy_snow, R.color.color_636363);
        moreButton.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        updateIndicator = (ImageView) findView(R.id.update_indicator);
        // The marker stays hidden unless MenuUpdateTracker reports an update for this menu.
        if (MenuUpdateTracker.getInstance().hasIndicatorUpdate(menuEntity, currentActivity)) {
            updateIndicator.setVisibility(View.VISIBLE);
        }
    }

    protected PageChangeListener createPageChangeListener() {
        return new PageChangeListener();
    }

    // Keeps currentPosition and currentFragment in step with the visible page and moves tab pause
    // and resume between fragments.
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the first page allows the invite float; for example, selecting page 0 allows it
            // and page 3 disallows it, and canShow then decides between show and hide.
            if (position == 0) {
                InviteFloatManager.getInstance().setInviteAllowed(true);
            } else {
                InviteFloatManager.getInstance().setInviteAllowed(false);
            }
            if (InviteFloatManager.getInstance().canShow()) {
                InviteFloatManager.getInstance().showIfEnabled();
            } else {
                InviteFloatManager.getInstance().hideIfEnabled();
            }
            /**
             * 说明:当页面跳转时，如果有外链进行更新
             */
            pageAdapter.reloadLinkAt(currentPosition);
            // The listener receives both the new index and the page count, so it can tell whether
            // the last page is showing.
            if (lister != null) {
                lister.onPageSelected(position, pageAdapter.getCount());
            }
            // The outgoing page is paused while currentPosition still holds the old index, and the
            // count check skips it if it is now out of range; for example, moving from 2 to 3
            // pauses page 2 and then resumes page 3.
            if (pageAdapter.getCount() > currentPosition)
                pageAdapter.getItem(currentPosition).onTabPauseFragment();
            currentPosition = position;
            currentFragment = pageAdapter.getItem(currentPosition);
            currentFragment.onTabResumeFragment();
            // Notifies the link-change callback after the switch, so link-specific views revert
            // when another page is selected.
            if (changeViewByLink != null)
                changeViewByLink.onWebBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Only the visible page is reloaded; the other pages keep their data.
        if (pageAdapter != null && pageAdapter.getCount() > currentPosition
                && pageAdapter.getItem(currentPosition) != null) {
            pageAdapter.getItem(currentPosition).reloadData();
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        // The link reload targets the visible page index.
        if(pageAdapter != null)
            pageAdapter.reloadLinkAt(currentPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every EventBus subscription made in afterViewInit, including the method-name
        // registrations.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 说明:初始化弹出层处理事件
     */
    private void initMoreView(View aboveView) {
        // Wires the overlay's two grids to this fragment's empty onItemClick and binds the
        // recommend grid to recommendList.
        moreLayout = (LinearLayout) findView(aboveView, R.id.moreidlinear);
        userGridView = (DragGridView) findView(aboveView, R.id.userGridView);
        userGridView.setOnItemClickListener(this);
        moreGridView = (DragMoreView) findView(aboveView, R.id.moreGridView);
        moreGridView.setOnItemClickListener(this);
        moreAdapter = new CategoryDisplayAdapter(context,
                recommendList);
        moreGridView.setAdapter(moreAdapter);
        // The recommend section is hidden when the list is empty and shown otherwise.
        if (recommendList.size() == 0) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
        tipBackView = (TextView) findView(aboveView, R.id.my_category_tip_back);
        tipBackView.setOnClickListener(this);
        BgTool.setTextBgIcon(context, tipBackView, R.string.txicon_close_dark, R.color.color_8c8c8c);
        findView(aboveView, R.id.page_above_balnk).setOnClickListener(this);
        findView(aboveView, R.id.above_back).setOnClickListener(this);
        // The overlay starts hidden; its close, blank-area and back views all route to onClick.
        aboveView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the more button is handled; the other overlay views registered here reach no case.
        switch (v.getId()) {
            case R.id.mfragedragview:
                @SuppressWarnings("unchecked")
                ArrayList<MenuChildEntity> lists = (ArrayList<MenuChildEntity>) pageAdapter
                        .getMenuChildren();
                // Opens the channel picker with the current page index, the adapter's current
                // channel list and this menu's id.
                startActivity(new Intent(currentActivity, IndicatorSelectAty.class).putExtra("index", currentPosition)
                        .putExtra("lists", lists).putExtra("menuID", menuId));
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                // Tapping the more button counts as seeing the update, so the tracker flag is
                // cleared and the marker hidden.
                if (updateIndicator.getVisibility() == View.VISIBLE) {
                    MenuUpdateTracker.getInstance().clearIndicatorUpdate(menuEntity, currentActivity);
                    updateIndicator.setVisibility(View.GONE);
                }
                break;
        }
    }
    // Delivered on the main thread; only stream-visibility events for menus with children change
    // anything.
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onEventMainThread(EBEventOnClick entity) {
        if (entity.isAvStream) {
            if (menuEntity != null && menuEntity.isHaschild()) {//有一级栏目时，直播和点播的二级栏目才能隐藏
                if (entity.isVisiAvStream) {
                    // Once the stub is inflated, ViewStub.setVisibility applies to the inflated
                    // header; hiding the tabs also stops swiping between pages.
                    headerStub.setVisibility(View.VISIBLE);
                    viewPager.setScanScroll(true);
                } else {
                    headerStub.setVisibility(View.GONE);
                    viewPager.setScanScroll(false);
                }
            }
        }
    }
    // Handles events only for channels whose parentid is this menu's id, so menuEntity must
    // already be bound. Type 0 adds a channel, type 1 removes one, type 2 replaces the whole list
    // and jumps to a page, and type 3 only jumps.
    public void EBCategoryUpdate(EBCategoryEntity entity) {
        if (entity.getEntity() != null && entity.getEntity().getParentid() == menuEntity.getMenuid()) {
            switch (entity.Type) {
                case 0:
                    // The new channel's sort comes from the page count before it is added. With 5
                    // pages it gets sort 5.
                    entity.getEntity().setSort(
                            pageAdapter.getCount());
                    pageAdapter.addMenuChild(entity.getEntity());
                    // currentPosition follows the event's position, but the tab strip is not moved
                    // in this case.
                    currentPosition = entity.entity.getPosition();
                    tabIndicator.notifyDataSetChanged();
                    break;
                case 1:
                    pageAdapter.removeMenuChild(entity.entity);
                    tabIndicator.notifyDataSetChanged();
                    break;
                case 2:
                    // A missing list makes the event a no-op, so currentPosition is left
                    // unchanged.
                    if (entity.lists != null) {
                        pageAdapter.setMenuChildren(entity.lists);
                        tabIndicator.notifyDataSetChanged();
                        currentPosition = entity.entity.getPosition();
                        tabIndicator.setCurrentItem(currentPosition);
                    }
                    break;
                case 3:
                    // Jumping through the indicator moves the pager, which then also fires
                    // onPageSelected.
                    currentPosition = entity.position;
                    tabIndicator.setCurrentItem(currentPosition);
                    break;
                default:
                    break;
            }

        }
    }

    protected NewsPageAdapter createPageAdapter() {
        // The adapter receives menuChildList itself, so the single-page child added in initData
        // shows up without a further update.
        return new NewsPageAdapter(getChildFragmentManager(),
                menuChildList,changeViewByLink);
    }

    /**
     * 说明:获取当前显示的Fragment
     */
    public LinkFragment getLinkFragment() {
        // Returns a fragment only when the visible page is a link page that holds a LinkFragment;
        // otherwise it returns null.
        if (pageAdapter != null && pageAdapter.isLinkAt(currentPosition) && pageAdapter.getItem(currentPosition) instanceof LinkFragment)
            return (LinkFragment) pageAdapter.getItem(currentPosition);
        return null;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reads currentPosition from the pager before forwarding resume, so the resumed child is
        // the one actually showing.
        if (pageAdapter != null && pageAdapter.getCount() > 0 && viewPager != null) {
            this.currentPosition = viewPager.getCurrentItem();
            pageAdapter.getItem(currentPosition).onFragmentResume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Pauses the child at currentPosition, whenever the adapter has any pages.
        if (pageAdapter != null && pageAdapter.getCount() > 0)
            pageAdapter.getItem(currentPosition).onFragmentPause();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Forwards only to currentFragment, which can differ from the page at currentPosition
        // until a selection event updates them.
        if (currentFragment != null)
            currentFragment.onTabPauseFragment();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (currentFragment != null)
            currentFragment.onTabResumeFragment();
    }

    // Stamps this menu's id as parentid on the recommend channels and on every group child, so
    // they match the parentid used for stored rows. A null group or one without children ends the
    // group loop, so later groups are left unchanged.
    private void setIndicatorParentIds(IndicatorEntity indicator) {
        if (indicator == null || (indicator.getList() == null && indicator.getRecommend() == null)) {
            return;
        }
        for (int is = 0; indicator.getRecommend() != null && is < indicator.getRecommend().size(); is++) {
            MenuChildEntity entity = indicator.getRecommend().get(is);
            if (entity != null)
                entity.setParentid(menuEntity.getMenuid());
        }
        for (int i = 0; indicator.getList() != null && i < indicator.getList().size(); i++) {
            IndicatorEntity.Indicator en = indicator.getList().get(i);
            if (en == null || en.getChildren() == null)
                break;
            for (int j = 0; j < en.getChildren().size(); j++) {
                MenuChildEntity entity = en.getChildren().get(j);
                if (entity != null)
                    entity.setParentid(menuEntity.getMenuid());
            }
        }
    }

    // Does the same for the submenu; null entries are skipped.
    private void setSubmenuParentIds(MenuEntity menu) {
        if (menu == null || menu.getSubmenu() == null) {
            return;
        }
        for (int i = 0; i < menu.getSubmenu().size(); i++) {
            MenuChildEntity child = menu.getSubmenu().get(i);
            if (child != null) {
                child.setParentid(menuEntity.getMenuid());
            }
        }
    }

    // Must be called with a menu whose submenu is non-null; indicatorEntity may be null, and then
    // only the subscribe group is built.
    private void loadMenus(final IndicatorEntity indicatorEntity, final MenuEntity menuEntity) {
        if (dao == null) {
            dao = new DatabaseProvider<MenuChildEntity>(context);
        }
        menuId = menuEntity.getMenuid();
        // A new thread is started for each call and quits after its single message is processed.
        final HandlerThread handlerThread = new HandlerThread("loaddata");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @SuppressWarnings("rawtypes")
            public void handleMessage(android.os.Message msg) {
                // 推荐和订阅的parentid改成当前栏目的menuid
                setIndicatorParentIds(indicatorEntity);
                setSubmenuParentIds(menuEntity);

                // indicators holds only the group ids and names for the tab list, while
                // dbIndicators keeps the groups with their children for reconciliation.
                ArrayList<Indicator> indicators = new ArrayList<Indicator>();
                List<Indicator> dbIndicators = new ArrayList<Indicator>();
                HashMap<Integer, List<MenuChildEntity>> menusMap = new HashMap<Integer, List<MenuChildEntity>>();
                if (indicatorEntity != null && indicatorEntity.getList() != null)
                    dbIndicators.addAll(indicatorEntity.getList());
                for (int i = 0; i < dbIndicators.size(); i++) {
                    Indicator in = new IndicatorEntity().new Indicator();
                    in.setId(dbIndicators.get(i).getId());
                    in.setName(dbIndicators.get(i).getName());
                    indicators.add(in);

                    for (int j = 0; j < dbIndicators.get(i).getChildren()
                            .size(); j++) {
                        // Every server child starts as unsubscribed (-1); the reconciliation below
                        // sets the stored ones back to 0.
                        dbIndicators.get(i).getChildren().get(j).setIsuse(-1);
                    }
                }

                List<MenuChildEntity> submenu = menuEntity.getSubmenu();
                // The subscribe group is the submenu itself and goes first in both lists.
                if (submenu != null) {
                    Indicator indicator = new IndicatorEntity().new Indicator();
                    indicator.setId(subscribeIndicatorId);
                    indicator.setName(context.getString(R.string.subscribe_default));
                    indicators.add(0, indicator);
                    indicator.setChildren(submenu);
                    dbIndicators.add(0, indicator);
                }
                List<MenuChildEntity> list = null;
                // The recommend group goes at index 1 and its channels are flagged as recommended.
                // For example, server groups A and B with a submenu give the order subscribe,
                // recommend, A, B.
                if (indicatorEntity != null) {
                    list = indicatorEntity.getRecommend();
                    Indicator indicator = new IndicatorEntity().new Indicator();
                    indicator.setId(recommendIndicatorId);
                    for (MenuChildEntity menuChildEntity : list) {
                        menuChildEntity.setIsuse(-1);
                        menuChildEntity.setRecommend(true);
                    }
                    indicator.setName(context.getString(R.string.recommed));
                    indicators.add(1, indicator);
                    indicator.setChildren(list);
                    dbIndicators.add(1, indicator);
                }
                // The last seen version is stored per menu under "last_version" plus menuId,
                // defaulting to 0; for example, stored 3 and menu version 4 saves 4 and deletes
                // this menu's stored rows before they are queried.
                int version = XmlUtils.getInstance(currentActivity).getKeyIntValue("last_version" + menuId, 0);
                //栏目版本有更新
                if (menuEntity.getVersion() > version) {
                    XmlUtils.getInstance(currentActivity).saveKey("last_version" + menuId, menuEntity.getVersion());
                    DatabaseOperator.getInstance(context).deleteWhere(dao, MenuChildEntity.class, "parentid =?", new String[]{String.valueOf(menuId).trim()});
                }
                List<MenuChildEntity> entities = DatabaseOperator
                        .getInstance(context)
                        .queryList(
                                dao,
                                MenuChildEntity.class,
                                "menuchilds",
                                " where parentid =?",
                                new String[]{String.valueOf(menuId).trim()});
                // With no stored rows, the submenu order is the subscription: each channel gets
                // its index as sort and isuse 0 and is saved, so a submenu of x and y stores x at
                // 0 and y at 1.
                if (entities == null) {
                    if (null != submenu) {
                        for (int i = 0; i < submenu.size(); i++) {
                            MenuChildEntity entity = submenu.get(i);
                            entity.setParentid(menuId);
                            entity.setSort(i);
                            entity.setIsuse(0);
                            menuChildList.add(entity);
                            saveMenuChild(entity);
                        }
                    }
                    // Each group's children are mapped by group id; without any groups, only the
                    // submenu is mapped under the subscribe id.
                    if (dbIndicators.size() > 0) {
                        for (int i = 0; i < dbIndicators.size(); i++) {
                            List<MenuChildEntity> childs = dbIndicators.get(i).getChildren();
                            menusMap.put(dbIndicators.get(i).getId(), childs);
                        }
                    } else {
                        if (submenu != null)
                            menusMap.put(subscribeIndicatorId, submenu);
                    }
                } else {
                    // numbers keeps the stored channel ids in stored order, and menuIds the ids
                    // the server offers now; the two SparseArrays map those ids back to their
                    // entities.
                    List<Integer> numbers = new ArrayList<Integer>();
                    List<Integer> menuIds = new ArrayList<Integer>();
                    SparseArray<MenuChildEntity> entityMap = new SparseArray<MenuChildEntity>();
                    SparseArray<MenuChildEntity> menuEntityMap = new SparseArray<MenuChildEntity>();
                    if (entities != null) {
                        for (int i = 0; i < entities.size(); i++) {
                            numbers.add(entities.get(i).getMenuid());
                            entityMap.put(entities.get(i).getMenuid(),
                                    entities.get(i));
                        }
                    }
                    if (dbIndicators.size() > 0) {
                        for (int i = 0; i < dbIndicators.size(); i++) {
                            List<MenuChildEntity> childs = dbIndicators.get(i)
                                    .getChildren();
                            for (int j = 0; j < childs.size(); j++) {
                                menuIds.add(childs.get(j).getMenuid());
                                menuEntityMap.put(childs.get(j).getMenuid(),
                                        childs.get(j));
                            }
                            menusMap.put(dbIndicators.get(i).getId(), dbIndicators
                                    .get(i).getChildren());
                        }
                    } else if (submenu != null) {
                        for (int i = 0; i < submenu.size(); i++) {
                            menuIds.add(submenu.get(i).getMenuid());
                            menuEntityMap.put(submenu.get(i).getMenuid(),
                                    submenu.get(i));
                        }
                        menusMap.put(subscribeIndicatorId, submenu);
                    }
                    // Stored order is kept while the server's entity is used. For example, stored
                    // 5, 7 and 9 against offered 5, 9 and 11 gives pages 5 and 9, deletes row 7
                    // and leaves 11 unsubscribed.
                    for (int i = 0; i < numbers.size(); i++) {
                        if (menuIds.contains(numbers.get(i))) {
                            MenuChildEntity menuaChild = menuEntityMap
                                    .get(numbers.get(i));
                            menuaChild.setParentid(menuId);
                            menuaChild.setIsuse(0);
                            menuChildList.add(menuaChild);
                            //将menusMap中该二级栏目对应的"是否订阅"更改为已订阅
                            List<MenuChildEntity> children = menusMap.get(menuaChild.getCategoryid());
                            for (MenuChildEntity menu : children) {
                                if (menu.getMenuid() == menuaChild.getMenuid()) {
                                    menu.setParentid(menuId);
                                    menu.setIsuse(0);
                                }
                            }
                            //"推荐"栏目对应设置
                            if (menuaChild.isRecommend()) {
                                children = menusMap.get(recommendIndicatorId);
                                for (MenuChildEntity menu : children) {
                                    if (menu.getMenuid() == menuaChild.getMenuid()) {
                                        menu.setParentid(menuId);
                                        menu.setIsuse(0);
                                    }
                                }
                            }
                        } else {
                            MenuChildEntity child = entityMap.get(numbers.get(i));
                            deleteMenuChild(child);
                        }
                    }
                }
                // Groups and the group-to-channels map are published per menuId for the channel
                // picker before the main thread is told to refresh.
                AppData.getInstance().setMenus(context, indicators, menuId);
                AppData.getInstance().setMenusHashMap(context, menuId, menusMap);
                messageHandler.sendEmptyMessage(1);
                handlerThread.quit();
            }

        };
        // Starts the work; the handler body runs on the worker thread, not the caller's.
        handler.sendEmptyMessage(1);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (currentActivity.isFinishing())
                return;
            pageAdapter.setMenuChildren(menuChildList);
            if (pageAdapter.getItem(0) != null)
                currentFragment = pageAdapter.getItem(0);
            // tabIndicator exists here because loadMenus runs only for menus with children, and
            // initIndicatorView has already run for those.
            tabIndicator.notifyDataSetChanged();
        }
    };

    public void saveMenuChild(MenuChildEntity entity) {
        // Called from the worker thread while seeding the default subscription.
        DatabaseOperator.getInstance(context).save(dao, entity);
    }

    public void deleteMenuChild(MenuChildEntity entity) {
        // Removes a stored channel that the server no longer offers.
        DatabaseOperator.getInstance(context).delete(dao, entity);
    }

    @Override
    public void bindData(MenuEntity menuEntity) {
        // Must be called before initData and initView, which read menuEntity to choose between the
        // single-page and tabbed layouts.
        this.menuEntity = menuEntity;
    }
    /**说明:语音播报处理事件**/
    private void initVoiceReadControl() {
        // If an item is already being read, a status-2 event is replayed so the bar is shown at
        // once for the matching menu.
        voiceReadControlView = (VoiceReadControlView) findView(R.id.voice_read_control);
        if (VoiceReadService.currentNewItem != null) {
            onUpdateUI(new EBVoiceReadVisiEntity(2, VoiceReadService.currentNewItem.getRootMenuId(), VoiceReadService.currentNewItem.getTitle()));
        }
    }

    public void onUpdateUI(EBVoiceReadVisiEntity entity) {
        // Status 1 hides the bar; status 2 shows the title only when the item's root menu id
        // equals this menu's id; any other status changes nothing.
        switch (entity.status) {
            case 1:
                voiceReadControlView.setVisibility(View.GONE);
                break;
            case 2:
                if (entity.menuId == menuEntity.getMenuid()) {
                    voiceReadControlView.setVisibility(View.VISIBLE);
                    voiceReadControlView.showTitle(entity.title);
                } else {
                    voiceReadControlView.setVisibility(View.GONE);
                }
                break;
        }
    }

}
