/*
 * Full-area placeholder that switches among loading, failed and empty states, each shown as a
 * progress bar or an image above a message. The loading flag gates retry: a click on the view
 * calls RetryListener.onRetry only while loading is false. It starts GONE; each show method makes
 * it visible and hide makes it GONE again.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;

/**
 * loading加载界面；加载中显示进度栏和加载中的文字
 *                  加载失败显示失败图标和“加载失败”文字
 *                  无内容时显示无内容图标和对应文字
 *
 *                  非加载中时可在任意位置点击,触动重新加载
 */
public class LoadingView extends RelativeLayout {
	private RelativeLayout contentView;
	private TextView loadText;
	private ProgressBar loadProgress;
	private ImageView loadImage;
	private RetryListener retryListener;
	private OnTouchListener touchListener;
	/**
	 * Set true only by showLoading or setIsLoading; the other show methods and hide clear it.
	 */
	private boolean loading = false;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void showLoading() {
		loading = true;
		setVisibility(View.VISIBLE);
		// updateState recognises R.drawable.loading and shows the progress bar instead of an
		// image.
		updateState(R.drawable.loading, R.string.loading);
	}

	/**
	 * @func 显示失败页面
	 */
	public void showFailed() {
		loading = false;
		setVisibility(View.VISIBLE);
		updateState(R.drawable.loading_cup, R.string.load_fail);
	}

	/**
	 * @func 显示空页面
	 */
	public void showEmpty() {
		loading = false;
		setVisibility(View.VISIBLE);
		updateState(R.drawable.comment_nodata, R.string.load_fail_null);
	}

	public void hide() {
		loading = false;
		setVisibility(View.GONE);
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * @func 设置界面状态
	 * @param res 图片资源
	 * @param id 文字资源
	 */
	private void updateState(int res, int id) {
		// Only the R.drawable.loading resource selects the progress bar; every other resource is
		// shown in the image view.
		loadText.setText(id);
		if (res == R.drawable.loading) {
			loadProgress.setVisibility(VISIBLE);
			loadImage.setVisibility(GONE);
		} else {
			loadImage.setVisibility(VISIBLE);
			loadProgress.setVisibility(GONE);
			loadImage.setImageResource(res);
		}
	}

	public void setFailedClickListener(RetryListener listener) {
		this.retryListener = listener;
	}

	/**
	 * Changes the retry gate without changing what is displayed.
	 */
	public void setIsLoading(boolean isLoading) {
		this.loading = isLoading;
	}

	public void setTouchListener(OnTouchListener listener) {
		this.touchListener = listener;
		// Applies to the inner content view, not the whole view; passing null removes the
		// listener.
		contentView.setOnTouchListener(touchListener);
	}

	/**
	 * @func 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// inflate with this as root returns this view, so the lookup searches the freshly inflated
		// children.
		contentView = (RelativeLayout) inflate(context, R.layout.view_loading, this).findViewById(R.id.news_content_BigImageView);
		// During construction touchListener is still null, so no touch listener is set until
		// setTouchListener is called.
		contentView.setOnTouchListener(touchListener);
		loadImage = (ImageView) findViewById(R.id.add_load_image);
		loadText = (TextView) findViewById(R.id.add_load_text);
		loadProgress = (ProgressBar) findViewById(R.id.add_load_progress);
		// Clicks while loading, or with no listener set, are ignored.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (retryListener != null && !loading) {
					retryListener.onRetry();
				}
			}
		});
		// Hidden until a show method is called.
		setVisibility(View.GONE);
	}

	/**
	 * @func 重新加载的监听回调接口
	 * 
	 */
	public interface RetryListener {
		void onRetry();
	}
}
