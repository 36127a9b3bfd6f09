/*
 * Shows a pull-to-refresh list of service types, topped by a paged header of recommended services
 * when any are returned. A pull-down refresh, started on first display and on retry, calls
 * loadData, which requests the recommendation data and rebuilds the screen from it.
 * Recommendations are laid out four per page in a ViewPager, with one dot image per page that
 * setIndicator keeps in step with the current page. pagerViews and indicatorViews are shared by
 * loadData, the pager adapter and setIndicator.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.ServiceRecommendCallback;
import lib.app.core.callback.ServiceApi;
import app.common.ServiceLauncher;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import com.drabetro.cloud.adapters.ServiceTypeAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment{
	private PullToRefreshListView pullRefreshListView;
	private LoadingView loadingView;
	private List<ServiceNameEntity> serviceNames;
	private List<View> pagerViews;
	private ListView listView;
	private List<ServiceTjEntity> recommends;
	private List<ImageView> indicatorViews;
	private View headerView;
	/**
	 * Pixel width of one recommendation cell, so four cells span the screen. It is set once in
	 * initView.
	 */
	private int itemWidth;
	@Override
	protected int getLayoutId() {
		return R.layout.service_fragment;
	}
	
	@Override
	protected void afterViewInit() {
		// Relies on initView having already assigned loadingView and pullRefreshListView. The
		// list's RefreshListener answers a pull-down by calling loadData.
		loadingView.showLoading();
		pullRefreshListView.doPullRefreshing(true, 50);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected void initView(View view) {
		//屏幕宽度除以4
		itemWidth=ScreenUtils.getScreenWidth(currentActivity)/4;
		pagerViews = new ArrayList<View>();
		indicatorViews = new ArrayList<ImageView>();
		pullRefreshListView = (PullToRefreshListView) findView(R.id.pull_list);
		pullRefreshListView.setOnRefreshListener(new RefreshListener());
		// Only pull-down refresh is used, and onPullUpToRefresh is empty, so pull-up and scroll
		// loading are switched off.
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(false);
		loadingView = (LoadingView) findView(R.id.loading_view);
		listView = pullRefreshListView.getRefreshableView();
        // Inflated once and reused across loads. loadData detaches it and reattaches it rather
        // than inflating a new one.
        headerView = View.inflate(currentActivity, R.layout.view_service_recommend, null);
		//加载失败点击重试监听事件
		loadingView.setFailedClickListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading();
				pullRefreshListView.doPullRefreshing(true, 50);
			}
		});
		

	}
	private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView>{

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBases<ListView> refreshView) {
			loadData();

		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBases<ListView> refreshView) {
			
			
		}

    }
	/**
	 * Marks page i as selected. The dot at index i gets doctwo and every other dot gets doc. This
	 * relies on indicatorViews holding one dot per page, in page order.
	 */
	private void setIndicator(int i) {
        for(int j = 0; j < indicatorViews.size(); j++) {
            if(j==i) {
                indicatorViews.get(j).setImageResource(R.drawable.doctwo);
            } else {
            	indicatorViews.get(j).setImageResource(R.drawable.doc);
            }
        }
    }
	/**
	 * Each position maps to the row layout at that index in views, and that view is also the page
	 * key compared in isViewFromObject. Because getCount equals the list size, position % size is
	 * always position itself.
	 */
	class ServicePagerAdapter extends PagerAdapter{
		private List<View> views;
		
		public ServicePagerAdapter(List<View> views){
			this.views = views;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position % views.size()));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position % views.size()));
			return views.get(position % views.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	 /**
	  * Rounds count/4 up to whole pages. For example, 8 gives 2, 9 gives 3 and 0 gives 0.
	  */
	 public int getPageCount(int count) {
	    	int page;
	    	if (count%4==0) {
			  page=count/4;
			} else {
			  page=count/4+1;
			}
			return page;
		}
	/**
	 * The empty view shows only when both service types and recommendations are null or empty. A
	 * failure shows the retry view instead.
	 */
	private void loadData(){
		ServiceApi.getInstance().requestServiceRecommend(getActivity(), new ServiceRecommendCallback() {
			@Override
			public void onLoaded(final ServiceRecommendEntity result) {
				finishRefresh(true);
				serviceNames = result.getService_type();
				recommends = result.getRecommends();
				// Cleared before rebuilding so that page and dot indexes start again at zero and
				// match ViewPager positions.
				pagerViews.clear();
				indicatorViews.clear();
				if ((serviceNames != null && serviceNames.size() > 0) || (recommends != null && recommends.size() > 0)) {
					// Removed first so the header is never added twice. It is reattached only when
					// there are recommendations, so a result with service types alone shows no
					// header.
					listView.removeHeaderView(headerView);
		        	if (recommends != null && recommends.size() > 0) { 
		                listView.addHeaderView(headerView);
						int i=recommends.size();
						ViewPager viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
						LinearLayout lla=(LinearLayout) headerView.findViewById(R.id.lla);
						lla.removeAllViews();
						
						viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int arg0) {
								setIndicator(arg0);
				                
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
								
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
								
							}
				        });
						// Each page dot is 20 by 15 pixels, with a 10-pixel left margin and a
						// 5-pixel top margin.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,15);
				        layoutParams.setMargins(10, 5, 0, 0);
						// Recommends are paged four per row, filling the width of four items. With
						// 10 recommends: pagecount 3 and remainder 2, so the last page holds 2 items. With
						// 0 recommends this block is never reached.
						final int pagecount =getPageCount(i);
						int remainder=i%4;
						for (int j = 0; j <pagecount; j++) {
							LinearLayout ll=new LinearLayout(currentActivity);
							LinearLayout.LayoutParams lp=   
							        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
							ll.setLayoutParams(lp);
							ll.setOrientation(LinearLayout.HORIZONTAL);
								// With 10 recommends, pages 0 and 1 hold 4 each and page 2 holds
								// 2. When the count divides by 4, remainder is 0 and every page
								// holds 4.
								int itemsOnPage=4;
								if (j==pagecount-1 && remainder != 0) {
									itemsOnPage=remainder;
								} else {
									itemsOnPage=4;
								}
							for (int k = 0; k < itemsOnPage; k++) {
								  // Full pages are centred. A short last page (itemsOnPage equals remainder) keeps
								  // the default left alignment.
								  if (itemsOnPage!=remainder) {
									 ll.setGravity(Gravity.CENTER_HORIZONTAL);
								}
								View view = LayoutInflater.from(getActivity()).inflate(R.layout.layoutview, null);
								view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
								ll.addView(view);
								final ImageView imageView =(ImageView) view.findViewById(R.id.icon_1);
								TextView textView = (TextView) view.findViewById(R.id.title1);
								// Copied into finals so the click listener captures this cell.
								// row*4+col gives the same list index as j*4+k, so row 2, col 1 is
								// index 9.
								final int row = j;//行
								final int col = k;//列
								ImageLoaderUtils.displayImage(currentActivity,
										 result.getRecommends().get(j*4+k).getIco(), imageView, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));
								textView.setText(result.getRecommends().get(j*4+k).getName());
								imageView.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View arg0) {
										String url = result.getRecommends().get(row*4+col).getFrom();
										boolean isDraw = result.getRecommends().get(row*4+col).isLocal();
										String service_name = result.getRecommends().get(row*4+col).getName();
										// isLocal is passed on as the string "true" or "false".
										ServiceLauncher.launchService(currentActivity,service_name, url, isDraw+"", true);
									}
								});
							 }
							
						pagerViews.add(ll);
						ImageView imageView = new ImageView(getActivity());
						// The first dot starts selected, for page 0.
						if (j==0) {
							imageView.setImageResource(R.drawable.doctwo);
						} else {
							imageView.setImageResource(R.drawable.doc);
						}
						lla.addView(imageView, layoutParams);
						indicatorViews.add(imageView);
					}
					viewPager.setAdapter(new ServicePagerAdapter(pagerViews));
		          }
					// The service-type list gets a fresh adapter on every non-empty load,
					// including a load that returned only recommendations.
					BaseAdapter baseAdapter= new ServiceTypeAdapter(serviceNames, currentActivity, ServiceFragment.this);
					listView.setAdapter(baseAdapter);
					baseAdapter.notifyDataSetChanged();
		        	loadingView.hide();
		        }else{
		        	loadingView.showEmpty();
		        } 
				
			}

			@Override
			public void onFailure(String message) {
				// Passes false so the last-updated label keeps the time of the last successful
				// load.
				finishRefresh(false);
				loadingView.showFailed();
			}
		});
	}
	private void updateRefreshTime() {
		String formatFreshDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		pullRefreshListView.setLastUpdatedLabel(formatFreshDateTime);
	}
	
	/**
	 * Ends both refresh directions, although only pull-down is enabled. On success it also stamps
	 * the label with the current time through updateRefreshTime.
	 */
	private void finishRefresh(boolean success) {
		pullRefreshListView.onPullDownRefreshComplete();
		pullRefreshListView.onPullUpRefreshComplete();
		if (success) {
			updateRefreshTime();
		}
	}
}
