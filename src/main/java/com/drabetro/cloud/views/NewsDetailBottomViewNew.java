/*
 * Builds the bottom bar of a news detail screen in one of four layouts chosen by an integer mode,
 * and routes its taps to comment, reply, share, collect, praise, brightness and text-size actions.
 * Callers bind an item or app id first, which finds the views and shows the bar for the current
 * mode. A later bindDetail call loads the stored collect and praise state and builds the share
 * popup. The popup calls back through NewsDetailListener, and the host can veto or observe actions
 * through a BottomListener. Flags such as collected, praised, topicId and commentEnabled are
 * shared by the click handlers, the popup callbacks and the web page, which is updated through
 * JavaScript calls.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.common.api.NewsApi;
import app.callback.SimpleCallback;
import app.common.CollectQuery;
import app.common.CommentHelper;
import app.common.ZanQuery;
import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.activities.ReportActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.NewsDetailListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

/**
 * Also listens to its own radio group, seek bar and share popup, so one instance handles taps,
 * text-size changes, brightness drags and popup actions.
 */
public class NewsDetailBottomViewNew extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, NewsDetailListener {
    /**
     * Selects which bottom bar is built: 1 shows the operation row, 2 the "more" row, 4 its own
     * bar, and any other value falls to the mode-3 bar in setupMode. Defaults to 3 unless
     * bindModeAndItem changes it.
     */
    private int mode = 3;
    private NewItem newItem;
    private NewsDetailEntity newsDetail;
    private CmsWebView webView;
    /**
     * Zero means no comment topic is known yet; the write-comment path then loads one before
     * opening the reply screen.
     */
    private long topicId;
    /**
     * Set true by setupMode and false by hideBottomViews; setShowView shows the mode-3 or mode-4
     * bar only while it is true.
     */
    private boolean bottomEnabled;
    /**
     * Worked out in initCollectState and checked before opening the comment list, loading a topic
     * or writing a system comment.
     */
    private boolean commentEnabled;
    private Context context;
    private LinearLayout rootLayout;
    private LinearLayout lightLayout;
    private ImageView lightBack;
    private SeekBar lightSeekBar;
    private LinearLayout textSizeLayout;
    private RadioGroup textSizeGroup;
    private ImageView textSizeBack;
    private LinearLayout moreLayout;
    private TextView moreBack;
    private TextView moreLast;
    private TextView moreButton;
    private TextView moreNext;
    private RelativeLayout operationLayout;
    private LinearLayout operationWriteLayout;
    private TextView modeWriteText;
    private ImageView operationCollect;
    private TextView operationShare;
    private TextView operationZan;

    private SharePopupWindow sharePopup;
    private View anchorView;
    /**
     * Index of the text-size radio button used when no size has been saved; 2 is the third child,
     * which the change handler saves for the "big" button.
     */
    private static final int INIT_TEXTSIZE = 2;
    private LinearLayout threeModeLayout;
    private LinearLayout threeModeInner;
    private TextView threeModeComments;
    private TextView threeModeIcon;
    private TextView threeModeCommentsClick;
    private TextView threeModeWrite;
    private TextView threeModeInit;
    private LinearLayout fourModeLayout;
    private RelativeLayout fourModeWriteLayout;
    private TextView fourModeWrites;
    private TextView fourModeComments;
    private TextView fourModeCommentsClick;
    private TextView fourModeCollect;
    private TextView fourModeShare;
    private TextView fourModeBack;
    private LinearLayout fourModeRoot;
    private BottomListener listener;

    /**
     * Created in initCollectState only when an item is bound; toggleCollect does nothing while it
     * is null.
     */
    private DatabaseProvider<CollectData> collectStore;
    private DatabaseProvider<ZanData> zanStore;
    private boolean collected;
    private boolean praised;

    /**
     * True while a topic request from loadCommentTopic is in flight; blocks a second request.
     */
    private boolean commentLoading;
    /**
     * Cleared when the comment list is launched and set back by a delayed task, so repeated taps
     * within that window open one list.
     */
    private boolean commentGuard = true;
    /**
     * Taken from the bound item or set directly; sent with comment intents and used as the share
     * popup type.
     */
    private int appId;

    public NewsDetailBottomViewNew(Context context) {
        this(context, null);
    }

    public NewsDetailBottomViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept because actions cast it to Activity to start activities for a result and to finish
        // the screen.
        this.context = context;
        inflateLayout();
    }

    public NewsDetailBottomViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    /**
     * With this view given as the root, inflate attaches the layout and returns the root, so
     * rootLayout refers to this view itself and the cast holds.
     */
    private void inflateLayout() {
        rootLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.view_newsdetail_bottom, this);
    }

    /**
     * A null item leaves appId unchanged. The bar is set up and then hidden at once, so
     * bottomEnabled ends false and no mode bar shows until a later call enables it.
     */
    public void bindItem(NewItem item) {
        this.newItem = item;
        if (item != null) {
            appId = item.getAppid();
        }
        setupMode();
        hideBottomViews();
    }

    /**
     * Unlike bindItem, leaves the bar visible and reads the app id without a null check, so the
     * item must be non-null.
     */
    public void bindModeAndItem(int mode, NewItem item) {
        this.mode = mode;
        this.newItem = item;
        appId = item.getAppid();
        setupMode();
    }

    public void bindAppId(int appId) {
        this.appId = appId;
        setupMode();
        hideBottomViews();
    }

    /**
     * bottomEnabled is set before findViews so that setShowView(0) in modes 1 and 2 can show the
     * right row. Modes 3 and 4 show their own bar and hide the four shared panels by hand;
     * bindListeners runs last because it needs every view that findViews looked up.
     */
    private void setupMode() {
        bottomEnabled = true;
        findViews();
        if (mode == 1 || mode == 2) {
            setShowView(0);
        } else if (mode == 4) {
            // These lookups run while threeModeLayout is still null, so findView searches the root
            // layout.
            fourModeRoot = (LinearLayout) findView(R.id.newsdetail_bottom_four);
            fourModeLayout = (LinearLayout) findView(R.id.bottom_four_linearLayout);
            fourModeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f0f0));
            fourModeBack = (TextView) findView(R.id.bottom_fourmode_back);
            fourModeShare = (TextView) findView(R.id.four_mode_share);
            fourModeCollect = (TextView) findView(R.id.four_mode_operation_collect);
            fourModeCommentsClick = (TextView) findView(R.id.fourmode_comments_click);
            fourModeComments = (TextView) findView(R.id.fourmode_comments);
            // The comment count badge starts hidden; setCommentNums shows it once a non-zero count
            // arrives.
            fourModeComments.setVisibility(View.INVISIBLE);
            fourModeWriteLayout = (RelativeLayout) findView(R.id.fourmode_write);
            fourModeWrites = (TextView) findView(R.id.four_mode_writes);

            // Icons are font glyphs set as text with a colour, which is why the buttons are
            // TextViews.
            fourModeWriteLayout.setBackgroundResource(R.drawable.article_comment_bg_gray);
            BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, R.string.text_icon_comment, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeWrites, R.string.text_icon_comment_microphone, R.color.color_666666, true);
            fourModeBack.setOnClickListener(this);
            fourModeShare.setOnClickListener(this);
            fourModeCollect.setOnClickListener(this);
            fourModeCommentsClick.setOnClickListener(this);
            fourModeWriteLayout.setOnClickListener(this);

            fourModeRoot.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
        } else {
            threeModeLayout = (LinearLayout) findView(R.id.newsdetail_bottom_three);
            threeModeInner = (LinearLayout) findView(R.id.threemode_ll);
            threeModeComments = (TextView) findView(R.id.threemode_comments);
            // Hidden until setCommentNums reports a non-zero count.
            threeModeComments.setVisibility(View.INVISIBLE);
            threeModeCommentsClick = (TextView) findView(R.id.threemode_comments_click);
            threeModeCommentsClick.setOnClickListener(this);
            threeModeIcon = (TextView) findView(R.id.three_mode_iv);

            BgTool.setTextBgIcon(context, threeModeIcon, R.string.txicon_three_msg, R.color.color_999999);
            threeModeWrite = (TextView) findView(R.id.three_mode_writes);
            BgTool.setTextColorAndIcon(context, threeModeWrite, R.string.text_icon_comment_microphone, R.color.color_999999, true);
            threeModeInner.setOnClickListener(this);
            threeModeIcon.setOnClickListener(this);
            // threeModeLayout is non-null from here on, so later findView calls search inside it
            // first.
            threeModeLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
        }
        bindListeners();
    }

    /**
     * Must come after an item is bound: the collect state needs the item and the share popup uses
     * appId. The anchor view is where showShareMenu places the popup.
     */
    public void bindDetail(CmsWebView webView, NewsDetailEntity newsDetail, View anchorView) {
        this.webView = webView;
        this.newsDetail = newsDetail;
        this.anchorView = anchorView;
        initCollectState();
        initSharePopup(appId);
    }

    /**
     * Uses the URL as the key when the item has a URL and its content id is "0" or starts with
     * "#"; otherwise it uses content id plus site id. For example, id "#12" with a URL looks up by
     * URL, while id "0" with an empty URL looks up by id and site. An empty content id skips both
     * lookups and leaves collected and praised as they were.
     */
    private void initCollectState() {
        if (newItem == null) {
            return;
        }
        collectStore = new DatabaseProvider<>(context);
        zanStore = new DatabaseProvider<>(context);
        if (!StringUtils.isEmpty(newItem.getContentid())) {
            if (!StringUtils.isEmpty(newItem.getUrl()) && ("0".equals(newItem.getContentid()) || newItem.getContentid().startsWith("#"))) {
                collected = CollectQuery.isUrlCollected(context, collectStore, newItem.getUrl());
                praised = ZanQuery.queryZanByUrl(context, zanStore, newItem.getUrl());
            } else {
                collected = CollectQuery.isContentCollected(context, collectStore, newItem.getContentid(), newItem.getSiteid());
                praised = ZanQuery.queryZanByContentAndSite(context, zanStore, newItem.getContentid(), newItem.getSiteid());
            }
            setCollected(collected);
        }
        // Commenting needs the global switch on, and then passes if system comments are off, the
        // app id is not 1, or the detail turns comments on. For example, app id 1 with system
        // comments on and comment_on false gives false.
        commentEnabled = ActivityUtils.isCanComment(context) && (!ActivityUtils.isOpenSysComment(context) || (appId != 1 || (newsDetail != null && newsDetail.isComment_on())));
    }

    /**
     * Searches only the first non-null container in the order three-mode bar, root layout,
     * four-mode root, and returns null when none exists yet.
     */
    protected <T extends View> T findView(int id) {
        if (threeModeLayout != null) {
            return threeModeLayout.findViewById(id);
        }
        if (rootLayout != null) {
            return rootLayout.findViewById(id);
        }
        if (fourModeRoot != null) {
            return fourModeRoot.findViewById(id);
        }
        return null;
    }

    /**
     * Looks up the views shared by all modes and seeds the controls: the brightness bar from the
     * current system brightness, and the text-size group from the saved index.
     */
    private void findViews() {
        LinearLayout bottomLayout = findView(R.id.newsdetail_bottom_layout);
        lightLayout = (LinearLayout) findView(R.id.newsdetail_bottom_light_layout);
        lightSeekBar = (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);
        lightBack = (ImageView) findView(R.id.newsdetail_bottom_light_back);
        try {
            // If the setting cannot be read the exception is printed and the seek bar keeps its
            // layout progress.
            int light = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(light);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        textSizeLayout = (LinearLayout) findView(R.id.newsdetail_bottom_textsize_layout);
        textSizeGroup = (RadioGroup) findView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = (ImageView) findView(R.id.newsdetail_bottom_textsize_back);
        // The saved value is a child index (0 small to 3 bigger), so it has to match the order of
        // the radio buttons in the layout.
        int checkedtextsize = XmlUtils.getInstance(context).getKeyIntValue("textSize", INIT_TEXTSIZE);
        RadioButton checkedButton = (RadioButton) textSizeGroup.getChildAt(checkedtextsize);
        // Checking the button here happens before bindListeners attaches the change listener, so
        // startup does not call the web page or save the size again.
        checkedButton.setChecked(true);
        moreLayout = (LinearLayout) findView(R.id.newsdetail_bottom_more_layout);
        moreBack = (TextView) findView(R.id.newsdetail_bottom_more_back);
        moreLast = (TextView) findView(R.id.newsdetail_bottom_more_last);
        moreNext = (TextView) findView(R.id.newsdetail_bottom_more_next);
        moreButton = (TextView) findView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreBack, R.string.txicon_bottom_back, R.color.color_666666);
        BgTool.setTextBgIcon(context, moreLast, R.string.txicon_last_item, R.color.color_666666);
        BgTool.setTextBgIcon(context, moreNext, R.string.txicon_next_item, R.color.color_666666);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_666666);
        operationLayout = (RelativeLayout) findView(R.id.newsdetail_bottom_operation_layout);
        operationWriteLayout = (LinearLayout) findView(R.id.newsdetail_bottom_operation_write_layout);
        modeWriteText = (TextView) findView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(context, modeWriteText, R.string.text_icon_comment_microphone, R.color.color_999999, true);
        threeModeInit = (TextView) findView(R.id.three_mode_init);
        threeModeInit.setText(R.string.write_comment);

        operationCollect = (ImageView) findView(R.id.newsdetail_bottom_operation_collect);
        operationShare = (TextView) findView(R.id.newsdetail_bottom_operation_share);
        operationZan = (TextView) findView(R.id.newsdetail_bottom_operation_zan);
    }

    /**
     * Called at the end of setupMode, after findViews has filled every view used here.
     */
    private void bindListeners() {
        lightBack.setOnClickListener(this);
        textSizeBack.setOnClickListener(this);
        moreBack.setOnClickListener(this);
        moreLast.setOnClickListener(this);
        moreNext.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        operationWriteLayout.setOnClickListener(this);
        operationCollect.setOnClickListener(this);
        operationShare.setOnClickListener(this);
        operationZan.setOnClickListener(this);

        textSizeGroup.setOnCheckedChangeListener(this);
        lightSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Also clears bottomEnabled, so a later setShowView(0) will not bring the mode-3 or mode-4 bar
     * back. The null checks allow a call before those bars are looked up.
     */
    public void hideBottomViews() {
        bottomEnabled = false;
        if (threeModeLayout != null) {
            threeModeLayout.setVisibility(View.GONE);
        }
        if (fourModeRoot != null) {
            fourModeRoot.setVisibility(View.GONE);
        }
        if (lightLayout != null) {
            lightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all four shared panels first, then shows one view by type: 1 the brightness panel, 2
     * the text-size panel, and any other value the mode's normal bar. For 1 and 2 the mode-3 or
     * mode-4 bar is hidden so the panel takes its place.
     */
    private void setShowView(int type) {
        lightLayout.setVisibility(View.GONE);
        textSizeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        switch (type) {
            // Java matches case labels by value, so listing default first does not change which
            // branch runs for 1 or 2.
            default:
                if (mode == 1) {
                    operationLayout.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else if (mode == 3) {
                    operationLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    if (bottomEnabled) {
                        threeModeLayout.setVisibility(View.VISIBLE);
                    }
                } else if (mode == 4) {
                    operationLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    if (bottomEnabled) {
                        fourModeRoot.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                if (mode == 3) {
                    threeModeLayout.setVisibility(View.GONE);
                }
                if (mode == 4) {
                    fourModeRoot.setVisibility(View.GONE);
                }
                lightLayout.setVisibility(View.VISIBLE);
                // Opening the brightness panel also checks the system-settings write permission,
                // since moving the seek bar writes the screen brightness.
                ensureWriteSettings();
                break;
            case 2:
                if (mode == 3) {
                    threeModeLayout.setVisibility(View.GONE);
                }
                if (mode == 4) {
                    fourModeRoot.setVisibility(View.GONE);
                }
                textSizeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private boolean ensureWriteSettings() {
        // 判断用户是否开启了修改系统设置的权限，因为亮度设置需要开启此权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {
                // The settings screen opens for this package only, and the result arrives with
                // request code 102 in the hosting activity, since context is cast to Activity.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, 102);// 跳转到授权页面
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Returns early without detail data, so a non-null sharePopup always comes from a call that
     * had a detail. In mode 2 the popup type becomes -8 for share type 2 and -7 for any other; the
     * source always keeps the original share type.
     */
    private void initSharePopup(int shareType) {
        if (newsDetail == null) {
            return;
        }
        // 分享第三方
        int popupType = shareType;
        if (mode == 2) {
            popupType = (shareType == 2) ? -8 : -7;
        }
        sharePopup = new SharePopupWindow(context, popupType);
        sharePopup.setSource(shareType);
        // The popup is given the collect and praise state read by initCollectState, so bindDetail
        // must run that first.
        sharePopup.prepareShareDefault(newsDetail, collected);
        sharePopup.setActionListener(this);
        sharePopup.initView();
        sharePopup.updateZanState(praised);
        sharePopup.updateCollectState(collected);
    }

    /**
     * Copies the bound item into a collect record, or returns null without an item. Thumbnails are
     * joined with "$", so ["a", "b", "c"] becomes "a$b$c", and a null or empty list gives "". An
     * item with app id 10 gets type 1.
     */
    private CollectData buildCollectData() {
        if (newItem != null) {
            CollectData data = null;
            StringBuffer sb = null;
            if (newItem.getThumbs() != null) {
                List<String> thumbs = newItem.getThumbs();
                if (thumbs.size() > 0) {
                    sb = new StringBuffer();
                    for (int i = 0; i < thumbs.size(); i++) {
                        sb.append(thumbs.get(i));
                        if (i != thumbs.size() - 1) {
                            sb.append("$");
                        }
                    }
                }
            }
            data = new CollectData(newItem.getContentid(), newItem.getTitle(), newItem.getSummary(), newItem.getThumb(),
                    newItem.getAppid(), newItem.getComments(), newItem.getMenuID(), sb == null ? "" : sb.toString(),
                    newItem.getWapurl(), newItem.getPalytime(), newItem.getSiteid());
            data.setCreated(newItem.getCreated());
            data.setPoster_id(newItem.getPoster_id());
            data.setVideo(newItem.getVideo());
            data.setAudio_url(newItem.getAudio_url());
            data.setLive_is_start(newItem.getLive_is_start());
            data.setLive_starttime(newItem.getLive_starttime());
            data.setLive_stat(newItem.getLive_stat());
            data.setThumb_ratio(newItem.getThumb_ratio());
            if (newItem.getAppid() == 10) {
                data.setType(1);
            }
            return data;
        } else {
            return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.callJs("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 0);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.callJs("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.callJs("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.callJs("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 3);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_bottom_light_back:// 亮度返回
            case R.id.newsdetail_bottom_textsize_back:// 字体返回
                setShowView(0);
                break;
            case R.id.newsdetail_bottom_more_back:// 更多返回
            case R.id.bottom_fourmode_back:
                ((Activity) context).finish();

                break;
            case R.id.newsdetail_bottom_more:// 更多
            case R.id.newsdetail_bottom_operation_share: // 分享
            case R.id.four_mode_share:
                showShareMenu();
                break;
            case R.id.newsdetail_bottom_operation_collect: // 收藏
            case R.id.four_mode_operation_collect:
                toggleCollect();
                break;
            case R.id.threemode_comments:
            case R.id.three_mode_iv:
            case R.id.threemode_comments_click:
            case R.id.fourmode_comments_click: {// 评论列表
                // A listener that returns true from interceptComment takes over the tap and the
                // comment list is not opened.
                if (listener != null) {
                    if (listener.interceptComment()) {
                        return;
                    }
                }
                openCommentList();
            }
            break;
            case R.id.threemode_ll:
            case R.id.newsdetail_bottom_operation_write_layout:// 写评论
            case R.id.fourmode_write: {
                if (listener != null) {
                    if (listener.interceptWrite()) {
                        return;
                    }
                }
                // With the ChangYan comment system on and no topic yet, the topic is loaded first
                // and the reply screen opens from its success callback; with a topic already known
                // the reply screen opens at once.
                if (ActivityUtils.isOpenChangYan(context)) {
                    if (topicId == 0) {
                        loadCommentTopic(true);
                    } else {
                        openReplyComment();
                    }
                } else if (ActivityUtils.isOpenSysComment(context)) {
                    if (this.listener != null) {
                        this.listener.interceptWrite();
                    }
                    if (this.commentEnabled) {
                        this.openReplyComment();
                    } else {
                        ToastUtils.show(this.context, this.context.getString(R.string.notcomment));
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }
            }
            break;
            case R.id.newsdetail_bottom_operation_zan: // 点赞
                praise();
                break;
            case R.id.newsdetail_bottom_more_last: // 上一篇
                if (listener != null) {
                    listener.onLastItem();
                }
                break;
            case R.id.newsdetail_bottom_more_next: // 下一篇
                if (listener != null) {
                    listener.onNextItem();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean haspermission = Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
        if (haspermission) {
            Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returns false when a brightness or text-size panel was open and has now been closed back to
     * the normal bar, and true when neither was open.
     */
    public boolean closePanels() {
        if (lightLayout.getVisibility() == View.VISIBLE || textSizeLayout.getVisibility() == View.VISIBLE) {
            setShowView(0);
            return false;
        }
        return true;
    }

    public void showShareMenu() {
        // sharePopup is only built when newsDetail is non-null, so the check order lets the share
        // URL be read safely; an empty share URL keeps the popup closed.
        if (sharePopup != null && anchorView != null && !StringUtils.isEmpty(newsDetail.getShare_url())) {
            sharePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Replaces any previous listener; null turns off all hooks and the intercept checks.
     */
    public void setNewsDetailBottomViewListener(BottomListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host set a known comment topic so that writing a comment skips the topic load.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }

    public boolean isPraised() {
        return praised;
    }

    public boolean isCollected() {
        return collected;
    }

    @Override
    public void onComment() {
        openCommentList();
    }

    /**
     * Stops with a message when comments are off or the item has no usable content id. The list is
     * started with request code 500 and the content id as its topic source id, after
     * onBeforeComment has run.
     */
    public void openCommentList() {
        if (!commentEnabled) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (!checkContentValid()) {
            return;
        }
        // The guard is tested and cleared immediately before the launch. The delayed task only sets it
        // back to true after 500 ms.
        if (commentGuard) {
            commentGuard = false;
            String topicSourceId = newItem.getContentid() + "";
            Intent commentListIntent = new Intent(context, CommentFloorListFourActivity.class);
            commentListIntent.putExtra("app_id", appId);
            commentListIntent.putExtra("topicSourceId", topicSourceId);
            if (listener != null) {
                listener.onBeforeComment();
            }
            ((Activity) context).startActivityForResult(commentListIntent, 500);
            // Runs right after the launch so the transition applies to the comment list activity.
            AnimationUtil.setAcitiityAnimation((Activity) context, 0);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentGuard = true;
                    handler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    /**
     * Needs the detail to be bound, because the content id comes from the detail, not the item.
     * The topic id may still be 0 here, for example on the system comment path. The result comes
     * back with request code 500, like the comment list.
     */
    public void openReplyComment() {
        if (newsDetail == null) {
            return;
        }
        Intent replyIntent = new Intent(context, ReplyCommentActivity.class);
        if (context instanceof DetailNewsAudioActivity) {
            // When the host is the audio detail activity the reply screen starts with the new-task
            // flag.
            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        replyIntent.putExtra("topic_id", topicId);
        replyIntent.putExtra("content_id", newsDetail.getContentid() + "");
        replyIntent.putExtra("app_id", appId);
        ((Activity) context).startActivityForResult(replyIntent, 500);
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onShareRequested();
        }
    }

    @Override
    public void onZan() {
        praise();
    }

    @Override
    public void onCollect() {
        toggleCollect();
    }

    /**
     * The listener hears of every tap, but the rest runs only on the first praise: the server
     * request, the page update, the local record, the popup icon, points under "SYS_LIKE" and the
     * toast. A second tap cannot undo it, and nothing happens without an item.
     */
    public void praise() {
        if (listener != null) {
            listener.onPraised();
        }
        if (newItem != null) {
            if (!praised) {
                // The null callback means the result of the request is not looked at; the local
                // state changes whatever the server answers.
                NewsApi.getInstance().digg(context, newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(context), (SimpleCallback) null);
                if (webView != null) {
                    webView.callJs("javascript:praised()");
                }
                ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
                DatabaseOperator.getInstance(context).save(zanStore, zanData);
                // Flipped only after the record is saved, so the flag follows the stored praise.
                praised = !praised;
                if (sharePopup != null) {
                    sharePopup.updateZanState(praised);
                }
                ActivityUtils.getIntegarl(context, "SYS_LIKE");
                ToastUtils.show(context, getResources().getString(R.string.zan_success));
            }

        }
    }

    @Override
    public void onDownload() {
        if (listener != null) {
            listener.onTextPanelClosed();
        }
    }

    @Override
    public void onChangeTextSize() {
        setShowView(2);
    }

    /**
     * Uses the item's id and title and takes each from the detail only when the item's one is
     * empty; with neither bound both extras are null.
     */
    @Override
    public void onReport() {
        String contentid = null;
        String title = null;
        if (newItem != null) {
            contentid = newItem.getContentid();
            title = newItem.getTitle();
        }
        if (newsDetail != null) {
            if (TextUtils.isEmpty(contentid)) {
                contentid = newsDetail.getContentid() + "";
            }
            if (TextUtils.isEmpty(title)) {
                title = newsDetail.getTitle();
            }
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("content_id", contentid);
        intent.putExtra("content_title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCopyLink() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            if (webView.isWebPageLoaded() && !StringUtils.isEmpty(webView.getUrl())
                    && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
                clipboard.setText(webView.getUrl());
            } else {
                clipboard.setText(newsDetail.getShare_url());
            }
        } else {
            if (newsDetail != null) {
                clipboard.setText(newsDetail.getShare_url());
            }
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    @Override
    public void onLightSettings() {
        setShowView(1);
    }

    /**
     * Mode 4 changes the glyph and colour of its text button; modes 1 and 2 swap the image; the
     * mode-3 bar has no collect button, so it is left alone.
     */
    public void setCollected(boolean isCollected) {
        if (mode == 4) {
            if (isCollected) {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            }
            return;
        }
        if (mode != 3) {
            if (isCollected) {
                operationCollect.setImageResource(R.drawable.had_collection);
            } else {
                operationCollect.setImageResource(R.drawable.collection);
            }
        }
    }

    /**
     * A count of zero hides each badge with INVISIBLE, so it keeps its space in the layout; any
     * other count is shown as text. Only bars that have been built are touched.
     */
    public void setCommentNums(int commentNums) {
        if (threeModeComments != null) {
            threeModeComments.setVisibility(commentNums == 0 ? View.INVISIBLE : View.VISIBLE);
            threeModeComments.setText(commentNums + "");
        }
        if (fourModeComments != null) {
            fourModeComments.setVisibility(commentNums == 0 ? View.INVISIBLE : View.VISIBLE);
            fourModeComments.setText(commentNums + "");
        }
    }

    /**
     * Silently does nothing when comments are off or no item is bound, and shows a loading message
     * if a request is still running. It asks for page 1 with 10 comments, keyed by the current
     * topic id and the content id.
     */
    public void loadCommentTopic(final boolean openComment) {
        if (!commentEnabled) {
            return;
        }
        if (commentLoading) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            return;
        }
        if (newItem != null) {
            commentLoading = true;
            String topicSourceId = newItem.getContentid() + "";
            CommentHelper.getTopicComments2(context, true, topicId, topicSourceId, 1, 10, appId, new CommentHelper.TopicCommentsListener() {
                @Override
                public void onSuccess3(boolean full, TopicLoadResp topicLoadResp) {
                    // Cleared before anything else so a later tap can start a new request even if
                    // the following steps fail.
                    commentLoading = false;
                    // Keeping the returned topic id means later write taps go straight to the
                    // reply screen.
                    topicId = topicLoadResp.topic_id;
                    if (listener != null) {
                        listener.onDetailRefreshed();
                    }
                    if (openComment) {
                        openReplyComment();
                    }
                }

                @Override
                public void onFailure3(String msg) {
                    // A failure only clears the flag; topicId stays 0, so the next write tap tries
                    // the load again.
                    commentLoading = false;
                }
            });
        }
    }

    /**
     * Shows a parameter error and returns false when no item is bound or its content id is blank
     * after trimming.
     */
    public boolean checkContentValid() {
        if (newItem == null) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        } else if (("" + newItem.getContentid()).trim().equals("")) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        }
        return true;
    }

    /**
     * A null detail is ignored. Otherwise the popup is rebuilt with the given id as its type; the
     * appId field is not changed.
     */
    public void updateDetail(NewsDetailEntity newsDetail, int appId) {
        if (newsDetail != null) {
            this.newsDetail = newsDetail;
            this.sharePopup = null;
            initSharePopup(appId);
        }
    }

    /**
     * Does nothing until bindDetail has made the collect store. A record from the listener takes
     * priority over one built from the item. Any exception is printed and, as the flag flips only
     * after the storage calls, collected then keeps its old value.
     */
    public void toggleCollect() {
        if (collectStore != null) {
            try {
                CollectData data = buildCollectData();
                if (listener != null && listener.provideCollectData() != null) {
                    data = listener.provideCollectData();
                }
                if (collected) {
                    if (webView != null) {
                        webView.callJs("javascript:uncollect()");
                    }
                    // A null record (no item and none from the listener) skips the database, but
                    // the flag, icon and popup still flip.
                    if (data != null) {
                        DatabaseOperator.getInstance(context).update(collectStore, data);
                    }
                    ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                } else {
                    if (webView != null) {
                        webView.callJs("javascript:collected()");
                    }
                    if (data != null) {
                        DatabaseOperator.getInstance(context).save(collectStore, data);
                    }
                    // Points under "SYS_COLLECT" are given only when collecting, not when
                    // uncollecting.
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                }
                collected = !collected;
                setCollected(collected);
                // Assumes the popup exists; without it this throws, the catch prints it, and the
                // bar icon has already changed.
                sharePopup.updateCollectState(collected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-static inner class with empty defaults, so hosts subclass it against a view instance and
     * override only the hooks they need. interceptComment and interceptWrite return true to stop
     * the matching tap; provideCollectData returns a record that replaces the built one when
     * collecting.
     */
    public class BottomListener {
        public CollectData provideCollectData() {
            return null;
        }

        public void onBeforeComment() {
        }

        public boolean interceptComment() {
            return false;
        }

        public boolean interceptWrite() {
            return false;
        }

        public void onShareRequested() {
        }

        public void onPraised() {
        }

        public void onLastItem() {
        }

        public void onNextItem() {
        }

        public void onDetailRefreshed() {
        }

        public void onTextPanelClosed() {
        }
    }

}
