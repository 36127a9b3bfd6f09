/*
 * Builds news list rows in one of several layouts, chosen per item from displayStyle, the item's
 * title and content id, its images and appid, and the current template. Rows whose title is in
 * specialTitles and that have no content id become disabled heading rows. Outside style 1, appid 2
 * items with images get a three-thumbnail row and the rest get a single-thumbnail row with tag and
 * time. Each layout stores its holder under its own layout id as the tag key, so a recycled view
 * from another layout is detected and re-inflated.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.wnnews.R;

import app.storage.db.ReadedNewsHelper;
import app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends ListAdapter2<NewItem> {

	/**
	 * Titles that mark a heading row when the item's content id is null; checked with contains on
	 * every bind and in isEnabled.
	 */
	private List<String> specialTitles;
	private final ListView listView;
	/**
	 * 1 delegates ordinary rows to NewsItemUtils; 2 shows the time line on three-thumbnail rows
	 * and narrows them; any other value uses full screen width with that time line hidden.
	 */
	private int displayStyle = 1;

	public NewsListAdapter(Context context, List<NewItem> items, List<String> specialTitles, ListView listView) {
		this.specialTitles = specialTitles;
		this.listView = listView;
		this.initItems(context, items);
	}

	/**
	 * The previous special-title list is emptied before the reference is replaced, so the list
	 * object from the earlier call ends up empty; displayStyle is assigned after initItems
	 * returns.
	 */
	public void updateData(Context context, List<NewItem> items, List<String> specialTitles, int displayStyle) {
		this.specialTitles.clear();
		this.specialTitles = specialTitles;
		this.initItems(context, items);
        this.displayStyle = displayStyle;
	}

	@Override
	public boolean isEnabled(int position) {
		// A heading row (listed title, null content id) is not clickable; every other row uses the
		// base rule.
		if (specialTitles.contains(getItem(position).getTitle()) && getItem(position).getContentid() == null) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	protected View getItemView(final int position, View view, ViewGroup viewGroup) {
		final NewItem item = items.get(position);
		// A null entry returns the passed view unchanged, which may itself be null.
		if (item == null) return view;
		if (1 == displayStyle) {
			// Heading rows use the position layout; a recycled view without a holder under
			// R.layout.view_news_item_position is replaced, and the title and read state are reset
			// on every bind.
			if (specialTitles.contains(getItem(position).getTitle()) && getItem(position).getContentid() == null) {
				ViewHolder holder;
				if(view == null||view.getTag(R.layout.view_news_item_position)==null){
					holder = new ViewHolder();
					view = LayoutInflater.from(context).inflate(
							R.layout.view_news_item_position, null);
					holder.special = (TextView)view.findViewById(R.id.news_item_special);
					view.setTag(R.layout.view_news_item_position, holder);
				}
				holder = (ViewHolder) view.getTag(R.layout.view_news_item_position);
				holder.special.setText(item.getTitle());
				ReadedNewsHelper.setTitleReadState(context, item.getIsReaded(), holder.special);
				return view;
			}
			view = NewsItemUtils.getNewsItemView(context, items.get(position), position, view, viewGroup, listView);
		} else {
			// Prefer the thumbs list; when it is null or empty, split the images string instead,
			// so "a.jpg$b.jpg" gives two entries.
			List<String> thumbs = item.getThumbs();
			if (thumbs == null || thumbs.size() <= 0) {
				thumbs = splitImgs(item.getImages());
			}
			int appid = item.getAppid();
			// Only appid 2 items with at least one image take the three-thumbnail layout, even if
			// their title is a heading title; others fall to the heading check or the
			// single-thumbnail layout.
			if (thumbs != null && thumbs.size() > 0 && appid == 2) {
				ThumbStyleHolder holder;
				if (view == null || view.getTag(R.layout.view_news_item_style8) == null) {
					holder = new ThumbStyleHolder();
					view = LayoutInflater.from(context).inflate(R.layout.view_news_item_style8, null);
					holder.thumb1 = (ImageView) view.findViewById(R.id.news_item_thumb1);
					holder.thumb2 = (ImageView) view.findViewById(R.id.news_item_thumb2);
					holder.thumb3 = (ImageView) view.findViewById(R.id.news_item_thumb3);
					holder.titleView = (TextView) view.findViewById(R.id.news_item_title);
					holder.timeView = (TextView) view.findViewById(R.id.news_item_time);
					holder.timeLine = (LinearLayout) view.findViewById(R.id.news_time_line);
					view.setTag(R.layout.view_news_item_style8, holder);
					((CmsRelativeLayout) view).setTextView(holder.titleView);
				} else {
					holder = (ThumbStyleHolder) view.getTag(R.layout.view_news_item_style8);
				}

				// Sizes are recomputed on every bind because a recycled view may have been sized
				// for another displayStyle or template.
				float thumbViewWidthUnit;
				int screenWidth = ScreenUtils.getScreenWidth(context);
				if (displayStyle == 2) {
					holder.timeLine.setVisibility(View.VISIBLE);
					holder.timeView.setText(item.getTimepoint());
					// Style 2 subtracts DIMEN_40DP from the screen width first, shrinking all
					// three thumbs proportionally.
					int realWidth = (int) (screenWidth - context.getResources()
							.getDimension(R.dimen.DIMEN_40DP));
					thumbViewWidthUnit = computeThumbUnit(realWidth);
					applyThumbSize(holder.thumb1, thumbViewWidthUnit);
					applyThumbSize(holder.thumb2, thumbViewWidthUnit);
					applyThumbSize(holder.thumb3, thumbViewWidthUnit);
				} else {
					holder.timeLine.setVisibility(View.GONE);
					thumbViewWidthUnit = computeThumbUnit(screenWidth);
					applyThumbSize(holder.thumb1, thumbViewWidthUnit);
					applyThumbSize(holder.thumb2, thumbViewWidthUnit);
					applyThumbSize(holder.thumb3, thumbViewWidthUnit);
				}

				// Every slot is reset to the loading placeholder first, so slots past
				// thumbs.size() never keep a recycled row's image.
				holder.thumb1.setImageResource(R.drawable.loading_more_default_bg);
				holder.thumb2.setImageResource(R.drawable.loading_more_default_bg);
				holder.thumb3.setImageResource(R.drawable.loading_more_default_bg);
				// One, two, or three or more images fill that many slots in order; images after
				// the third are not shown.
				if(thumbs!=null) {
					if (thumbs.size() == 1) {
						AppImageUtils.setNewsItemImage(context, thumbs.get(0), holder.thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					} else if (thumbs.size() == 2) {
						AppImageUtils.setNewsItemImage(context, thumbs.get(0), holder.thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
						AppImageUtils.setNewsItemImage(context, thumbs.get(1), holder.thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					} else if (thumbs.size() >= 3) {
						AppImageUtils.setNewsItemImage(context, thumbs.get(0), holder.thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
						AppImageUtils.setNewsItemImage(context, thumbs.get(1), holder.thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
						AppImageUtils.setNewsItemImage(context, thumbs.get(2), holder.thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					}
				}
				holder.titleView.setText(item.getTitle());
				ReadedNewsHelper.setTitleReadState(context, item.getIsReaded(), holder.titleView);
			} else {

				if (specialTitles.contains(getItem(position).getTitle()) && getItem(position).getContentid() == null) {
					ViewHolder holder;
					if(view == null||view.getTag(R.layout.view_news_item_position)==null){
						holder = new ViewHolder();
						view = LayoutInflater.from(context).inflate(
								R.layout.view_news_item_position, null);
						holder.special = (TextView)view.findViewById(R.id.news_item_special);
						view.setTag(R.layout.view_news_item_position, holder);
					}
					holder = (ViewHolder) view.getTag(R.layout.view_news_item_position);
					holder.special.setText(item.getTitle());
					ReadedNewsHelper.setTitleReadState(context, item.getIsReaded(), holder.special);
					return view;
				}

                int resourceId;
				// Template 4 picks the _new layout; because that id is also the tag key, a
				// template change makes recycled views inflate afresh.
				if (TemplateManager.getTemplates(context) == 4) {
					resourceId = R.layout.view_news_item_style6_new;
				} else {
					resourceId = R.layout.view_news_item_style6;
				}

				DefaultItemHolder holder;
				if (view == null || view.getTag(resourceId) == null) {
					holder = new DefaultItemHolder();
					view = LayoutInflater.from(context).inflate(resourceId, null);
					holder.thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
					holder.titleView = (TextView) view.findViewById(R.id.news_item_title);
					holder.timeLine = (LinearLayout) view.findViewById(R.id.news_time_line);
					holder.tagIconLayout = (LinearLayout) view.findViewById(R.id.news_item_tag_icon);
					holder.timeView = (TextView) view.findViewById(R.id.news_item_time);
					holder.tagView = (TextView) view.findViewById(R.id.news_item_tag);
					holder.iconView = (TextView) view.findViewById(R.id.news_item_icon);
					view.setTag(resourceId, holder);
					((CmsRelativeLayout) view).setTextView(holder.titleView);
				} else {
					holder = (DefaultItemHolder) view.getTag(resourceId);
				}

				String thumb;
				// A null or empty thumb hides the image; otherwise the placeholder is set before
				// loading so the previous row's picture is not shown meanwhile.
				if (item.getThumb() != null && !"".equals(item.getThumb())) {
					thumb = item.getThumb();
					holder.thumb.setVisibility(View.VISIBLE);
					holder.thumb.setImageResource(R.drawable.loading_more_default_bg);
					AppImageUtils.setNewsItemImage(context, thumb, holder.thumb,
							ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
				} else {
					holder.thumb.setVisibility(View.GONE);
				}

				// All four are made visible on each bind before setNewsItemTag fills them for this
				// appid, so recycled views start from the same state.
				holder.timeLine.setVisibility(View.VISIBLE);
				holder.tagIconLayout.setVisibility(View.VISIBLE);
				holder.tagView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);

				holder.timeView.setText(item.getTimepoint());
				holder.titleView.setText(item.getTitle());
				ReadedNewsHelper.setTitleReadState(context, item.getIsReaded(), holder.titleView);
				ActivityUtils.setNewsItemTag(context, holder.tagIconLayout,
						holder.tagView, holder.iconView, appid);
			}
		}
		return view;
	}

	/**
	 * Usable width is screenWidth minus twice (DIMEN_20PX + DIMEN_10PX), split into 48 units for
	 * template 4 and 12 otherwise; with width 1080 and those dimensions at 20 and 10, 1020
	 * remains, giving 21.25 or 85 per unit.
	 */
	private float computeThumbUnit(int screenWidth) {
		float thumbViewWidthUnit;
		if (TemplateManager.getTemplates(context) == 4) {
			thumbViewWidthUnit = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_20PX)
					+ context.getResources().getDimension(R.dimen.DIMEN_10PX)) * 2) / 48f;

		} else {
			thumbViewWidthUnit = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_20PX)
					+ context.getResources().getDimension(R.dimen.DIMEN_10PX)) * 2) / 12f;
		}
		return thumbViewWidthUnit;
	}

	/**
	 * Template 4 sizes a thumb 16x9 units, others 4x3, truncated to int; with the units above both
	 * are 340 wide, 191 or 255 high. The cast requires the thumb's parent to be a LinearLayout.
	 */
	private void applyThumbSize(ImageView view, float thumbViewWidthUnit) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (TemplateManager.getTemplates(context) == 4) {
			layoutParams.width = (int) (16 * thumbViewWidthUnit);
			layoutParams.height = (int) (9 * thumbViewWidthUnit);
		} else {
			layoutParams.width = (int) (4 * thumbViewWidthUnit);
			layoutParams.height = (int) (3 * thumbViewWidthUnit);
		}
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Splits on a literal '$'. Null gives null, and an empty string gives one empty entry, which
	 * still passes the size check in getItemView.
	 */
	private List<String> splitImgs(String imgsStr) {
		if (imgsStr == null) return null;
		List<String> imgs = new ArrayList<String>();
		String thumbs[] = imgsStr.split("\\$");
		for (int i = 0; i < thumbs.length; i++)
			imgs.add(thumbs[i]);
		return imgs;
	}

	/**
	 * Views of the three-thumbnail layout, stored under R.layout.view_news_item_style8.
	 */
	private class ThumbStyleHolder {
		private LinearLayout timeLine;
		private ImageView thumb1;
		private ImageView thumb2;
		private ImageView thumb3;
		private TextView titleView;
		private TextView timeView;
	}

	/**
	 * Views of the single-thumbnail layout, stored under whichever style6 layout id was inflated.
	 */
	private class DefaultItemHolder {
		private LinearLayout timeLine;
		private LinearLayout tagIconLayout;
		private ImageView thumb;
		private TextView titleView;
		private TextView timeView;
		private TextView tagView;
		private TextView iconView;
	}

	private class ViewHolder {
		private TextView special;
	}

}
