/*
 * Builds a bottom popup with two horizontal grids: a row of share targets made from the ShareSDK
 * platforms found at runtime, and a row of page actions chosen by an integer type. The constructor
 * fills both item lists. initView must then be called to inflate the layout and attach one
 * ShareUserAdapter per row. prepareShare must run before any share click, because it stores the
 * news entity and the base share parameters. Both adapters report clicks to onShareItemClick,
 * which sends share-row clicks to the platform senders and setting-row clicks to the
 * NewsDetailListener, then dismisses the popup; updateZanState and updateCollectState rewrite the
 * matching setting item in place.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import lib.app.api.stats.StatisticsApi;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapters.ShareUserAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.NewsDetailListener;
import com.drabetro.cloud.listener.ShareItemClickListener;
import com.drabetro.wnnews.R;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ViewConstructor")
public class SharePopupWindow extends PopupWindow implements ShareItemClickListener {
    /**
     * Set by prepareShare; shareToPlatform reads it for the share content and for the content id
     * sent with statistics, so it must be set before any share click.
     */
    NewsDetailEntity newsEntity;
    /**
     * Base parameters built by prepareShare; QQ, QZone and Email share them unchanged, while the
     * Wechat and SinaWeibo senders copy only the image URL and path from them.
     */
    Platform.ShareParams shareParams;
    private ShareUserAdapter shareAdapter;
    private ShareUserAdapter settingAdapter;
    private ArrayList<User> shareItems;
    /**
     * Each setting item keeps its icon resource id in uid, and handleSettingClick uses that same
     * id to decide which action to run.
     */
    private ArrayList<User> settingItems;
    private Context context;
    private NewsDetailListener actionListener;
    private GridView shareGrid;
    private GridView settingGrid;
    private Button cancelButton;
    /**
     * Passed to the statistics call on every share; it stays 0 unless setSource is called.
     */
    private int source;

    public SharePopupWindow(Context context, int type) {
        this.context = context;
        initItems(type);
    }

    private void initItems(int type) {
        shareItems = new ArrayList<>();
        Platform[] platformList = null;

        // If the platform lookup throws, the exception is ignored and platformList stays null, so
        // the loop is skipped and Email becomes the only share item.
        try {
            platformList = ShareSDK.getPlatformList();
        } catch (Exception e) {
        }

        // Only the five names checked below become items, and any other platform is ignored; the
        // last User argument is the sort key used below.
        for (int i = 0; null != platformList && i < platformList.length; ++i) {
            String platName = platformList[i].getName();

            if ("WechatMoments".equals(platName)) {
                shareItems.add(new User(context.getResources().getString(R.string.wechatmoments),
                        R.drawable.wechatmoments_logo, platformList[i].getName(), 2));
            } else if ("SinaWeibo".equals(platName)) {
                shareItems.add(new User(context.getResources().getString(R.string.sinaweibo),
                        R.drawable.sinaweibo_logo, platformList[i].getName(), 5));
            } else if ("Wechat".equals(platName)) {
                shareItems.add(new User(context.getResources().getString(R.string.wechat),
                        R.drawable.wechat_logo, platformList[i].getName(), 1));
            } else if ("QQ".equals(platName)) {
                shareItems.add(new User(context.getResources().getString(R.string.qq_friend),
                        R.drawable.qq_logo, platformList[i].getName(), 3));
            } else if ("QZone".equals(platName)) {
                shareItems.add(new User(context.getResources().getString(R.string.qzone),
                        R.drawable.qzone_logo, platformList[i].getName(), 4));
            }
        }
        // Email is added whatever the platform list contains, so the share row always has at least
        // one item.
        shareItems.add(new User(context.getString(R.string.email), R.drawable.email_share, "Email", 6));

        // sort the list
        Collections.sort(shareItems, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                return lhs.getPlatorder().compareTo(rhs.getPlatorder());
            }
        });

        settingItems = new ArrayList<>();

        // The collect action is left out for these six types.
        if (type != -4 && type != 210 && type != -6 && type != 14 && type != 10016 && type != -11) {
            settingItems.add(new User(R.drawable.oks_collections, context.getString(R.string.collect)));
        }

        if (type != 10016) {
            settingItems.add(new User(R.drawable.oks_share, context.getString(R.string.copy_link)));
        }

        // Each type gets its own action set: type -8 gives collect, copy link, light, zan,
        // comment, download and report (7 items), while type 10016 gives only light and report.
        if (type == -11 || type == 14 || type == 10016 || type == 11) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
        } else if (type == -8) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
            settingItems.add(new User(R.drawable.oks_download, context.getString(R.string.change_download)));
        } else if (type == -7) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
            settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
        } else if (type == 1 || type == 4 || type == 5) {
            settingItems.add(new User(R.drawable.oks_txsize, context.getString(R.string.change_textsize)));
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        } else {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        }
        // Report is added last for every type.
        settingItems.add(new User(R.drawable.oks_report, context.getString(R.string.report)));
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void updateZanState(boolean zaned) {
        // Both icons are searched because this method swaps the uid between them, so after the
        // first update the item carries the other icon.
        User zanUser = findItem(R.drawable.oks_zan, R.drawable.oks_zaned);
        if (null != zanUser) {
            zanUser.setUid(zaned ? R.drawable.oks_zaned : R.drawable.oks_zan);
            zanUser.setUsername(zaned ? context.getString(R.string.had_zan) : context.getString(R.string.zan));
        }
        // Before initView the adapter is null; the item is still updated and shows its new state
        // once the adapter is created.
        if (null != settingAdapter) {
            settingAdapter.notifyDataSetChanged();
        }
    }


    public void updateCollectState(boolean binded) {
        User collectUser = findItem(R.drawable.oks_collections, R.drawable.oks_collectioned);
        if (null != collectUser) {
            collectUser.setUid(binded ? R.drawable.oks_collectioned : R.drawable.oks_collections);
            collectUser.setUsername(
                    binded ? context.getResources().getString(R.string.collected) : context.getResources().getString(R.string.collect));
        }
        if (null != settingAdapter) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first setting item whose uid matches either icon, or null when
     * the list is empty or nothing matches.
     */
    private User findItem(int firstIcon, int secondIcon) {
        User collectUser = null;
        if (settingItems != null && settingItems.size() > 0) {
            for (int i = 0; i < settingItems.size(); ++i) {
                if (settingItems.get(i).getUid() == firstIcon || settingItems.get(i).getUid() == secondIcon) {
                    collectUser = settingItems.get(i);
                    break;
                }
            }
        }
        return collectUser;
    }

    public void setActionListener(NewsDetailListener actionListener) {
        this.actionListener = actionListener;
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_three_sharemode, null);
        shareGrid = (GridView) view.findViewById(R.id.gv_detail_share);
        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
        int horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        // The column count equals the item count, so each grid lays out as a single row and never
        // wraps.
        shareGrid.setNumColumns(shareItems.size());
        shareGrid.setStretchMode(GridView.NO_STRETCH);
        shareGrid.setColumnWidth(itemWidth);
        shareGrid.setHorizontalSpacing(horizontalSpacing);
        // The grid width is n columns plus n-1 gaps: with six items, 60-pixel columns and 5-pixel
        // spacing it is 6*60 + 5*5 = 385 pixels.
        int gridWidth = shareItems.size() * itemWidth + (shareItems.size() - 1) * horizontalSpacing;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
        shareGrid.setLayoutParams(params);

        settingGrid = (GridView) view.findViewById(R.id.gv_detail_setting);
        settingGrid.setNumColumns(settingItems.size());
        settingGrid.setStretchMode(GridView.NO_STRETCH);
        settingGrid.setColumnWidth(itemWidth);
        settingGrid.setHorizontalSpacing(horizontalSpacing);
        int settingWidth = settingItems.size() * itemWidth + (settingItems.size() - 1) * horizontalSpacing;
        LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(settingWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingParams.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
        settingGrid.setLayoutParams(settingParams);


        // Cancel only closes the popup and fires no listener.
        cancelButton = (Button) view.findViewById(R.id.gv_detail_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareAdapter = new ShareUserAdapter(context, shareItems);
        shareGrid.setAdapter(shareAdapter);
        // The grid id passed to setShareType comes back as gridviewId in onShareItemClick, which is how
        // the two rows are told apart.
        shareAdapter.setShareListener(this);
        // The share row reports R.id.gv_detail_share and the setting row reports
        // R.id.gv_detail_setting, and onShareItemClick switches on these ids.
        shareAdapter.setShareType(R.id.gv_detail_share);

        settingAdapter = new ShareUserAdapter(context, settingItems);
        settingGrid.setAdapter(settingAdapter);
        settingAdapter.setShareListener(this);
        settingAdapter.setShareType(R.id.gv_detail_setting);

        this.setContentView(view);
        // Full width with content height; being focusable and having a non-null background lets
        // the popup take key events and close on outside touches.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);

        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_50000000)));
    }


    /**
     * The position indexes shareItems in its sorted order, which is the order the adapter shows.
     * Wechat and SinaWeibo get freshly built parameters, while QQ, QZone and Email reuse
     * shareParams.
     */
    public void shareToPlatform(int position) {
        String platName = shareItems.get(position).getPlatName();
        if ("WechatMoments".equals(platName)) {
            shareToWechat(false, context, newsEntity);
        } else if ("Wechat".equals(platName)) {
            shareToWechat(true, context, newsEntity);
        } else if ("SinaWeibo".equals(platName)) {
            shareToWeibo(newsEntity);
        } else if ("QQ".equals(platName)) {
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            sharePlatform(qq);
        } else if ("QZone".equals(platName)) {
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            sharePlatform(qzone);
        } else if ("Email".equals(platName)) {
            Platform email = ShareSDK.getPlatform(Email.NAME);
            sharePlatform(email);
        }
        // Points and statistics are recorded after every branch, including when no platform name
        // matched.
        ActivityUtils.getIntegarl(context, "SYS_SHARE");
        StatisticsApi.getInstance().sendStatistics(context, "" + newsEntity.getContentid(), source, AppConfig.TJs[1]);
    }

    /**
     * Does nothing when no listener is set. Both collect icons lead to onCollect, so the same tap
     * toggles the collect state whichever icon is showing.
     */
    private void handleSettingClick(User obj) {
        if (null == actionListener)
            return;

        switch (obj.getUid()) {
            case R.drawable.oks_collections:
            case R.drawable.oks_collectioned:
                actionListener.onCollect();
                break;
            case R.drawable.oks_share:
                actionListener.onCopyLink();
                break;
            case R.drawable.oks_txsize:
                actionListener.onChangeTextSize();
                break;
            case R.drawable.oks_light:
                actionListener.onLightSettings();
                break;
            case R.drawable.oks_refresh:
                actionListener.onRefresh();
                break;
            case R.drawable.oks_zan:
                actionListener.onZan();
                break;
            case R.drawable.oks_download:
                actionListener.onDownload();
                break;
            case R.drawable.oks_comments:
                actionListener.onComment();
                break;
            case R.drawable.oks_report:
                actionListener.onReport();
                break;
        }
    }

    /**
     * Stores the entity, syncs the collect and zan items, then builds the base share parameters
     * that every platform sender reads.
     */
    public void prepareShare(NewsDetailEntity newsEntity, boolean collected, boolean isZan) {
        this.newsEntity = newsEntity;
        this.updateCollectState(collected);
        this.updateZanState(isZan);
        shareParams = new Platform.ShareParams();
        shareParams.setTitle(newsEntity.getTitle());
        shareParams.setTitleUrl(newsEntity.getShare_url()); // 标题的超链接
        shareParams.setUrl(newsEntity.getShare_url());
        shareParams.setSite(context.getString(com.drabetro.wnnews.R.string.app_name));
        shareParams.setSiteUrl(context.getString(com.drabetro.wnnews.R.string.app_name));
        // Image choice: when the template back-icon URL is empty, an http or https share image
        // wins, then the stored BACK_ICON value, then the launcher icon; otherwise the stored
        // BACK_ICON value is used directly.
        if (StringUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            if (!TextUtils.isEmpty(newsEntity.getShare_image()) && (newsEntity.getShare_image().contains("http://") || newsEntity.getShare_image().contains("https://"))) {
                shareParams.setImageUrl(newsEntity.getShare_image());
            } else {
                if (StringUtils.isEmpty(XmlUtils.getInstance(context).getKeyStringValue(
                        "BACK_ICON", ""))) {
                    // The launcher icon is copied to a file and shared by path; the cast requires
                    // the popup's context to be an Activity.
                    shareParams.setImagePath(ShareSDKUtils
                            .copyImage2Data(R.drawable.ic_launcher, (android.app.Activity) context));
                } else {
                    shareParams.setImageUrl(XmlUtils.getInstance(context).getKeyStringValue(
                            "BACK_ICON", ""));
                }
            }
        } else {
            shareParams.setImageUrl(XmlUtils.getInstance(context).getKeyStringValue(
                    "BACK_ICON", ""));
        }
        shareParams.setComment(context.getString(R.string.share));
        shareParams.setVenueName("NEWSAPP");
        shareParams.setVenueDescription("newsapp client is nice");

        // An empty summary becomes a single space rather than empty text; shareToWechat does the
        // same.
        if (StringUtils.isEmpty(newsEntity.getSummary())) {
            shareParams.setText(" ");
        } else {
            shareParams.setText(newsEntity.getSummary());
        }
    }

    /**
     * Prepares sharing with the zan item shown as not yet given.
     */
    public void prepareShareDefault(NewsDetailEntity newsEntity, boolean collected) {
        this.prepareShare(newsEntity, collected, false);
    }

    /**
     * The Weibo text is the title followed directly by the share URL, with no separator between
     * them.
     */
    private void shareToWeibo(NewsDetailEntity o) {
        String shareContent = o.getTitle() + o.getShare_url();
        String title = o.getTitle();
        String shareUrl = o.getShare_url();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(shareContent);
        sp.setTitleUrl(shareUrl);
        // The image comes from shareParams, so prepareShare must have run first.
        sp.setImageUrl(this.shareParams.getImageUrl());
        sp.setImagePath(this.shareParams.getImagePath());
        sp.setUrl(shareUrl);
        sp.setShareType(4);
        ShareSDK.getPlatform(SinaWeibo.NAME).share(sp);

    }

    private void sharePlatform(Platform plat) {
        plat.share(shareParams);
    }

    /**
     * gridviewId is the id each adapter was given through setShareType, so it tells which row was
     * tapped.
     */
    @Override
    public void onShareItemClick(int gridviewId, int position) {
        switch (gridviewId) {
            case R.id.gv_detail_share:
                shareToPlatform(position);
                break;
            case R.id.gv_detail_setting:
                handleSettingClick(settingAdapter.getItem(position));
                break;
        }
        // The popup closes after every click, whichever row it came from.
        dismiss();
    }

    /**
     * toFriend true shares to the Wechat platform and false to WechatMoments; both get the same
     * title, summary text, URL and image.
     */
    private void shareToWechat(boolean toFriend, Context con, NewsDetailEntity o) {
        String title = o.getTitle();
        String shareContent = null;
        if (StringUtils.isEmpty(o.getSummary())) {
            shareContent = " ";
        } else {
            shareContent = o.getSummary();
        }
        o.getShare_image();

        String shareUrl = o.getShare_url();

        Platform.ShareParams sp = null;
        if (toFriend) {
            sp = new Platform.ShareParams();
        } else {
            sp = new Platform.ShareParams();
        }
        sp.setTitle(title);
        sp.setText(shareContent);
        sp.setTitleUrl(shareUrl);
        sp.setUrl(shareUrl);
        sp.setImageUrl(this.shareParams.getImageUrl());
        sp.setImagePath(this.shareParams.getImagePath());
        sp.setShareType(4);
        Platform wechat = null;
        if (toFriend) {
            wechat = ShareSDK.getPlatform(Wechat.NAME);
        } else {
            wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        wechat.share(sp);
    }
}
