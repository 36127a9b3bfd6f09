/*
 * Pull-to-refresh list whose loading layout is the custom header, and which forwards the "has
 * more" flag to that header.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义下拉刷新
 */
public class CustomPullToRefreshListView extends PullToRefreshListView {

	private CustomHeaderLoadingLayout headerLayout;
	
	/**
	 * headerLayout is only set inside createLoadingLayout, so this must not be called before that
	 * has run.
	 */
	public void setHasMore(boolean hasMore){
		headerLayout.setHasMore(hasMore);
	}
	
	
	public CustomPullToRefreshListView(Context context) {
		super(context);
	}
	
	public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Keeps a reference to the header so setHasMore can reach it, and starts it in the "more to
	 * load" mode.
	 */
	@Override
	protected LoadingLayout createLoadingLayout(Context context, AttributeSet attrs) {
		headerLayout = new CustomHeaderLoadingLayout(context);
		headerLayout.setHasMore(true);
		return headerLayout;
	}

}
