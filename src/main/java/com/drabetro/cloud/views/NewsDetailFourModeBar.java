/*
 * Controls the bottom bar of a detail screen. It looks up views already placed in the activity's
 * content, styles the icon buttons through BgTool, and routes clicks of back, share, collect,
 * comments and the write area to one caller-supplied listener. The constructor must therefore run
 * after the activity's content view holds these ids. Later calls update the collect icon, the
 * comments label, and the title, description and index text.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class NewsDetailFourModeBar {
    private RelativeLayout bottomLayout;

    private Activity activity;
    private EditText titleView;
    private EditText descriptionView;
    private TextView slideIndexView;
    private TextView indexView;
    private TextView backView;
    private TextView shareView;
    private TextView collectView;
    private TextView commentsClickView;
    private RelativeLayout writeLayout;
    private TextView commentsView;
    private TextView writeView;


    public NewsDetailFourModeBar(Activity activity, int hasNotch, View.OnClickListener listener) {
        this.activity = activity;

        initViews(activity, hasNotch, listener);
    }


    /**
     * Any id missing from the activity leaves a field null, and the icon and listener calls below
     * then throw NullPointerException.
     */
    private void initViews(Activity activity, int hasNotch, View.OnClickListener listener) {

        titleView = findView(R.id.four_txtitle);
        descriptionView = findView(R.id.four_describe);

        slideIndexView = findView(R.id.four_slideindex);
        bottomLayout = (RelativeLayout) findView(R.id.rl_picfourbottom);
        indexView = findView(R.id.four_index);
        backView = findView(R.id.bottom_fourmode_back);
        shareView = findView(R.id.four_mode_share);
        collectView = findView(R.id.four_mode_operation_collect);
        commentsClickView = findView(R.id.fourmode_comments_click);
        commentsView = findView(R.id.fourmode_comments);
        writeLayout = findView(R.id.fourmode_write);
        writeView = findView(R.id.four_mode_writes);

        BgTool.setTextColorAndIcon(this.activity, backView, R.string.text_icon_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this.activity, shareView, R.string.text_icon_share, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this.activity, collectView, R.string.text_icon_collect, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this.activity, commentsClickView, R.string.text_icon_comment, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this.activity, writeView, R.string.text_icon_comment_microphone, R.color.color_ffffff, true);

        // One listener serves all five targets, so it must tell them apart by view id; the write
        // button itself gets no listener, its enclosing writeLayout does.
        backView.setOnClickListener(listener);
        shareView.setOnClickListener(listener);
        collectView.setOnClickListener(listener);
        commentsClickView.setOnClickListener(listener);
        writeLayout.setOnClickListener(listener);
    }


    /**
     * Switches between the collected icon in color_fcb600 and the plain white collect icon.
     */
    public void setCollected(boolean collected) {
        if (collected) {
            BgTool.setTextColorAndIcon(activity, collectView, R.string.text_icon_collected, R.color.color_fcb600, true);
        } else {
            BgTool.setTextColorAndIcon(activity, collectView, R.string.text_icon_collect, R.color.color_ffffff, true);
        }
    }

    /**
     * Makes the comments label visible on each call, whatever its earlier state.
     */
    public void setCommentsText(String text) {
        commentsView.setText(text);
        commentsView.setVisibility(View.VISIBLE);
    }


    public void bindEntity(GalleryDeailEntity detailEntity) {
        bottomLayout.setVisibility(View.VISIBLE);
        titleView.setText(detailEntity.getTitle());

        descriptionView.setText(detailEntity.getDescription());
    }


    public void setContent(String text, int index, int size) {
        bottomLayout.setVisibility(View.VISIBLE);
        descriptionView.setText(text);
        // Numbers go through string concatenation because TextView.setText(int) would read them as
        // resource ids; setContent(t, 2, 5) shows 5 in slideIndexView and 2 in indexView.
        slideIndexView.setText("" + size);
        indexView.setText("" + index);
    }


    protected <T extends View> T findView(int viewId) {
        // Unchecked cast: a view of another type than the assigned field fails with
        // ClassCastException at the assignment.
        return (T) activity.findViewById(viewId);
    }
}
