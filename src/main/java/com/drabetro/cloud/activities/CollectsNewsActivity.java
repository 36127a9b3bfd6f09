/*
 * Shows the user's saved news items in a list that is rebuilt from the "collects" database table
 * each time the screen resumes, with rows in the reverse of the order the query returns them.
 * Tapping a row opens the news detail screen. With template 4 that screen gets the whole list and
 * the position; otherwise it gets the single item, its app id and a bundle. Audio UI events from
 * EventBus reach onUpdateUI, which animates the tag views of the previous and current audio rows,
 * but only while the current item has app id 5. Resuming the screen also starts
 * AudioPlayerService.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.AudioAnimationHelper;
import lib.storage.orm.core.DataDao;
import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;
import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.listvideoplayer.ListVideoScrollListener;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 说明 ： 用户收藏的新闻
 */
public class CollectsNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context;
    private PullToRefreshListView titleLayout;
    private RelativeLayout titleLayoutBar;
    private ImageView emptyImage;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private ProgressBar emptyProgress;
    private ListView listView;
    private List<NewItem> newsItems;
    private List<CollectData> collectData;
    private NewsItemAdapter adapter;
    private TextView backButton;
    private TextView titleText;
    private DataDao<CollectData> collectDao = null;

    /**
     * The loading drawable shows the progress spinner instead of the image. Any other drawable id
     * is set on the visible image view. Here it is only called with comment_nodata for an empty
     * list.
     */
    private void setLoadState(int id, int text) {
        emptyText.setText(text);
        if (id == R.drawable.loading) {
            emptyProgress.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            emptyProgress.setVisibility(View.GONE);
            emptyImage.setImageResource(id);
        }
    }

    @Override
    protected void afterViewInit() {
        // EventBus delivers EBAudioUIEntity events to the method named "onUpdateUI", so that
        // method's name and signature must stay as they are.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // The same list instance is passed to the adapter in createAdapter. onResume clears and
        // refills it in place rather than assigning a new list.
        newsItems = new ArrayList<>();
        collectDao = new DatabaseProvider<>(context);
    }

    @Override
    protected void initView() {
        titleLayoutBar = (RelativeLayout) findView(R.id.title_layout);
        titleLayoutBar.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.my_collect);
        titleLayout = (PullToRefreshListView) findView(R.id.newslistview);
        titleLayout.setOnTouchListener(this);
        // Pull-down, pull-up and scroll loading are all turned off. The list content changes only
        // in onResume.
        titleLayout.setPullLoadEnabled(false);
        titleLayout.setPullRefreshEnabled(false);
        titleLayout.setScrollLoadEnabled(false);
        listView = titleLayout.getRefreshableView();
        titleLayout.setOnScrollListener(new ListVideoScrollListener(imageLoader, true, true, listView));
        listView.setOnTouchListener(this);
        adapter = createAdapter();
        // An empty BitmapDrawable as selector gives rows no visible press highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        backButton = (TextView) findViewById(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        backButton.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        emptyLayout.setOnTouchListener(this);
        emptyImage = (ImageView) findView(R.id.add_load_image);
        emptyText = (TextView) findView(R.id.add_load_text);
        emptyProgress = (ProgressBar) findView(R.id.add_load_progress);
    }

    /**
     * Template value 4 picks the card-style adapter. onItemClick makes the same check to choose
     * how the detail screen is opened, so both checks must change together.
     */
    protected NewsItemAdapter createAdapter() {
        if (TemplateManager.getTemplates(this) == 4) {
            return new CardNewsAdapter(context, newsItems, listView);
        }
        return new NewsItemAdapter(context, newsItems, listView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(CollectsNewsActivity.this, 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent's adapter at the clicked position. buildNewsEntity
        // and the template-4 branch pass that same raw position together with adapter.getItems().
        NewItem content = (NewItem) parent.getAdapter().getItem(position);
        int appId = content.getAppid();
        Bundle bundle = new Bundle();
        NewsItemEntity entity = buildNewsEntity(position);
        bundle.putSerializable("entity", entity);
        // Restyles the tapped row as already read before the detail screen opens.
        ReadedNewsHelper.applyReadedStyle(context, view);
        // Template 4 hands the detail screen the whole list plus the position. Other templates
        // pass the app id, a fresh Intent, the bundle holding the entity, and the item itself.
        if (TemplateManager.getTemplates(this) == 4) {
            ActivityUtils.startNewsDetailActivity(context, position, adapter.getItems());
        } else {
            ActivityUtils.startNewsDetailActivity(context, appId, new Intent(), bundle, content, true);
        }
    }

    private NewsItemEntity buildNewsEntity(int position) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> items = adapter.getItems();
        entity.setPosition(position);
        entity.setLists(items);
        return entity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAudioService();
        // The table is queried again on every resume, so saves or removals made on other screens
        // show up when the user returns. The query uses an empty selection string and no
        // arguments.
        collectData = DatabaseOperator.getInstance(getApplicationContext()).queryList(collectDao, CollectData.class, "collects", "", new String[]{});
        if (newsItems.size() != 0) {
            newsItems.clear();
        }
        if (collectData != null) {
            // Reverses the list in place. For example, rows returned as A, B, C are listed as C,
            // B, A.
            Collections.reverse(collectData);
            for (int index = 0; index < collectData.size(); index++) {
                CollectData collects = collectData.get(index);
                // The constructor argument between the play time and the site id is passed as
                // null.
                NewItem item = new NewItem(collects.getContentid(), collects.getTitle(), collects.getSummary(), collects.getThumb(), collects.getAppid(),
                        collects.getComments(), collects.getMenuID(), collects.getImages(), collects.getUrl(), collects.getPalytime(), null, collects.getSiteid());
                item.setType(collects.getType());
                item.setCreated(collects.getCreated());
                item.setPoster_id(collects.getPoster_id());
                // Every saved item is marked as read, so all rows get the read style.
                item.setIsReaded(1);
                item.setVideo(collects.getVideo());
                item.setAudio_url(collects.getAudio_url());
                item.setLive_is_start(collects.getLive_is_start());
                item.setLive_starttime(collects.getLive_starttime());
                item.setLive_stat(collects.getLive_stat());
                item.setThumb_ratio(collects.getThumb_ratio());
                newsItems.add(item);
            }
            adapter.notifyDataSetChanged();
        } else {
            newsItems.clear();
            adapter.notifyDataSetChanged();
        }
        // The adapter count, not collectData, decides which view is shown. An empty or null result
        // shows the empty layout with the no-data image and message.
        if (adapter.getCount() != 0) {
            emptyLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            setLoadState(R.drawable.comment_nodata, R.string.collectisnull);
        }
    }

    /**
     * Positions come from the AudioHelper singleton and index the adapter directly. The method
     * does nothing unless the current position is within the adapter's range, its item is
     * non-null, and that item's app id is 5.
     */
    public void onUpdateUI(EBAudioUIEntity event) {
        int curPlayPos = AudioHelper.getInstance().getCurPos();
        int prePos = AudioHelper.getInstance().getPrePos();
        if (null != adapter && adapter.getCount() > 0
                && curPlayPos >= 0 && curPlayPos < adapter.getCount() && adapter.getItem(curPlayPos) != null
                && adapter.getItem(curPlayPos).getAppid() == 5) {
            int[] ids = new int[]{R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
            View[] preViews = findItemViews(prePos, ids);
            View[] curViews = findItemViews(curPlayPos, ids);
            AudioPlayerType cmdType = event.cmdType;
            // Preparing, resume-playing, prepared and play-entry commands move the highlight from
            // the previous row to the current one. Any other command only clears the current row.
            if (cmdType == AudioPlayerType.SERVICE_PREPARING || cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING
                    || cmdType == AudioPlayerType.SERVICE_PREPARED || cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                setTagsState(preViews, false);
                setTagsState(curViews, true);
            } else {
                setTagsState(curViews, false);
            }
        }
    }

    /**
     * The array holds the tag layout, tag text and icon, in the order of the ids built in
     * onUpdateUI. Selected rows animate with -10 and unselected rows with 5. If any of the three
     * views is missing, nothing happens.
     */
    private void setTagsState(View[] views, boolean selected) {
        // the item may not be visible on screen
        if (views == null) {
            return;
        }
        LinearLayout tagLayout = castView(views[0]);
        TextView tag = castView(views[1]);
        TextView icon = castView(views[2]);
        if (tagLayout != null && tag != null && icon != null) {
            AudioAnimationHelper.applyTagAnimation(this, tagLayout, tag, icon, selected ? -10 : 5, -1);
        }
    }

    private View[] findItemViews(int position, int[] ids) {
        if (listView == null || ids == null) return null;
        View[] views = new View[ids.length];
        // Converts an adapter position into an index among the visible child views. For example,
        // position 7 with one header and first visible position 5 gives child 3. A row that is off
        // screen makes getChildAt return null, and the method then returns null.
        int itemPosition = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        View view = listView.getChildAt(itemPosition);
        if (view != null) {
            for (int i = 0; i < ids.length; i++) {
                View target = view.findViewById(ids[i]);
                // An id not found in the row leaves its slot null, which setTagsState then treats
                // as missing.
                if (target != null) {
                    views[i] = target;
                }
            }
            return views;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T castView(View view) {
        return view != null ? (T) view : null;
    }

    /**
     * Starts the audio service with the isContinue and hasNotification extras set to true. It is
     * skipped while context is still null, which is before initData has run.
     */
    private void startAudioService() {
        if (this.context == null)
            return;
        Intent service = new Intent(context, AudioPlayerService.class);
        service.putExtra("isContinue", true);
        service.putExtra("hasNotification", true);
        context.startService(service);
    }
}
