/*
 * Drives the top and bottom controls and a caption panel (bottomLayout) of a detail screen, using
 * views already present in the activity's content. The constructor finds and styles those views,
 * sends the clicks of its buttons to one caller listener, and sets the panel to a computed
 * expanded height. setContent and bindEntity fill the caption. setContent also resets that height.
 * shrinkBottomLayout lowers the height but never sets a value at or below expandedHeight.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class NewsDetailThreeModeBar {

    private LinearLayout friendsLayout;
    private RelativeLayout bottomLayout;

    private Activity activity;
    private TextView titleView;
    private TextView descriptionView;
    private TextView slideIndexView;
    private TextView indexView;

    private TextView topBackView;
    private TextView commentsIcon;
    private TextView commentsCountView;

    private TextView downloadView;
    private TextView messageView;
    private TextView topMoreView;
    private TextView timeView;
    private ImageView copyrightView;
    private View timeLine;
    private TextView readCountView;
    private TextView zanCountView;
    private TextView zanView;
    private TextView wechatFriendsView;

    /**
     * Lowers the panel by i only while the result stays above expandedHeight: at 600 with
     * expandedHeight 400, i = 50 gives 550; at 420 the result 370 is rejected and the height stays
     * 420, not clamped to 400. A negative i raises the height.
     */
    public void shrinkBottomLayout(int i) {
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        int height = layoutParams.height - i;

        if (height > expandedHeight) {

            layoutParams.height = height;
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    public void setZanCount(int i) {
        zanCountView.setText("" + i);
        // Also switches zanView from the txicon_zan icon set in initViews to txicon_zan_had.
        BgTool.setTextBgIcon(activity, zanView, R.string.txicon_zan_had, R.color.color_454d4b);
    }

    public NewsDetailThreeModeBar(Activity activity, int hasNotch, View.OnClickListener listener) {
        this.activity = activity;

        initViews(activity, hasNotch, listener);

    }

    /**
     * Requires the activity's content view to hold every id below; a missing id leaves a field
     * null and the next call on it throws.
     */
    private void initViews(Activity activity, int hasNotch, View.OnClickListener listener) {
        Platform[] platformList = ShareSDK.getPlatformList();
        for (int i = 0; (platformList != null) && (i < platformList.length); i++) {

            if ("WechatMoments".equals(platformList[i].getName())) {
                break;
            }
        }

        RelativeLayout topLayout = (RelativeLayout) findView(R.id.top_layout_threemode);

        topBackView = (TextView) findView(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(this.activity, topBackView, R.string.txicon_top_back_48, R.color.color_838383);
        topBackView.setOnClickListener(listener);

        topMoreView = (TextView) findView(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(this.activity, topMoreView, R.string.txicon_three_more, R.color.color_838383);
        topMoreView.setOnClickListener(listener);


        RelativeLayout bottomModeLayout = (RelativeLayout) findView(R.id.bottom_layout_threemode);

        commentsIcon = (TextView) findView(R.id.iv_comments);
        commentsIcon.setOnClickListener(listener);
        commentsCountView = (TextView) findView(R.id.threemode_comments);
        commentsCountView.setOnClickListener(listener);
        // Stays INVISIBLE, keeping its space, until setCommentsText first supplies text.
        commentsCountView.setVisibility(View.INVISIBLE);
        downloadView = (TextView) findView(R.id.tv_imageload);
        downloadView.setOnClickListener(listener);

        messageView = (TextView) findView(R.id.three_mode_iv);
        BgTool.setTextBgIcon(this.activity, messageView, R.string.txicon_three_msg, R.color.color_838383);
        messageView.setOnClickListener(listener);
        BgTool.setTextBgIcon(this.activity, downloadView, R.string.txicon_three_dowanload, R.color.color_838383);

        commentsIcon.setBackgroundDrawable(ActivityUtils.createShape(this.activity, R.color.color_1f2423, R.color.color_1f2423, 50));


        titleView = (TextView) findView(R.id.three_txtitle);
        timeView = (TextView) findView(R.id.three_destime);
        // The time row is hidden, yet calculateHeight still adds timeView's line height, which
        // does not depend on visibility.
        timeView.setVisibility(View.GONE);
        timeLine = (View) findView(R.id.three_destimeline);
        timeLine.setVisibility(View.GONE);
        descriptionView = (TextView) findView(R.id.three_describe);

        readCountView = (TextView) findView(R.id.three_readnums);
        zanCountView = (TextView) findView(R.id.three_zannums);
        zanView = (TextView) findView(R.id.three_zan);
        BgTool.setTextBgIcon(this.activity, zanView, R.string.txicon_zan, R.color.color_454d4b);
        zanView.setOnClickListener(listener);
        wechatFriendsView = (TextView) findView(R.id.three_wxfriends);
        wechatFriendsView.setOnClickListener(listener);

        slideIndexView = (TextView) findView(R.id.three_slideindex);
        bottomLayout = (RelativeLayout) findView(R.id.rl_picthreebottom);

        copyrightView = (ImageView) findView(R.id.three_iv_yc);
        friendsLayout = (LinearLayout) findView(R.id.ll_friends);
        indexView = (TextView) findView(R.id.three_index);


        // Must follow the lookups above, since it reads titleView, timeView, descriptionView,
        // friendsLayout and bottomLayout.
        calculateHeight();


    }

    public void setTouchListener(View.OnTouchListener onTouchListener) {
        bottomLayout.setOnTouchListener(onTouchListener);
    }

    /**
     * Built up with +=, so its value assumes calculateHeight runs once, as it does from initViews.
     */
    private int expandedHeight = 0;

    private void calculateHeight() {

        // Reserves two title lines, one time line, four description lines and the friends row;
        // with line heights 40, 30 and 36 and a 0 px row that is 80 + 30 + 144 = 254.
        expandedHeight += titleView.getLineHeight() * 2;
        expandedHeight += timeView.getLineHeight();
        expandedHeight += descriptionView.getLineHeight() * 4;
        expandedHeight += friendsLayout.getHeight();


        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        params.height = expandedHeight;
        bottomLayout.setLayoutParams(params);
    }


    //this might be the real final content's height;
    private int contentHeight;

    public void setCommentsText(String text) {
        commentsCountView.setText(text);
        commentsCountView.setVisibility(View.VISIBLE);
    }


    public void bindEntity(GalleryDeailEntity detailEntity) {
        bottomLayout.setVisibility(View.VISIBLE);
        titleView.setText(detailEntity.getTitle());

        descriptionView.setText(detailEntity.getDescription());
        // read_number must hold a format specifier matching the type getPv returns.
        readCountView.setText(String.format(activity.getString(R.string.read_number), detailEntity.getPv()));
        zanCountView.setText("" + detailEntity.getDigg());
        if (detailEntity.getEnablecopyright() == 1) {
            copyrightView.setVisibility(View.VISIBLE);
        }
    }


    public void setContent(String text, int index, int size) {
        bottomLayout.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        // Each call resets the panel to expandedHeight, undoing earlier shrinkBottomLayout steps.
        params.height = expandedHeight;
        bottomLayout.setLayoutParams(params);

        descriptionView.setText(text);
        slideIndexView.setText("" + size);
        indexView.setText("" + index);
        // Posted so it runs after the new text is laid out, when getLineCount reflects it.
        descriptionView.post(new Runnable() {
            @Override
            public void run() {

                // E.g. 6 lines of 36 px, a 50 px title, a 0 px time view and a 0 px friends row
                // give 216 + 100 = 316.
                contentHeight = descriptionView.getLineHeight() * descriptionView.getLineCount() + titleView.getHeight() * 2 + timeView.getHeight() + friendsLayout.getHeight();

            }
        });
    }

    /**
     * Unchecked cast, like the explicit casts at each call site: a view of another type fails with
     * ClassCastException.
     */
    protected <T extends View> T findView(int viewId) {
        return (T) activity.findViewById(viewId);
    }



}
