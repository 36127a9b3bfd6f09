/*
 * Sets up the top bar of a detail screen from views already in the activity, sending back, close,
 * comment-count and more clicks to one caller listener. The editModule passed in picks which parts
 * show. It also decides whether setCommentCount may later change the count's visibility.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.wnnews.R;

public class NewsDetailTopBar {

    private RelativeLayout topLayout;
    private Activity activity;

    private TextView backView;
    private TextView closeView;
    private TextView commentCountView;
    private int mode;

    private TextView titleView;
    private TextView moreView;

    private boolean canComment;

    public NewsDetailTopBar(Activity activity, View.OnClickListener listener, int editModule, int layoutStyle) {
        this.activity = activity;
        this.mode = editModule;

        // Read once here; later changes to the comment permission do not reach this bar.
        canComment = ActivityUtils.isCanComment(activity);
        // Must run before the mode switch below, which uses topLayout, commentCountView, moreView
        // and titleView.
        initViews(listener);

        if (editModule == 1) {
            setTopLayoutVisibility(View.VISIBLE);
        } else if (editModule == 2) {
            setTopLayoutVisibility(View.GONE);
        } else if (editModule == 3) {
            topLayout.setVisibility(View.VISIBLE);
            commentCountView.setVisibility(View.GONE);
            if (layoutStyle == 4) {
                topLayout.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(activity.getString(R.string.app_name));
            }
        }
    }

    private void initViews(View.OnClickListener listener) {
        topLayout = (RelativeLayout) findView(com.drabetro.wnnews.R.id.newsdetail_top_layout);

        titleView = (TextView) findView(com.drabetro.wnnews.R.id.three_newsdetail_centre);


        backView = (TextView) findView(com.drabetro.wnnews.R.id.newsdetail_top_back);
        BgTool.setTextBgIcon(activity, backView, com.drabetro.wnnews.R.string.txicon_top_back_48,
                com.drabetro.wnnews.R.color.color_999999);
        closeView = (TextView) findView(com.drabetro.wnnews.R.id.newsdetail_top_close);


        commentCountView = (TextView) findView(com.drabetro.wnnews.R.id.newsdetail_top_commentnum);
        // INVISIBLE keeps its space until setCommentCount shows it.
        commentCountView.setVisibility(View.INVISIBLE);

        backView.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        commentCountView.setOnClickListener(listener);

        moreView = (TextView) findView(com.drabetro.wnnews.R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, moreView, com.drabetro.wnnews.R.string.txicon_three_more,
                com.drabetro.wnnews.R.color.color_999999);
        moreView.setOnClickListener(listener);
    }

    protected <T extends View> T findView(int viewId) {
        return (T) activity.findViewById(viewId);
    }

    public void setCommentCount(int count) {
        // Visibility only changes when commenting is allowed and mode is 1: a count of 0 is
        // INVISIBLE and 1 or more is VISIBLE. The text is always updated, as a string because
        // setText(int) would treat it as a resource id.
        if (canComment && mode == 1) {
            commentCountView.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        commentCountView.setText("" + count);
    }

    public void setTopLayoutVisibility(int visibility) {
        topLayout.setVisibility(visibility);
    }

}
