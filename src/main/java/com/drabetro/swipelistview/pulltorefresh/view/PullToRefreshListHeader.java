/*
 * Pull-to-refresh list header whose visible height is driven by the caller through
 * setVisiableHeight. Its content is pinned to the bottom, so the text and arrow appear first as
 * the header grows. setState swaps the arrow and progress bar and plays a 180 ms flip animation
 * when moving between normal and release-to-refresh.
 */
package com.drabetro.swipelistview.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.wnnews.R;

public class PullToRefreshListHeader extends LinearLayout {
	private LinearLayout container;

	private ImageView arrow;

	private TextView hintText;

	private ProgressBar progressBar;

	// states: 0 = normal, 1 = release to refresh, 2 = refreshing
	private int state = 0;

	private Animation rotateUpAnimation;

	private Animation rotateDownAnimation;

	public PullToRefreshListHeader(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The container starts at height 0 (collapsed). Bottom gravity keeps its content at the
		// lower edge while setVisiableHeight enlarges it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);

		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// The flip turns 180 degrees about the arrow's centre in 180 ms. Fill-after keeps the
		// arrow pointing the new way.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(180);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(180);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * This is the laid-out height, which lags setVisiableHeight until the next layout pass.
	 */
	public int getVisiableHeight() {
		return container.getHeight();
	}

	public void setState(int newState) {
		// Repeating the same state returns early so the arrow animation is not restarted.
		if (newState == state) {
			return;
		}

		if (newState == 2) {
			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (newState) {
		case 0:
			// Only coming back from release-to-refresh flips the arrow down. Coming from
			// refreshing just clears any animation.
			if (state == 1) {
				arrow.startAnimation(rotateDownAnimation);
			}
			if (state == 2) {
				arrow.clearAnimation();
			}
			hintText.setText(R.string.xlistview_header_hint_normal);
			break;

		case 1:
			if (state != 1) {
				arrow.clearAnimation();
				arrow.startAnimation(rotateUpAnimation);
				hintText.setText(R.string.xlistview_header_hint_ready);
			}
			break;

		case 2:
			hintText.setText(R.string.xlistview_header_hint_loading);
			break;
		}

		// The state is stored even for values other than 0 to 2. Those only make the arrow visible
		// and leave the text unchanged.
		state = newState;
	}

	/**
	 * Negative heights are clamped to 0, so for example -15 collapses the header rather than being
	 * rejected.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
}
