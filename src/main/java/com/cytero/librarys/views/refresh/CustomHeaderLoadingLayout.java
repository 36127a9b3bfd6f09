/*
 * Pull-to-refresh header that rotates its arrow in proportion to how far the list is pulled. It
 * switches between the arrow and a progress bar as the state callbacks arrive, with a matching
 * hint text for each state. While hasMore is false, every state callback hides both and shows "all
 * content loaded" instead. The last-updated labels are always hidden.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;

public class CustomHeaderLoadingLayout extends LoadingLayout {

	static final Interpolator linearInterpolator = new LinearInterpolator();
	private RelativeLayout headerContent;

	private ImageView arrow;

	private TextView hintText;

	private ProgressBar progressBar;

	private Animation rotateAnimation;
	
	private TextView timeText;
	private TextView lastUpdateText;

	public CustomHeaderLoadingLayout(Context context) {
		super(context);
		init(context);
	}
	
	
	public CustomHeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Runs after the superclass constructor, so the ids looked up here must already be in this
	 * view's hierarchy by then. Otherwise the fields stay null and the later calls on them fail.
	 */
	private void init(Context context) {
		this.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
		arrow = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		hintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		timeText = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		lastUpdateText = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		
		
		arrow.setScaleType(ImageView.ScaleType.CENTER);
		
		// Turns 0 to 720 degrees about the view's centre in 500 ms, linearly, repeating forever.
		// That is two full turns per cycle.
		rotateAnimation = new RotateAnimation((float)0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(linearInterpolator);
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		
	}
	/**
	 * An unrotated matrix undoes any angle left by onPull.
	 */
	private void resetArrow() {
		Matrix matrix = new Matrix();
		matrix.setRotate(0, 0, 0);
		arrow.setImageMatrix(matrix);
		arrow.clearAnimation();
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(R.layout.pull_refresh_refresh_header2, null);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		super.onStateChanged(curState, oldState);
	}

	/**
	 * Maps the pull scale to an angle about the image's top-left corner. For example, a scale of
	 * 0.5 gives 90 degrees and a scale of 1 gives 180 degrees.
	 */
	@Override
	public void onPull(float scale) {
		Matrix matrix = new Matrix();
		matrix.setRotate(scale*180, 0, 0);
		arrow.setImageMatrix(matrix);
	}

	/**
	 * Read only inside the show* callbacks, so a change shows from the next state callback onward.
	 */
	private boolean hasMore = true;
	
	
	@Override
	protected void showPullDown() {
		arrow.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		
		arrow.setImageResource(R.drawable.pull_refresh_pull_arrow_down);
		// With no more data, both indicators are removed (GONE), not just made invisible, so the
		// hint text alone fills the row.
		if(hasMore){
			hintText.setText("下拉可以加载");
		}else {
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			hintText.setText("已加载全部内容");
		}
		
	}

	@Override
	protected void showRefreshing() {
		resetArrow();
		arrow.clearAnimation();
		arrow.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		if(hasMore){
			hintText.setText("正在载入，请稍候...");
		}else {
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			hintText.setText("已加载全部内容");
		}
	}

	@Override
	protected void showReleaseToRefresh() {
		arrow.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		
		arrow.setImageResource(R.drawable.pull_refresh_pull_arrow_up);
		if(hasMore){
			hintText.setText("松开后加载");
		}else {
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			hintText.setText("已加载全部内容");
		}
	}

	@Override
	protected void showResetState() {
		resetArrow();
		arrow.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		
		arrow.setImageResource(R.drawable.pull_refresh_pull_arrow_down);
		if(hasMore){
			hintText.setText("下拉可以加载");
		}else {
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			hintText.setText("已加载全部内容");
		}
	}

	/**
	 * getHeight is 0 until the header has been laid out. A missing content view falls back to 60
	 * dp, for example 120 px at density 2.0.
	 */
	@Override
	public int getContentSize() {
		if (null != headerContent) {
			return headerContent.getHeight();
		}

		return (int) (getResources().getDisplayMetrics().density * 60);
	}


	/**
	 * The label is ignored. Both time views are hidden on every call.
	 */
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdateText.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		
	}


	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
}
