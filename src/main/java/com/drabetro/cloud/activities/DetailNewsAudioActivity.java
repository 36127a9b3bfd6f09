/*
 * Shows an audio news detail screen and lets the user step through the list of items passed in the
 * launching intent. initData reads the list, start position, mode and auto-play flag, then
 * compares the position with a detail cached under "audiodata" to decide whether that cache can be
 * reused. afterViewInit starts AudioPlayerService and either replays the cached detail or fetches
 * the current item. loadNewsItem fetches items with appid 5, and the result arrives in onSuccess
 * or onFailure; it hands any other appid to another detail activity. Playback commands and UI
 * updates travel over EventBus, and the loading flag blocks navigation while a fetch is
 * outstanding.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.lib.api.ContentApi;
import app.callback.NewsDetailCallback;
import app.common.CommentHelper;
import app.common.NewsDetailHelper;
import app.jsbridge.CloudJsBridge;
import app.storage.db.ReadedNewsHelper;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.AlbumsAudioView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetailNewsAudioActivity extends BaseActivity implements NewsDetailCallback {
    /**
     * Mode read from the "modeID" extra, -1 when absent, and passed to the top bar.
     */
    private int modeId;
    private NewsDetailEntity newsDetail;
    private ContentApi audioManager;
    private AsyncHttpClient apiRequest;
    /**
     * Detail read from local storage under "audiodata" at start; it is replayed instead of fetched
     * when its item ID equals the current list position.
     */
    private NewsDetailEntity cachedDetail;
    private NewsDetailTopBar commentController;
    private CloudJsBridge audioDescribeHelper;
    /**
     * Playback offset from the "currentPosition" extra. It is reset to 0 whenever another item is
     * chosen, and a seek is only posted when it is above 0.
     */
    private int seekPosition;
    private boolean hasPrevNext;
    private NewsDetailBottomViewNew bottomView;
    private NewsItemEntity newsItemEntity;
    /**
     * Index into newsItemEntity.getLists(); every change is broadcast as an ItemPositionEvent.
     */
    private int position;
    private NewItem currentItem;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    private RelativeLayout bigImageLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    private AlbumsAudioView albumsAudioView;
    /**
     * True from prepareItemLoad until onSuccess or onFailure; previous, next and retry requests
     * are ignored while it is set.
     */
    private boolean loading;
    /**
     * When true, onSuccess tags the detail with item ID "-1", so it can never match a list
     * position on a later restore.
     */
    private boolean fromSingleItem;
    private boolean restored = false;
    private boolean autoPlay = false;


    /**
     * Callback from the album view when another audio is picked; the string becomes a NewItem with
     * appid 5 and is loaded as a single item.
     */
    public interface AudioChangeListener{
        void onAudioChanged(String str);
    }

    /**
     * Moves one step forward in the list, stopping current audio and resetting the seek offset.
     * With 5 items and position 4, the check 4 < 4 fails and only a toast is shown.
     */
    private void loadNextNews() {
        if (newsItemEntity != null && !loading) {
            if (position < newsItemEntity.getLists().size() - 1) {
                position = position + 1;
                if (albumsAudioView != null) {
                    albumsAudioView.stopAudio();
                }
                seekPosition = 0;
                EventBus.getDefault().post(new ItemPositionEvent(position));
                currentItem = (NewItem) newsItemEntity.getLists().get(position);
                loadNewsItem(currentItem, false);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * Mirror of loadNextNews: at position 0 it only shows the no-more toast.
     */
    private void loadPreviousNews() {
        if (newsItemEntity != null && !loading) {
            if (position != 0) {
                position = position - 1;
                EventBus.getDefault().post(new ItemPositionEvent(position));
                if (albumsAudioView != null) {
                    albumsAudioView.stopAudio();
                }
                seekPosition = 0;
                currentItem = (NewItem) newsItemEntity.getLists().get(position);
                loadNewsItem(currentItem, false);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * Routes bottom bar actions to list navigation, comment reloads and reloads of the current
     * item.
     */
    private void setBottomViewListener() {
        NewsDetailBottomViewNew.BottomListener listener = bottomView.new BottomListener() {

            @Override
            public void onLastItem() {
                loadPreviousNews();
            }

            @Override
            public void onNextItem() {
                loadNextNews();
            }

            @Override
            public void onDetailRefreshed() {
                loadComments();
            }

            @Override
            public void onShareRequested() {
                // Re-reads the item at the current position and reloads it.
                if (newsItemEntity != null) {
                    currentItem = (NewItem) newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
            }

            @Override
            public void onPraised() {
                // Marks the praise button selected before the default praise handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraised();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Asks the player service over EventBus to clear its player.
     */
    private void clearAudioPlayer() {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
    }

    /**
     * Layout variant, 2 until initData reads TemplateManager.getNavType; values 1 and 3 turn on
     * comment topic loading.
     */
    private int navType = 2;


    @Override
    protected void afterViewInit() {
        ScreenUtils.applyFullScreen(this);
        // Registers the method named onUpdateUI for EBAudioUIEntity events so player progress
        // reaches the album view.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        //启动播放器
        Intent startService = new Intent(this, AudioPlayerService.class);
        // The service is started with notification, progress updates and continue flags all set to
        // true.
        startService.putExtra("hasNotification", true);
        startService.putExtra("isUpdateProgress", true);
        startService.putExtra("isContinue", true);
        startService(startService);
        // A second registration, for EBAudioConModeEntity, sends mode-change events to the
        // relaunching overload of onUpdateUI.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioConModeEntity.class);
        //恢复上次保存的音频详情
        if (restored) {
            // The restore path shows the loading state and marks the item read, then feeds the
            // cached detail straight into onSuccess with no network request.
            prepareItemLoad(currentItem, false);
            onSuccess(cachedDetail);
        } else if (newsItemEntity != null) {
            loadNewsItem(currentItem, false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Runs before the extras are read, so the restore decision below can compare against it.
        cachedDetail = (NewsDetailEntity) AppUtil.loadDataFromLocate(getApplicationContext(), "audiodata");
        ActivityUtils.isCanComment(this);
        if (bundle != null) {
            seekPosition = getIntent().getExtras().getInt("currentPosition",0);
            newsItemEntity = (NewsItemEntity) bundle.getSerializable("entity");
            modeId = bundle.getInt("modeID", -1);
            autoPlay = bundle.getBoolean("isAutoPlay", false);
            if (newsItemEntity != null) {
                position = newsItemEntity.getPosition();
                currentItem = (NewItem) newsItemEntity.getLists().get(position);
                if (cachedDetail != null) {
                    // The cache is reused only when its item ID equals this position as a string,
                    // e.g. position 3 matches item ID "3"; a single-item detail tagged "-1" never
                    // matches.
                    if (cachedDetail.getItemID().equals("" + position)) {
                        restored = true;
                    } else {
                        // On a mismatch, the old player and stored detail are discarded so stale
                        // audio cannot resume.
                        clearAudioPlayer();
                        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                        restored = false;
                    }
                } else {
                    clearAudioPlayer();
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                    restored = false;
                }
                navType = TemplateManager.getNavType(this);
                audioManager = ContentApi.getInstance();
            } else {
                // Without a list entity or extras there is nothing to show, so the screen closes.
                finishActi(this, 1);
            }
        } else {
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {
        commentController = new NewsDetailTopBar(DetailNewsAudioActivity.this, this, navType, modeId);
        bottomView = (NewsDetailBottomViewNew) findView(R.id.newsdetail_bottom_layout);
        // Uses currentItem from initData, so initData must run before initView.
        bottomView.bindModeAndItem(navType, currentItem);
        setBottomViewListener();
        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
        progressBar = (ProgressBar) findView(R.id.newsdetail_progress);
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        bigImageLayout.setOnClickListener(this);
        bigImageLayout.setOnTouchListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
    }

    public void loadComments() {
		// Fetches page 1 with 15 comments per page for the current content and topic, and updates
		// the comment counts only when commenting is allowed and a response arrived; failures are
		// ignored.
		if (bottomView.checkContentValid()) {
	        String title = "" + currentItem.getContentid();
	        CommentHelper.getTopicComments2(activity, false,bottomView.getTopicId(), title,
	        		1, 15,currentItem.getAppid(), new CommentHelper.TopicCommentsListener() {
						@Override
						public void onSuccess3(boolean bSuccess, TopicLoadResp entity) {
							if (ActivityUtils.isCanComment(activity) && entity != null ) {
								commentController.setCommentCount(entity.cmt_sum);
								bottomView.setCommentNums(entity.cmt_sum);
								if (navType == 3) {
									bottomView.setCommentNums(entity.cmt_sum);
								}
							}
						}
							
						@Override
						public void onFailure3(String errorMsg) {
						}
					});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 500 refreshes comments, but only in nav types 1 and
        // 3.
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            if (navType == 1) {
                loadComments();
            } else if (navType == 3) {
                loadComments();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
                handleBackAction(1);
                break;
            case R.id.three_newsdetail_top_more:
                bottomView.showShareMenu();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentList();
                break;
            case R.id.news_content_BigImageView:
                // Tapping the load placeholder retries the current list item, unless a load is
                // already running.
                if (newsItemEntity!=null && !loading) {
                    currentItem = (NewItem) newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
                break;
            case R.id.newsdetail_top_close:
                // Closing releases the player completely, which back navigation does only after
                // closePanels succeeds.
                releaseAudioView(true);
                finishActi(this, 1);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Destroys the album view, cancels any pending content request and drops all EventBus
        // registrations.
        super.onDestroy();
        if (albumsAudioView != null) {
            albumsAudioView.destroy();
            albumsAudioView = null;
        }
        cancleApiRequest(this, apiRequest);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returns false so fling gestures are not consumed here.
        return false;
    }

    @Override
    public void onFailure(String msg) {
        // Clears the loading flag and keeps the placeholder visible with a failure image and text.
        loading = false;
        progressBar.setVisibility(View.GONE);
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    @Override
    public void onSuccess(NewsDetailEntity entity) {
        loading = false;
        if (entity != null) {
            // Tags the detail with "-1" for a single item or the list position otherwise; initData
            // compares this ID when restoring.
            entity.setItemID(fromSingleItem ? "-1" : ("" + position));
            newsDetail = entity;
            progressBar.setVisibility(View.VISIBLE);
            bigImageLayout.setVisibility(View.GONE);
            int appid = currentItem.getAppid();
            if (!TextUtils.isEmpty(newsDetail.getStat_url()))
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
            // Only appid 5 builds the audio view; the stat URL request, read report and comment
            // topic still run for other items.
            if (appid == 5) {
                // Previous/next controls in the album view are enabled when the detail links
                // either way.
                hasPrevNext = entity.getPrev() != null || entity.getNext() != null;
                //音频内容处理
                albumsAudioView = new AlbumsAudioView(this, hasPrevNext);
                audioDescribeHelper = new CloudJsBridge(this, albumsAudioView.getAudioDescribe());
                // This client calls onWebPageLoaded when a page event fires, and routes URL loads
                // to handleMoreAction.
                WebViewOptions client = new AudioWebViewClient(activity, audioDescribeHelper, progressBar);
                albumsAudioView.setNewsWebViewClient(client);
                albumsAudioView.setnavType(navType);
                albumsAudioView.getAudioDesWeb().setOnTouchListener(this);
                albumsAudioView.setIChangAudioListener(new AudioChangeListener() {
                    @Override
                    public void onAudioChanged(String str) {
                        if (str != null) {
                            // Switching audio releases the service's current playback, resets the
                            // offset and loads the new item as a single item.
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            seekPosition = 0;
                            DetailNewsAudioActivity.this.currentItem = new NewItem(str, 5);
                            loadNewsItem(DetailNewsAudioActivity.this.currentItem, true);
                        }
                    }
                });

                // Inserted at index 0 so the album view sits beneath the layout's other children.
                contentLayout.addView(albumsAudioView.getParentView(), 0);
                albumsAudioView.bindData(entity, newsItemEntity, autoPlay);
                bottomView.bindDetail(albumsAudioView.getAudioDesWeb(), entity, findViewById(R.id.newdetail_main));
                if(seekPosition>0){
                    // A positive offset, such as one passed in through "currentPosition", prepares
                    // the view and asks the service to seek there.
                    albumsAudioView.prepareSeek();
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, seekPosition));
                }
            }
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            if (navType == 1 || navType == 3) {
                bottomView.loadCommentTopic(false);
            }
        } else {
            // A null detail shows the no-data image with an empty-result message.
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
        }

    }

    /**
     * Forwards player UI events to the album view, if one exists.
     */
    public void onUpdateUI(EBAudioUIEntity audioUIEntity) {
        if (albumsAudioView != null) {
            albumsAudioView.updateUI(audioUIEntity);
        }
    }

    /**
     * Exits only when bottomView.closePanels() returns true; for appid 10 and 11 that result is
     * also needed to pass the outer condition.
     */
    private void handleBackAction(int direction) {
        int appid = currentItem.getAppid();
        if ((appid != 10 && appid != 11) || bottomView.closePanels()) {
            if (bottomView.closePanels()) {
                releaseAudioView(true);
                finishActi(this, direction);
            }
        }
    }

    /**
     * Clears the topic ID, shows the loading state, then fetches audio items or hands any other
     * appid to another detail activity.
     */
    private void loadNewsItem(NewItem nextItem, boolean fromSingleItem) {
        bottomView.setTopicId(0L);
        prepareItemLoad(nextItem, fromSingleItem);
        this.fromSingleItem = fromSingleItem;
        int appid = nextItem.getAppid();
        if (appid != 5) {
            if (newsItemEntity != null) {
                Bundle bundle = new Bundle();
                // Stores the current position in the entity so the next activity opens at the same
                // item.
                newsItemEntity.setPosition(position);
                bundle.putSerializable("entity", newsItemEntity);
                ActivityUtils.startNewsDetailActivity(this, appid, new Intent(), bundle, nextItem, true);
                finishActi(this, 1);
            }
        } else {
            // Keeps the request so onDestroy can cancel it.
            apiRequest = audioManager.fetchAudioContent(this, nextItem.getContentid(), nextItem.getSiteid(), this);
        }
    }

    /**
     * On a mode change, closes this screen and reopens it with the event's list, auto-play on and
     * mode 5.
     */
    public void onUpdateUI(EBAudioConModeEntity audioUIEntity) {
        finishActi(this, 1);
        NewsItemEntity newsItemEntity = audioUIEntity.newsItemEntity;
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        bundle.putBoolean("isAutoPlay", true);
        Intent intent = new Intent();
        intent.setClass(this, DetailNewsAudioActivity.class);
        bundle.putInt("modeID", 5);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The loading drawable selects the spinner; any other drawable is shown as a static image with
     * the given text.
     */
    private void showLoadState(int resId, int descResId) {
        if (resId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resId);
        }

        loadText.setText(descResId);
    }

    /**
     * App内部直接打开详情页
     */
    private void handleMoreAction(String url) {
        // Turns page URLs into actions through NewsDetailHelper.handleScheme. Actions 6 and 5 load
        // a linked item as a single item with appid 5 or 4; since appid 4 is not audio,
        // loadNewsItem passes it to another activity. Actions 1 to 4 drive the bottom bar.
        NewsDetailHelper.handleScheme(activity, currentItem, url, new NewsDetailHelper.SchemeCallback() {
            @Override
            public void onSchemeAction(int action, String value) {
                switch (action) {

                    case 6:
                        seekPosition = 0;
                        loadNewsItem(new NewItem(value, 5), true);
                        break;
                    case 5:
                        seekPosition = 0;
                        loadNewsItem(new NewItem(value, 4), true);
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 4:
                        bottomView.openCommentList();
                        break;
                    case 3:
                        bottomView.onComment();
                        break;
                    case 1:
                        bottomView.showShareMenu();
                        break;
                }
            }
        });
    }

    /**
     * Marks the item read, detaches the previous album view and shows the loading placeholder
     * before any request starts.
     */
    private void prepareItemLoad(NewItem newsItem, boolean autoPlay) {
        ReadedNewsHelper.markNewsReaded(this, newsItem.getContentid());
        releaseAudioView(false);
        loading = true;
        progressBar.setVisibility(View.GONE);
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
    }

    /**
     * On back, the player, EventBus registrations and stored detail are cleared only if the album
     * view says it can be released; otherwise its view is just removed from the layout.
     */
    private void releaseAudioView(boolean onBack) {
        if (albumsAudioView != null) {
            if (onBack) {
                if (albumsAudioView.canRelease()) {
                    clearAudioPlayer();
                    EventBus.getDefault().unregister(this);
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                }
            } else {
                contentLayout.removeView(albumsAudioView.getParentView());
            }
        }
    }
    /**
     * Hides the progress bar and injects the page scripts for the current item.
     */
    private void onWebPageLoaded(CmsWebView view) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        NewsDetailHelper.injectWebScripts(activity, currentItem, view, bottomView);
    }

    /**
     * Web client for the audio description page that reports page events and URL loads to this
     * screen.
     */
    public class AudioWebViewClient extends WebViewOptions {
        public AudioWebViewClient(Context context, CloudJsBridge jsHelper, ProgressBar progressBar) {
            super(context, jsHelper, progressBar);
        }

        @Override
        public void onPageEvent(CmsWebView view, String url) {
            super.onPageEvent(view, url);
            onWebPageLoaded(view);
        }

        @Override
        public boolean shouldOverrideUrl(CmsWebView view, String url) {
            // Every URL goes to handleMoreAction, and false is returned regardless of what the
            // scheme turns out to be.
            super.shouldOverrideUrl(view, url);
            handleMoreAction(url);
            return false;
        }
    }
}
