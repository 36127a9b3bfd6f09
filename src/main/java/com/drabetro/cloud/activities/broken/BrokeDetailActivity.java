/*
 * Shows the detail page of one report item passed in through the intent, along with its comment
 * count, share menu and comment entry points. initData reads the extras, and initView uses them to
 * style the title, loading and comment widgets. afterViewInit then binds the bottom view and
 * starts the detail request. When the request succeeds, the result is stored in detailItem, turned
 * into share data, and rendered by showDetail into text, image, audio and video views plus a reply
 * and reference section. The isLoading flag guards against duplicate requests. Audio players and
 * their views live in the shared AppData maps: they are paused in onPause and cleared on destroy
 * or before a re-render.
 */
package com.drabetro.cloud.activities.broken;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.BrokeDetailCallback;
import app.callback.CloudApi;
import app.common.CommentHelper;
import app.storage.db.ReadedNewsHelper;
import app.utils.ImageLoaderUtils;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BrokeDetailItem;
import com.drabetro.cloud.entities.BrokeItem;
import com.drabetro.cloud.entities.BrokeItemMediaData;
import com.drabetro.cloud.entities.BrokeMedia;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.BrokeAudioView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.List;

public class BrokeDetailActivity extends BaseActivity {
    private RelativeLayout titleLayout;

    private TextView backView, titleView;

    private RelativeLayout loadingLayout;

    private ImageView loadImage;

    private TextView loadText, commentCountView;

    private View commentsClickView;

    private ProgressBar loadProgress;

    private LinearLayout contentLayout, commentLayout;

    /**
     * True while a detail request is outstanding. requestDetail and the retry tap in onClick both
     * check it so only one request runs at a time.
     */
    private boolean isLoading;

    /**
     * Comes from the "entity" extra and is null when the extra is absent. Every path that needs
     * the report id checks it first.
     */
    private BrokeItem brokeItem;
    /**
     * Set only by a successful detail request. setShareData and loadCommentCount depend on it
     * being non-null.
     */
    private BrokeDetailItem detailItem;

    private NewsBrokeSettingItem settingItem;

    private NewsDetailBottomViewNew bottomView;

    private NewsDetailEntity detailEntity;

    /**
     * Image URLs in the order they were rendered. An image's click index is its position in this
     * list, and the whole list goes to the picture preview.
     */
    private ArrayList<String> photoList = new ArrayList<String>();

    private boolean isMyBroke = false;

    private boolean isFromEdit = false;

    private RequestHandle requestHandle;

    private boolean isOpenChangYan;

    private AppData appData;

    /**
     * Pixel sizes resolved once in initData and reused for every video play icon and media margin
     * built by createMediaView.
     */
    private int playIconSize, mediaMargin;

    @Override
    protected int getLayoutId() {
        return R.layout.broke_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        appData = AppData.getInstance();
        isOpenChangYan = ActivityUtils.isOpenChangYan(this);
        if (getIntent() != null) {
            brokeItem = (BrokeItem) getIntent().getSerializableExtra("entity");
            settingItem = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
            isMyBroke = getIntent().getBooleanExtra("isMyBroke", false);
            isFromEdit = getIntent().getBooleanExtra("isFromEdit", false);
        }
        playIconSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_64PX);
        mediaMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX);
    }

    @Override
    protected void afterViewInit() {
        initBottomView();
        loadData();
    }

    /**
     * Reads brokeItem and settingItem, so it depends on initData having filled them. When either
     * is null, the matching widgets stay hidden.
     */
    @Override
    protected void initView() {
        //title
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        backView = (TextView) findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        titleView = (TextView) findView(R.id.tx_indicatorcentra);
        titleView.setText(getString(R.string.broke_newsdetail));
        //loading
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);

        contentLayout = (LinearLayout) findView(R.id.broke_detail_content);

        commentLayout = (LinearLayout) findView(R.id.broke_detail_comment);

        commentCountView = (TextView) findView(R.id.broke_comments_count);

        commentsClickView = findView(R.id.broke_comments_click);

        View operationLayout = findView(R.id.broke_comment_operation_layout);
        operationLayout.setOnClickListener(this);
        commentsClickView.setOnClickListener(this);
        View shareView = findView(R.id.broke_comment_share);
        shareView.setOnClickListener(this);
        // The bottom bar is shown only when the item's status string is exactly "2", "3" or "4".
        // Any other value, including a null item or null status, hides it with GONE.
        if (brokeItem != null && (("2".equals(brokeItem.getStatus()) || "3".equals(brokeItem.getStatus())) || "4".equals(brokeItem.getStatus()))) {
            findViewById(R.id.broke_detail_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.broke_detail_bottom).setVisibility(View.GONE);
        }
        int color = ActivityUtils.getThemeColor(this);
        // SRC_ATOP tints the drawn pixels of the existing background with the theme color while
        // keeping its shape and transparency.
        commentsClickView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        TextView commentListHint = (TextView) findView(R.id.broke_comment_write_mode);
        BgTool.setTextBgIcon(this, commentListHint, R.string.txicon_edit, R.color.color_999999);
        // Comment widgets appear only when enable_comment equals 1. Otherwise they are made
        // INVISIBLE rather than GONE, so they keep their layout space.
        if (settingItem != null && settingItem.getEnable_comment() == 1) {
            operationLayout.setVisibility(View.VISIBLE);

            commentsClickView.setVisibility(View.VISIBLE);

            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setTextColor(color);
        } else {
            operationLayout.setVisibility(View.INVISIBLE);
            commentsClickView.setVisibility(View.INVISIBLE);
            commentCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives the bottom view a minimal NewItem so it can identify the content for comments and
     * sharing. The full share data arrives later through setShareData.
     */
    private void initBottomView() {
        bottomView = (NewsDetailBottomViewNew) findView(R.id.view_newsdetail_bottom);
        NewItem newItem = new NewItem();
        newItem.setAppid(210);
        // Filled from brokeItem when present, which only the "entity" intent extra supplies. 210 is the
        // same app id that loadCommentCount passes to the comment lookup.
        if (brokeItem != null) {
            newItem.setContentid(brokeItem.getReportid());
            newItem.setThumb(brokeItem.getTitle());
        }
        // The listener is attached after bindItem, so the bottom view already has its item when
        // any callback fires.
        bottomView.bindItem(newItem);
        setBottomListener();
    }

    /**
     * Always shows the spinner first. With no item, an empty report id or no network, it switches
     * straight to the failed state, whose image is tappable for a retry. Only the remaining case
     * makes a network request.
     */
    private void loadData() {
        loadingLayout.setVisibility(View.VISIBLE);
        showLoading(R.drawable.loading, R.string.loading);
        if (null != brokeItem) {
            //mark it readed
            ReadedNewsHelper.markNewsReaded(this, brokeItem.getReportid());
        }
        if (null == brokeItem || StringUtils.isEmpty(brokeItem.getReportid()) || !AppUtil.isNetworkAvailable(this)) {
            isLoading = false;
            showLoading(R.drawable.comment_nodata, R.string.load_fail_null);
        } else {
            requestDetail();
        }
    }

    /**
     * Sets isLoading before sending and clears it in both callbacks. This lets onClick reuse the
     * method as a retry without starting a second request while one is in flight.
     */
    private void requestDetail() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (brokeItem == null) {
            return;
        }
        // The handle is kept so onDestroy can pass it to cancleApiRequest.
        requestHandle = CloudApi.getInstance().requestBrokeDetail(this, brokeItem.getReportid(), new BrokeDetailCallback() {
            @Override
            public void onLoaded(BrokeDetailItem entity) {
                // detailItem has to be assigned before setShareData, which reads that field rather
                // than the callback argument.
                BrokeDetailActivity.this.detailItem = entity;
                BrokeDetailActivity.this.setShareData();
                BrokeDetailActivity.this.loadingLayout.setVisibility(View.GONE);
                BrokeDetailActivity.this.isLoading = false;
                if (!TextUtils.isEmpty(entity.getStat_url())) {
                    // A non-empty stat URL is passed on to CTMediaCloudRequest.requestStartTJ
                    // before the content is rendered.
                    CTMediaCloudRequest.getInstance().requestStartTJ(entity.getStat_url());
                }
                BrokeDetailActivity.this.showDetail(entity);
            }

            @Override
            public void onFailure(String message) {
                BrokeDetailActivity.this.isLoading = false;
                ToastUtils.show(BrokeDetailActivity.this, message);
                // Shows the failure image. Because that image is not the spinner drawable,
                // showLoading makes it visible and tapping it retries.
                BrokeDetailActivity.this.showLoading(R.drawable.loading_cup, R.string.load_fail);
            }
        });
    }

    private void setBottomListener() {
        // Uses bottomView.new because BottomListener is an inner class that must be tied to this
        // bottom view instance.
        NewsDetailBottomViewNew.BottomListener listener = bottomView.new BottomListener() {
            @Override
            public void onShareRequested() {
                // A share request from the bottom view runs the whole load sequence again,
                // including the loading overlay and read marking.
                BrokeDetailActivity.this.loadData();
            }

            @Override
            public void onDetailRefreshed() {
                BrokeDetailActivity.this.loadCommentCount();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Copies the detail into a NewsDetailEntity for the bottom view, using the title as both title
     * and summary. A null title becomes an empty string. The report id must parse as an int,
     * otherwise Integer.parseInt throws NumberFormatException.
     */
    private void setShareData() {
        if (null != detailItem) {
            String title = detailItem.getTitle() == null ? "" : detailItem.getTitle();
            detailEntity = new NewsDetailEntity();
            detailEntity.setTitle(title);
            detailEntity.setShare_url(detailItem.getUrl());
            detailEntity.setSummary(title);
            detailEntity.setShare_image(detailItem.getThumb());
            detailEntity.setContentid(Integer.parseInt(detailItem.getReportid()));
            View detailViewPage = findViewById(R.id.root_view);
            // The root view is passed along with the entity.
            bottomView.bindDetail(null, detailEntity, detailViewPage);
        }
    }

    private void openMineActivity() {
        Intent intent = new Intent(this, BrokeMineActivity.class);
        startActivity(intent);
        // Shows the BrokeMineActivity screen and applies transition animation 5.
        AnimationUtil.setAcitiityAnimation(this, 5);
    }

    /**
     * 暂停声音
     */
    private void pauseAudio() {
        // Pauses every registered player. Each pause has its own try block, so a player in an
        // invalid state for pause only logs and does not stop the loop from reaching the others.
        for (String key : appData.getPlayerMap().keySet()) {
            MediaPlayer player = (MediaPlayer) appData.getPlayerMap().get(key);
            try {
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // After the players, stopLoading is called on every registered audio view.
        for (String key : appData.getBrokeAudioViewMap().keySet()) {
            BrokeAudioView audioView = (BrokeAudioView) appData.getBrokeAudioViewMap().get(key);
            audioView.stopLoading();
        }
    }

    /**
     * 释放声音
     */
    public void releaseAudio() {
        // Pauses first and then clears both shared maps, so no player is left playing once it is
        // dropped from the map.
        try {
            pauseAudio();
            appData.clearBrokeAudioViewMap();
            appData.clearPlayerMap();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Audio is paused, not released, so the same views and players can resume when the
        // activity returns.
        pauseAudio();
        super.onPause();
    }

    /**
     * Needs detailItem. Before the detail loads, it only shows the wrong-parameter toast. It asks
     * for page 1 with 15 comments under the app id 210 used in initBottomView.
     */
    public void loadCommentCount() {
        if (null == detailItem) {
            ToastUtils.show(activity, getResources().getString(R.string.baoliao_parameter_wrong));
            return;
        }
        String topicId = "" + detailItem.getReportid();
        int page = 1;
        int pageSize = 15;
        CommentHelper.getTopicComments2(this.activity, false,
                bottomView.getTopicId(), topicId, page, pageSize, 210,
                new CommentHelper.TopicCommentsListener() {
                    @Override
                    public void onSuccess3(boolean b, TopicLoadResp topicLoadResp) {
                        // When the app does not allow commenting, the response is ignored and the
                        // displayed count stays as it was.
                        if (!ActivityUtils.isCanComment(activity)) {
                            return;
                        }
                        if (topicLoadResp != null) {
                            // Only the total count cmt_sum is used. For example, a response with
                            // cmt_sum 7 sets the text to "7".
                            commentCountView.setText("" + topicLoadResp.cmt_sum);
                        }
                    }

                    @Override
                    public void onFailure3(String errorMsg) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Only request code 500 shows the toast and
        // refreshes the count.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 500) {
            ToastUtils.show(this, getResources().getString(R.string.broke_comment_commit));
            loadCommentCount();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //close
            case R.id.tx_indicatorleft:
                // The title back button sends a synthetic back key-down, so it follows the same
                // isFromEdit path as the hardware back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_BACK));
                break;
            case R.id.broke_comments_click:
                // Whether comments are open is read once in initData. When they are closed, both
                // comment entry points only show a toast.
                if (isOpenChangYan) {
                    bottomView.openCommentList();
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            case R.id.broke_comment_operation_layout:
                if (isOpenChangYan) {
                    long topicId = bottomView.getTopicId();
                    // A topic id of 0 means the bottom view has no topic yet. In that case it is
                    // asked to load one with true, instead of opening the reply box directly.
                    if (topicId == 0) {
                        bottomView.loadCommentTopic(true);
                    } else {
                        bottomView.openReplyComment();
                    }
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            case R.id.broke_comment_share:
                bottomView.showShareMenu();
                break;
            case R.id.add_load_image:
                // The retry tap is ignored while a request is outstanding, so repeated taps start
                // only one request.
                if (!isLoading) {
                    showLoading(R.drawable.loading, R.string.loading);
                    requestDetail();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page came from editing, back first opens the user's own list. It still falls
        // through to super, so this activity handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromEdit) {
                openMineActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases audio before the base cleanup. The request handle may be null if no request was
        // ever sent, such as when the report id was empty or there was no network.
        releaseAudio();
        this.cancleApiRequest(this, requestHandle);
        super.onDestroy();
    }

    /**
     * 加载详情
     */
    private void showDetail(BrokeDetailItem entity) {
        // Rendering order: header info, media body, reply and references, then the comment topic
        // load with false. A null entity shows the failure state instead.
        if (entity != null) {
            showDetailInfo(entity);
            addMediaViews(entity);
            showReplyInfo(entity);
            bottomView.loadCommentTopic(false);
        } else {
            ToastUtils.show(this, getString(R.string.load_fail));
            showLoading(R.drawable.loading_cup, R.string.load_fail);
        }
    }

    /**
     * 显示详情
     */
    private void showDetailInfo(BrokeDetailItem entity) {
        View broke_detail_location_layout = findView(R.id.broke_detail_location_layout);
        broke_detail_location_layout.setVisibility(View.VISIBLE);
        TextView tvBrokeDetailLocation = (TextView) findViewById(R.id.broke_detail_location);
        tvBrokeDetailLocation.setText(entity.getLocation());

        TextView tvBrokeDetailAuthor = (TextView) findViewById(R.id.broke_detail_author);
        String enable_anonymity = entity.getEnable_anonymity();
        // Only the exact string "0" replaces the author with the fixed no-name text. Any other
        // value, including null, shows getAuthor.
        if ("0".equals(enable_anonymity)) {
            tvBrokeDetailAuthor.setText(R.string.broke_no_name);
        } else {
            tvBrokeDetailAuthor.setText(entity.getAuthor());
        }

        TextView tvBrokeDetailTitle = (TextView) findViewById(R.id.broke_detail_title);
        tvBrokeDetailTitle.setText(entity.getTitle());

        TextView tvBrokeDetailBrand = (TextView) findViewById(R.id.broke_detail_brand);
        tvBrokeDetailBrand.setText(entity.getBrand());

        TextView tvBrokeDetailReadcounts = (TextView) findViewById(R.id.broke_detail_readcounts);
        // The read count appears only when is_show_pv equals 1, and a null pv is shown as 0.
        // Otherwise the view is hidden with GONE.
        if (null != settingItem && settingItem.getIs_show_pv() == 1) {
            tvBrokeDetailReadcounts.setText(String.format(getString(R.string.broke_read_count), entity.getPv() == null ? Integer.valueOf(0) : entity.getPv()));
        } else {
            tvBrokeDetailReadcounts.setVisibility(View.GONE);
        }

        TextView tvBrokeDetailCreated = (TextView) findViewById(R.id.broke_detail_created);
        tvBrokeDetailCreated.setText(entity.getPublished());

        // Integer.valueOf throws NumberFormatException for a non-numeric status. A numeric value
        // outside 1 to 4 keeps the default check tag.
        if (!StringUtils.isEmpty(entity.getStatus())) {
            int statusRes = R.drawable.broke_deal_tag_check_ver2;
            switch (Integer.valueOf(entity.getStatus())) {
                case 1:
                    statusRes = R.drawable.broke_deal_tag_no_ver2;
                    break;
                // Statuses 2 and 3 map to the same tags: the wait tag for other users' items and
                // the in-progress tag when isMyBroke is set.
                case 2:
                    if (!isMyBroke) {
                        statusRes = R.drawable.broke_deal_tag_wait_ver2;
                    } else {
                        statusRes = R.drawable.broke_deal_tag_ing_ver2;
                    }
                    break;
                case 3:
                    if (!isMyBroke) {
                        statusRes = R.drawable.broke_deal_tag_wait_ver2;
                    } else {
                        statusRes = R.drawable.broke_deal_tag_ing_ver2;
                    }
                    break;
                case 4:
                    statusRes = R.drawable.broke_deal_tag_had_ver2;
                    break;
                default:
                    break;
            }
            ImageView ivBrokeDetailStatus = (ImageView) findViewById(R.id.broke_detail_status);
            ivBrokeDetailStatus.setImageResource(statusRes);
        }
    }

    /**
     * 添加动态View
     */
    private void addMediaViews(BrokeDetailItem entity) {
        // The body and photo list are rebuilt from scratch on each call, so reloading never
        // duplicates views or image indices.
        contentLayout.removeAllViews();
        photoList.clear();
        List<BrokeMedia> medias = entity.getDatainfo();
        if (medias == null) {
            return;
        }
        // Existing players and audio views are paused and removed from the shared maps before new
        // ones are registered.
        releaseAudio();
        // imgIndex counts only images, so it always matches the photoList position. For the
        // sequence text, image, audio, image, the two images get 0 and 1, and photoList holds two
        // URLs.
        int imgIndex = 0;
        int audioIndex = 0;
        for (int i = 0; i < medias.size(); i++) {
            String mediaType = medias.get(i).getType();
            if ("1".equals(mediaType)) {//text
                TextView textView = (TextView) createMediaView(1, medias.get(i));
                textView.setText(medias.get(i).getText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.DIMEN_34PX));
                contentLayout.addView(textView);
            }
            if ("2".equals(mediaType)) {//img
                LinearLayout layout = new LinearLayout(this);
                layout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
                ImageView imageView = (ImageView) createMediaView(2, medias.get(i));
                String imgUrl = medias.get(i).getUrl();
                ImageLoaderUtils.displayImage(BrokeDetailActivity.this, imgUrl, imageView, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                layout.addView(imageView);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                contentLayout.addView(layout);

                imageView.setOnClickListener(new BrokeClickListener(2, imgIndex));
                photoList.add(imgUrl);
                imgIndex++;
            }
            if ("3".equals(mediaType)) {//audio
                if (medias.get(i).getData() != null) {
                    BrokeItemMediaData data = medias.get(i).getData();
                    MediaPlayer player = new MediaPlayer();
                    BrokeAudioView audioView = new BrokeAudioView(this, audioIndex);
                    audioView.setMediaData(data);
                    // Players are keyed by the audio value with the audio index appended, while
                    // audio views are keyed by the audio value alone.
                    appData.addPlayerMap(data.getAudio() + audioIndex, player);
                    audioView.bindPlayer(player, data.getAudio());
                    appData.addBrokeAudioViewMap(data.getAudio(), audioView);
                    // Audio items with null data are skipped and do not advance audioIndex.
                    contentLayout.addView(audioView);
                    audioIndex++;
                }
            }
            if ("4".equals(mediaType)) {//video
                RelativeLayout layout = (RelativeLayout) createMediaView(4, medias.get(i));
                // Child 0 is the thumbnail ImageView added first by createMediaView case 4. The
                // play icon is child 1.
                ImageView imageView = (ImageView) layout.getChildAt(0);
                if (medias.get(i).getData() != null) {
                    if (medias.get(i).getData().getThumb() != null) {
                        String imgUrl = medias.get(i).getData().getThumb().getUrl();
                        String transcode = medias.get(i).getData().getTranscode(); // 0: still transcoding
                        String playUrl = medias.get(i).getData().getVideo();
                        // A transcoding video gets a placeholder image and no click listener. A
                        // finished one is added only if its thumbnail URL is non-empty, and
                        // tapping it plays the video URL. Null data or a null thumb drops the item
                        // entirely.
                        if ("0".equals(transcode)) {
                            imageView.setImageResource(R.drawable.broke_video_transcoding);
                            contentLayout.addView(layout);
                        } else {
                            if (!TextUtils.isEmpty(imgUrl)) {
                                ImageLoaderUtils.displayImage(BrokeDetailActivity.this, imgUrl, imageView, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                                layout.setOnClickListener(new BrokeClickListener(4, playUrl));
                                contentLayout.addView(layout);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载框显示
     */
    private void showLoading(int resId, int stringId) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadText.setText(stringId);
        if (resId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resId);
        }
    }

    /**
     * 根据不同类型生成不同布局
     */
    private View createMediaView(int type, BrokeMedia media) {
        View view;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (type) {
            case 1:
                TextView textView = new TextView(this);
                layoutParams.setMargins(0, mediaMargin, 0, mediaMargin);
                textView.setLayoutParams(layoutParams);
                view = textView;
                break;
            case 2:
                ImageView imageView = new ImageView(this);
                // Images fill the width with wrap-content height. With adjustViewBounds the height
                // follows the image, and FIT_XY then stretches it to the resulting bounds.
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(0, 0, 0, mediaMargin);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(layoutParams);
                view = imageView;
                break;
            case 3:
                TextView audioTextView = new TextView(this);
                LinearLayout.LayoutParams layoutAudioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutAudioParams.gravity = Gravity.CENTER_HORIZONTAL;
                audioTextView.setGravity(Gravity.CENTER);
                audioTextView.setLayoutParams(layoutAudioParams);
                view = audioTextView;
                break;
            case 4:
                RelativeLayout relativeLayout = new RelativeLayout(this);
                layoutParams.setMargins(0, mediaMargin, 0, mediaMargin);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));

                // The video thumbnail has a fixed DIMEN_450PX height and the play icon is centered
                // on top. Callers rely on the thumbnail being added first.
                RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_450PX));
                videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView videoTextView = new ImageView(this);
                videoTextView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                videoTextView.setLayoutParams(videoParams);
                relativeLayout.addView(videoTextView);

                RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(playIconSize, playIconSize);
                paramsImg.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imgPlay = new ImageView(this);
                imgPlay.setImageResource(R.drawable.album_pause);
                imgPlay.setLayoutParams(paramsImg);
                relativeLayout.addView(imgPlay);
                view = relativeLayout;
                break;
            default:
                view = new View(this);
                break;
        }
        return view;
    }

    /**
     * 打开图片预览
     */
    private void openPicPreview(int position) {
        // The index is the image's position in photoList, so the preview opens on the tapped
        // image.
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", position);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    /**
     * 直播类视频播放
     */
    private void openLiveVideo(String playUrl) {
        Intent intent = new Intent(this, LiveVideoPalyActivity.class);
        intent.putExtra("url", playUrl);
        // The title extra is always an empty string.
        intent.putExtra("title", "");
        startActivity(intent);
    }

    /**
     * 显示回复
     */
    private void showReplyInfo(BrokeDetailItem entity) {
        // isData turns true when the deal block is visible or at least one reference is added. The
        // inflated section is attached only in that case, so an item with neither leaves
        // commentLayout empty.
        boolean isData = false;
        commentLayout.removeAllViews();

        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.broke_detail_comment, null);
        LinearLayout broke_detail_deal = (LinearLayout) relativeLayout.findViewById(R.id.broke_detail_deal);

        TextView tvBrokeDealTime = (TextView) relativeLayout.findViewById(R.id.broke_deal_time);
        TextView tvBrokeDealStatus = (TextView) relativeLayout.findViewById(R.id.broke_deal_status);
        TextView tvBrokeDealMessage = (TextView) relativeLayout.findViewById(R.id.broke_deal_message);
        if (entity.getReply() != null && !TextUtils.isEmpty(entity.getReply().getStatus())) {
            String statusStr = entity.getReply().getStatus();
            // Reply statuses "2" and "5" hide the deal block, but its time, status and message
            // fields are still filled below.
            if ("2".equals(statusStr) || "5".equals(statusStr)) {
                broke_detail_deal.setVisibility(View.GONE);
            } else {
                isData = true;
                broke_detail_deal.setVisibility(View.VISIBLE);
            }

            String replied = entity.getReply().getReplied();
            if (StringUtils.isEmpty(replied)) {
                tvBrokeDealTime.setVisibility(View.GONE);
            } else {
                tvBrokeDealTime.setVisibility(View.VISIBLE);
                tvBrokeDealTime.setText(TimerUtils.friendly_time_broke(replied));
            }

            tvBrokeDealStatus.setText(ActivityUtils.getBrokeTagString(this, statusStr));

            if (StringUtils.isEmpty(entity.getReply().getMessage())) {
                tvBrokeDealMessage.setVisibility(View.GONE);
            } else {
                tvBrokeDealMessage.setVisibility(View.VISIBLE);
                tvBrokeDealMessage.setText(entity.getReply().getMessage());
            }
        } else {
            broke_detail_deal.setVisibility(View.GONE);
        }

        LinearLayout broke_detail_reference = (LinearLayout) relativeLayout.findViewById(R.id.broke_detail_reference);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows are rebuilt on each call. Each row's click listener holds the whole list and its
        // own index.
        broke_detail_reference.removeAllViews();
        List<NewItem> newsList = entity.getJoininfo();
        for (int i = 0; i < newsList.size(); i++) {
            View referView = LayoutInflater.from(this).inflate(R.layout.view_broke_reference, null);
            View top_line = referView.findViewById(R.id.broke_reference_top_line);
            TextView referName = (TextView) referView.findViewById(R.id.broke_reference_name);
            TextView referTopTag = (TextView) referView.findViewById(R.id.broke_reference_top_tag);
            // Only the first reference row shows the top line and tag.
            if (i == 0) {
                top_line.setVisibility(View.VISIBLE);
                referTopTag.setVisibility(View.VISIBLE);
            } else {
                top_line.setVisibility(View.GONE);
                referTopTag.setVisibility(View.GONE);
            }
            referName.setText(newsList.get(i).getTitle());
            referView.setLayoutParams(layoutparams);
            referView.setOnClickListener(new BrokeClickListener(1, i, newsList));
            broke_detail_reference.addView(referView);
            isData = true;
        }
        if (isData) {
            commentLayout.addView(relativeLayout);
        }
    }

    /**
     * Does nothing but show a toast when offline. Otherwise the entity carries the whole list and
     * the tapped position, and the item's own app id chooses how ActivityUtils opens it.
     */
    private void openNewsDetail(List<NewItem> newsList, int position) {
        if (AppUtil.isNetworkAvailable(BrokeDetailActivity.this)) {
            NewsItemEntity entity = new NewsItemEntity();
            entity.setPosition(position);
            entity.setLists(newsList);

            NewItem item = newsList.get(position);
            int appId = item.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            Intent intent = new Intent();
            ActivityUtils.startNewsDetailActivity(this, appId, intent, bundle, item, true);
        } else {
            ToastUtils.show(BrokeDetailActivity.this, getString(R.string.nonet));
        }
    }

    /**
     * Click handler whose type picks the action: 1 opens a reference news item, 2 opens the
     * picture preview, and 4 plays a video. Each constructor sets only the fields its type uses,
     * and unknown types do nothing.
     */
    private class BrokeClickListener implements View.OnClickListener {
        private int type;
        private List<NewItem> newsList;
        private int position;
        private String playUrl;

        public BrokeClickListener(int type, int position, List<NewItem> newsList) {
            this.type = type;
            this.newsList = newsList;
            this.position = position;
        }

        public BrokeClickListener(int type, int position) {
            this.position = position;
            this.type = type;
        }

        public BrokeClickListener(int type, String playUrl) {
            this.type = type;
            this.playUrl = playUrl;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 1:
                    openNewsDetail(newsList, position);
                    break;
                case 2:
                    openPicPreview(position);
                    break;
                case 4:
                    openLiveVideo(playUrl);
                    break;
                default:
                    break;

            }

        }
    }
}
