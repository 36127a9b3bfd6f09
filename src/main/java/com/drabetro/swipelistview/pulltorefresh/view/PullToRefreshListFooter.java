/*
 * List footer that shows a load-more hint and an optional progress bar for a numeric state. It can
 * hide or show its content row by changing that row's height, and it exposes the row's bottom
 * margin as a pull offset.
 */
package com.drabetro.swipelistview.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;

public class PullToRefreshListFooter extends LinearLayout {
	private Context context;

	private View contentView;

	private View progressBar;

	private TextView hintTextView;

	private int state;

	public PullToRefreshListFooter(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A height of 0 hides the content while the footer itself stays in the list. expand restores
	 * the wrap_content height.
	 */
	public void collapse() {

		// The cast requires the content view's parent in the footer layout to be a LinearLayout.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);

	}

	public void expand() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * The inflated root gets match-parent width after being added, so the footer spans the list.
	 */
	private void init(Context context) {

		this.context = context;

		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);

		moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintTextView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);

	}

	/**
	 * Negative heights are ignored, leaving the current margin unchanged, so the margin never goes
	 * below its last non-negative value.
	 */
	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	// states: 1 = ready, 2 = loading, 3 = no more data, anything else = normal
	public void setState(int state) {
		this.state = state;

		// Both views are reset first, and then each branch sets them explicitly. Only the loading
		// state, 2, shows the progress bar.
		hintTextView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

		if (state == 1) {
			progressBar.setVisibility(View.GONE);
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
			hintTextView.setVisibility(View.VISIBLE);
			// The loading text comes from the header's string resource, not a footer-specific one.
			hintTextView.setText(R.string.xlistview_header_hint_loading);
		} else if (state == 3) {
			progressBar.setVisibility(View.GONE);
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_no_more);
		} else {
			progressBar.setVisibility(View.GONE);
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Returns the last value passed to setState, including values outside 1 to 3.
	 */
	public int getState() {
		return state;
	}

}
