/*
 * Shows one paged list of consult items for a single menu entry, with an optional slide header,
 * and opens detail screens when rows or slides are tapped. initData reads the "menuItem" argument
 * for listType and areaId, and listType must be set before afterViewInit runs for the header to be
 * added. afterViewInit wires the listeners and adapter, then starts a pull-down refresh. Pull-down
 * and pull-up both end in loadList. Its callback runs finishRefresh, then either replaces or
 * appends adapter items and updates the shared paging state (nextPage, hasNextPage, loading).
 */
package com.drabetro.cloud.activities.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.adapters.BrokeNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ConsultSlideNewItem;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Listens to its own pull-to-refresh list for refresh, row taps and scrolling, and to the slide
 * header for single taps.
 */
public class ConsultListFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, ChildViewPager.OnSingleTouchListener, AbsListView.OnScrollListener
{
    //刷新时间
    private long lastUpdateTime = 0;
    /**
     * Placeholder overlay filled by showPlaceholder; it is hidden again only when a first-page
     * response carries data.
     */
    private RelativeLayout loadingLayout;
    /**
     * loadImage doubles as the retry button on the placeholder; scrollTopButton is visible
     * whenever the list is not at its top row.
     */
    private ImageView loadImage, scrollTopButton;
    private TextView loadText;
    private ProgressBar loadProgress;
    private PullToRefreshListView refreshListView;
    private ListView innerListView;
    private BrokeNewsAdapter adapter;
    /**
     * Created in the constructor so the adapter built in afterViewInit always receives a non-null
     * list.
     */
    private List<NewBrokeItem> items;
    /**
     * Taken from the most recent response's nextpage flag; pull-up reads it to decide whether to
     * request another page.
     */
    private boolean hasNextPage;
    /**
     * Stays 0 until a response with data arrives, then holds the requested page plus one.
     */
    private int nextPage;
    /**
     * A value of 1 adds the slide header to the list.
     */
    private int listType;
    /**
     * Sent with every list request to select the area.
     */
    private int areaId;
    private MenuChildEntity menuItem;
    private SlideNewsView slideNewsView;
    /**
     * Raw slide entries from the last refresh that had flash items, in the same order as the
     * slides bound into the header, so a slide index maps straight into this list.
     */
    private List<ConsultSlideNewItem> slideItems;
    private boolean firstConsult;

    /**
     * True while a request is in flight; loadList returns early while it is set, and finishRefresh
     * clears it.
     */
    private boolean loading = false;

    public ConsultListFragment()
    {
        items = new ArrayList<NewBrokeItem>();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.consult_listview;
    }

    /**
     * 加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView)
    {
        // nextPage above 1 means at least one page has loaded. For example, after page 1 nextPage
        // is 2, so a pull-up asks for page 2 if the server reported more.
        if (nextPage > 1)
        {
            if (hasNextPage)
            {
                loadList(false, nextPage);
            }
            else
            {
                // No more pages: close both refresh indicators and mark the list as exhausted,
                // because no request runs to do it.
                loading = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        }
        else
        {
            // Nothing has loaded yet, so a pull-up behaves like a full refresh.
            loadFirstPage();
        }
    }

    /**
     * Stores the time in seconds under "MYCONSULT", while the label is formatted from
     * milliseconds. afterViewInit multiplies the stored value by 1000 when reading it back.
     */
    private void saveRefreshTime()
    {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("MYCONSULT", lastUpdateTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    protected void afterViewInit()
    {
        // More items load only on an explicit pull-up, never automatically when the list is
        // scrolled to its end.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(ConsultListFragment.this);
        refreshListView.setOnScrollListener(ConsultListFragment.this);
        adapter = new BrokeNewsAdapter(currentActivity, items, true);
        innerListView = refreshListView.getRefreshableView();
        innerListView.setOnItemClickListener(ConsultListFragment.this);
        slideNewsView = new SlideNewsView(currentActivity);
        slideNewsView.setSingleTouchListener(ConsultListFragment.this);
        // The header is added at most once, and before setAdapter, which older ListView versions
        // require for header views.
        if (innerListView.getHeaderViewsCount() == 0 && listType == 1)
        {
            slideNewsView.addHeader(innerListView);
        }
        innerListView.setAdapter(adapter);
        // The spinner placeholder stays up until the first response replaces or hides it.
        showPlaceholder(R.drawable.loading, R.string.loading);
        // Reads the last saved refresh time in seconds, or 0 if none was ever saved.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(
                "MYCONSULT", 0);
        if (refreshListView != null)
        {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        // Starts the initial pull-down refresh with a 50 ms delay; this is the path by which the
        // first page is requested.
        refreshListView.doPullRefreshing(true, 50);
    }

    /**
     * Runs after every successful response, but sends the "first_consult" broadcast only while the
     * stored flag is still true, and then clears the flag.
     */
    protected void sendFirstConsultBroadcast()
    {
        firstConsult = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("isfirstconsult", true);
        if (firstConsult)
        {
            Intent intent = new Intent("first_consult");
            currentActivity.sendBroadcast(intent);
            XmlUtils.getInstance(currentActivity).saveKey("isfirstconsult", false);
        }
    }

    private void loadFirstPage()
    {
        loadList(true, 1);
    }

    @Override
    protected void initData(Bundle bundle)
    {
        // ConsultPageAdapter stores the menu under "menuItem". If the menu is null, listType and
        // areaId stay 0, so no header is added and area 0 is requested.
        menuItem = (MenuChildEntity) getArguments().getSerializable("menuItem");
        if (menuItem != null)
        {
            listType = menuItem.getList_type();
            areaId = menuItem.getAreaid();
        }
    }

    @Override
    protected void initView(View view)
    {
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadingLayout.setVisibility(View.GONE);
        refreshListView = (PullToRefreshListView) findView(R.id.searchnews_listview);
        scrollTopButton = (ImageView) findView(R.id.consult_list_scroll_top);
        scrollTopButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Tapping the placeholder image retries page 1, unless a request is already running.
        if (id == R.id.add_load_image)
        {
            lastUpdateTime = 0;
            if (!loading)
            {
                showPlaceholder(R.drawable.loading, R.string.loading);
                loadList(true, 1);
            }
        } else if (id == R.id.consult_list_scroll_top)
        {
            innerListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        NewBrokeItem item;
        // ListView positions count header rows, so the header count is subtracted. With the slide
        // header present, position 1 maps to adapter item 0.
        if (innerListView.getHeaderViewsCount() != 0)
        {
            item = adapter.getItem(position - innerListView.getHeaderViewsCount());
        }
        else
        {
            item = adapter.getItem(position);
        }
        // Without a network connection the row is neither marked as read nor opened; only a toast
        // is shown.
        if (AppUtil.isNetworkAvailable(currentActivity))
        {
            ReadedNewsHelper.applyReadedStyle(currentActivity, view);
            Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", item.getCid());
            currentActivity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        } else
        {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // firstVisibleItem includes the header, so the button hides only when the very top row is
        // visible.
        if (firstVisibleItem == 0)
        {
            scrollTopButton.setVisibility(View.GONE);
        } else
        {
            scrollTopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView)
    {
        loadFirstPage();
    }

    /**
     * With refresh true, the response replaces the list and rebuilds the slide header; with
     * refresh false, it appends to the list. Pages are requested 15 items at a time.
     */
    private void loadList(final boolean refresh, final int page)
    {
        if (loading)
        {
            return;
        }
        loading = true;
        CTMediaCloudRequest.getInstance().requestConsultMainList(15, page, areaId,
                NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity)
                {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity)
                    {
                        // finishRefresh runs first, so the indicators stop and loading clears even
                        // when the entity is null.
                        finishRefresh(entity);
                        sendFirstConsultBroadcast();
                        if (entity == null)
                        {
                            showPlaceholder(R.drawable.comment_nodata, R.string.load_fail_null);
                        }
                        else
                        {
                            if (refresh)
                            {
                                hasNextPage = entity.isNextpage();
                                // Each flash entry becomes a SlideNewItem holding its title and
                                // siteid, with its icon as the thumb. The header is rebinding only
                                // when flash is present, so otherwise the previous slides and
                                // slideItems stay.
                                if (entity.getFlash() != null)
                                {
                                    List<SlideNewItem> slideItemList = new ArrayList<>();
                                    for (ConsultSlideNewItem item : entity.getFlash())
                                    {
                                        SlideNewItem slideNewItem = new SlideNewItem();
                                        slideNewItem.setTitle(item.getTitle());
                                        slideNewItem.setSiteid(item.getSiteid());
                                        slideNewItem.setThumb(item.getIcon());
                                        slideItemList.add(slideNewItem);
                                    }
                                    SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
                                    slideNewsEntity.setLists(slideItemList);
                                    slideNewsView.bindEntity(innerListView, slideNewsEntity);
                                    slideItems = entity.getFlash();
                                }
                                // When data is present, nextPage becomes page + 1 (2 after page 1)
                                // and the old rows are cleared before the new ones are added. When
                                // data is null, nextPage is not advanced and the empty placeholder
                                // is shown.
                                if (entity.getData() != null)
                                {
                                    nextPage = page + 1;
                                    adapter.clearItems();
                                    List<NewBrokeItem> itemList = entity.getData();
                                    adapter.addItems(itemList);
                                    loadingLayout.setVisibility(View.GONE);
                                } else
                                {
                                    showPlaceholder(R.drawable.comment_nodata, R.string.load_fail_null);
                                }
                            } else
                            {
                                // Append path: nextPage advances only when data came back, so a
                                // response without data leads the next pull-up to request the same
                                // page again.
                                hasNextPage = entity.isNextpage();
                                if (entity.getData() != null)
                                {
                                    nextPage = page + 1;
                                    List<NewBrokeItem> groupItemList = entity.getData();
                                    adapter.addItems(groupItemList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        // Passing null leaves the "has more data" state unchanged. The refresh
                        // time is still saved, because finishRefresh runs on failures too.
                        finishRefresh(null);
                        showPlaceholder(R.drawable.loading_cup, R.string.load_fail);
                    }
                });
    }

    /**
     * The loading drawable selects the spinner; any other drawable is shown in loadImage, which
     * makes the placeholder tappable for a retry.
     */
    private void showPlaceholder(int drawableId, int stringId)
    {
        loadingLayout.setVisibility(View.VISIBLE);
        loadText.setText(stringId);
        if (drawableId == R.drawable.loading)
        {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        }else
        {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
        }
    }

    /**
     * Called on every response, success or failure. It sets "more data" from the response when
     * one is given.
     */
    private void finishRefresh(NewsBrokeItemEntity entity)
    {
        loading = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (entity != null)
        {
            refreshListView.setHasMoreData(entity.isNextpage());
        }
        saveRefreshTime();
    }

    @Override
    public void onSingleTap(int index)
    {
        // index is a position in the slides bound from slideItems, so both lists share the same
        // order.
        ConsultSlideNewItem item = slideItems.get(index);
        String domain = item.getDomain();
        // An empty domain means a native article: it opens only when appid and contentid are both
        // non-zero, and it is wrapped as a one-item NewsItemEntity at position 0.
        if (StringUtils.isEmpty(domain))
        {
            if (item.getAppid() != 0 && item.getContentid() != 0)
            {
                if (AppUtil.isNetworkAvailable(currentActivity))
                {
                    NewsItemEntity detailEntity = new NewsItemEntity();
                    NewItem newItem = new NewItem();
                    newItem.setAppid(item.getAppid());
                    newItem.setContentid("" + item.getContentid());
                    newItem.setSiteid("10001");
                    List<NewItem> lists = new ArrayList<>();
                    lists.add(newItem);
                    detailEntity.setPosition(0);
                    detailEntity.setLists(lists);
                    int appId = item.getAppid();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", detailEntity);
                    ActivityUtils.startNewsDetailActivity(currentActivity, appId, new Intent(), bundle, newItem, true);
                } else
                {
                    ToastUtils.show(currentActivity, getResources().getString(R.string.nonet));
                }
            }

            return;
        }

        if (domain.startsWith("drabetro://"))
        {
            String replace = domain.replace("drabetro://", "");
            if (!StringUtils.isEmpty(replace))
            {
                if (replace.startsWith("video"))
                {
                    URLEncodedUtils.parse(URI.create(replace), "utf-8");
                }
                else if (replace.startsWith("politics"))
                {
                    // The politics, govaffairs and report branches differ only in the fixed appid
                    // handed to ServerActivity with type "app".
                    MenuEntity menuItem = new MenuEntity();
                    menuItem.setName(item.getTitle());
                    menuItem.setType("app");
                    menuItem.setAppid(10002);
                    Intent intent = new Intent(currentActivity, ServerActivity.class);
                    intent.putExtra("MenuEntity", menuItem);
                    currentActivity.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
                else if (replace.startsWith("govaffairs"))
                {
                    MenuEntity menuItem = new MenuEntity();
                    menuItem.setName(item.getTitle());
                    menuItem.setType("app");
                    menuItem.setAppid(10015);
                    Intent intent = new Intent(currentActivity, ServerActivity.class);
                    intent.putExtra("MenuEntity", menuItem);
                    currentActivity.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
                else if (replace.startsWith("report"))
                {
                    MenuEntity menuItem = new MenuEntity();
                    menuItem.setName(item.getTitle());
                    menuItem.setType("app");
                    menuItem.setAppid(210);
                    Intent intent = new Intent(currentActivity, ServerActivity.class);
                    intent.putExtra("MenuEntity", menuItem);
                    currentActivity.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
                else if (replace.startsWith("tv"))
                {
                    // The tv branch opens ServerActivity with type "stream" and no appid.
                    MenuEntity menuItem = new MenuEntity();
                    menuItem.setName(item.getTitle());
                    menuItem.setType("stream");
                    Intent intent = new Intent(currentActivity, ServerActivity.class);
                    intent.putExtra("MenuEntity", menuItem);
                    currentActivity.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
            }

            return;
        }
        // Any other domain is treated as a web link. If the current activity is already
        // FindNewsContainersActivity, the link opens in ServerActivity; otherwise it opens in
        // FindNewsContainersActivity.
        MenuEntity menuItem = new MenuEntity();
        menuItem.setName(item.getTitle());
        menuItem.setType("link");
        menuItem.setUrl(domain);
        Intent intent;
        if (currentActivity instanceof FindNewsContainersActivity)
        {
            intent = new Intent(currentActivity, ServerActivity.class);
        }
        else
        {
            intent = new Intent(currentActivity, FindNewsContainersActivity.class);
        }
        intent.putExtra("MenuEntity", menuItem);
        currentActivity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }
}
