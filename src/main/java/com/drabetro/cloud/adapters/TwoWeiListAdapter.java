/*
 * Binds TwoWeiEntity.MetaData entries to rows with an account avatar, a fixed picture, a name, a
 * time and a nested list of articles. Tapping a row's title area opens WeiboPublicIDActivity for
 * that account. Each bind builds a fresh WeChatAdapter for the nested list when the entry has
 * articles, and clears and hides the list otherwise. items and context are fields of the
 * ListAdapter2 base and are set directly in the constructor.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeiboPublicIDActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.ListViewUtils;
import com.drabetro.wnnews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import app.utils.ImageLoaderUtils;

public class TwoWeiListAdapter extends  ListAdapter2<TwoWeiEntity.MetaData>{
	/**
	 * Holds the same context as the inherited context field; used for inflating rows and loading
	 * images.
	 */
	private Context context4;
	static class TwoWeiHolder {//装在要显示的数据
		CircleImageView avatarView;
		ImageView pictureView;
		TextView titleView;
		TextView timeView;
		ListView listView;
		RelativeLayout titleLayout;
	}


	private DisplayImageOptions imageOptions;

	public TwoWeiListAdapter(Context context, List<TwoWeiEntity.MetaData> items) {
		context4=context;
		this.items = items;
		this.context = context;
		// Avatar options: one drawable while loading and for empty URIs, another on failure,
		// memory and disk caching, exact scaling and RGB_565 bitmaps.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_more_default_bg)
				.showImageForEmptyUri(R.drawable.loading_more_default_bg)
				.showImageOnFail(R.drawable.loadfail_more_default_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		TwoWeiHolder holder;
		// Views are looked up once per new row and kept in the tag for recycled rows.
		if (convertView == null) {
			convertView = View.inflate(context4, R.layout.item_wechat_out, null);
			holder = new TwoWeiHolder();
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.weibo_head);
			holder.pictureView = (ImageView) convertView.findViewById(R.id.twowei_spic);
			holder.titleView = (TextView) convertView.findViewById(R.id.twowei_bigtext);
			holder.timeView = (TextView) convertView.findViewById(R.id.twowei_big_time);
			holder.listView = (ListView) convertView.findViewById(R.id.lv_news);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
			convertView.setTag(holder);
		}else{
			holder = (TwoWeiHolder) convertView.getTag();
		}


		final TwoWeiEntity.MetaData meta = items.get(position);
		ImageLoaderUtils.displayImage(context4, meta.getIcon(), holder.avatarView, R.drawable.loading_more_default_bg, imageOptions);
		// The picture is always the same drawable, whatever the entry.
		holder.pictureView.setBackgroundResource(R.drawable.weichat_small);
		holder.titleView.setText(meta.getName());
		holder.timeView.setText(meta.getTime());
		// The listener captures this row's meta, so a recycled row opens the account it now shows,
		// passing its wechat id, type 1 and its name as title.
		holder.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WeiboPublicIDActivity.class);
				intent.putExtra("id", meta.getWechatid());
				intent.putExtra("type", 1);
				intent.putExtra("title", meta.getName());
				context.startActivity(intent);
			}
		});
		if (meta.getList()!=null&&meta.getList().size()>0){
			// A new adapter is made on every bind from this entry's article list.
			WeChatAdapter adapter = new WeChatAdapter(context4, meta.getList());
			holder.listView.setVisibility(View.VISIBLE);
			holder.listView.setAdapter(adapter);
				// The height is set after setAdapter, once the nested list holds this entry's
				// rows.
				ListViewUtils.setListViewHeight(holder.listView);
		}else{
			// Clearing the adapter stops a recycled row from keeping the previous entry's
			// articles.
			holder.listView.setAdapter(null);
			holder.listView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
