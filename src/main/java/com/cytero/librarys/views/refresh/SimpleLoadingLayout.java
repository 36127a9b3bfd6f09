/*
 * Builds, in code, the view that a pull-to-refresh header or footer shows, and rewrites its hint
 * for each state: createLoadingView supplies the content and the show* overrides repaint it. The
 * header flag, fixed at construction, picks between pull-down wording and load-more wording for
 * every hint. Only the refreshing state shows the spinner. The no-more-data hint can be replaced
 * at any time, and the last-updated line stays hidden until a non-empty label arrives.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The default header (pull down to refresh, with the last-updated label) or footer (pull up or
 * scroll to load more), built in code: a spinner while refreshing and a hint.
 */
class SimpleLoadingLayout extends LoadingLayout {

    private final boolean header;
    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView hintText;
    private TextView labelText;
    private String noMoreDataText = "没有更多数据了";

    SimpleLoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Twelve density-independent pixels converted to pixels; for example, at density 2.0 the
        // padding is 24 px on every side.
        int pad = (int) (getResources().getDisplayMetrics().density * 12);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        container.addView(progressBar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(pad, 0, 0, 0);
        hintText = new TextView(context);
        labelText = new TextView(context);
        // Kept hidden until setLastUpdatedLabel receives a non-empty label.
        labelText.setVisibility(View.GONE);
        texts.addView(hintText);
        texts.addView(labelText);
        container.addView(texts);
        return container;
    }

    /**
     * Shared by every state hook: sets the hint and shows the small spinner only while refreshing.
     * Otherwise the spinner is GONE, so it takes no space and the texts stay centred.
     */
    private void show(String hint, boolean refreshing) {
        hintText.setText(hint);
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showResetState() {
        show(header ? "下拉刷新" : "上拉加载更多", false);
    }

    @Override
    protected void showPullDown() {
        // Pulling before the release threshold reuses the reset wording.
        showResetState();
    }

    @Override
    protected void showReleaseToRefresh() {
        show(header ? "松开刷新" : "松开加载更多", false);
    }

    @Override
    protected void showRefreshing() {
        show(header ? "正在刷新..." : "正在加载...", true);
    }

    @Override
    protected void showNoMoreData() {
        show(noMoreDataText, false);
    }

    /**
     * Repaints at once if the layout is already in NO_MORE_DATA, so the new text appears without
     * waiting for the next state change.
     */
    void setNoMoreDataText(String text) {
        noMoreDataText = text;
        if (getState() == State.NO_MORE_DATA) {
            showNoMoreData();
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // A null or empty label hides the line; otherwise the label is shown after the fixed
        // prefix.
        labelText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        labelText.setText("最后更新：" + label);
    }

    @Override
    public int getContentSize() {
        // Reports the container's laid-out height, which is 0 before the first layout pass.
        return container.getHeight();
    }
}
