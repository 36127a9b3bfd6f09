/*
 * Lists a TV or radio schedule where entries without a name become date header rows and named
 * entries become programme rows. Programme rows are coloured by selected and played state, and
 * they show a playback area only for played entries with a video url. Taps go to an
 * OnContentClickListener with the entry and either its position or -1.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.TvLivesDetailEntity.ContentItem;
import com.drabetro.wnnews.R;

import java.util.List;

public class TvLivesDetailAdapter extends BaseAdapter{
	private Context context;
	private List<ContentItem> items;
	/**
	 * 1 labels the playback area as video; any other value labels it as audio.
	 */
	private int mediaType;
	private OnContentClickListener listener;
	
	public TvLivesDetailAdapter(Context context, List<ContentItem> items, int mediaType){
		this.context = context;
		this.items = items;
		this.mediaType = mediaType;
	}
	
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Header rows are inflated fresh and carry no tag, so when one returns as convertView the
		// tag check below fails and a programme row is inflated instead.
		if(null==items.get(position).getName()||items.get(position).getName().length()==0){
			View view=LayoutInflater.from(context).inflate(R.layout.broadcast_tv_group_style, null);
        	TextView circle_main_title=(TextView)view.findViewById(R.id.program_date);
        	circle_main_title.setText(items.get(position).getTime_line());
    		return view;
		}else {
			TvItemHolder holder;
			View view = convertView;

			if(convertView==null||convertView.getTag(R.layout.broadcast_tvdetail_item) ==null) {
				holder = new TvItemHolder();
				view = LayoutInflater.from(context).inflate(R.layout.broadcast_tvdetail_item, null);
				holder.titleView=(TextView) view.findViewById(R.id.tv_name);
				holder.timeView=(TextView) view.findViewById(R.id.tv_detail_time);
				holder.playbackLabel=(TextView) view.findViewById(R.id.back_play_label);
				holder.pointView=(ImageView) view.findViewById(R.id.tv_point);
				holder.playbackLayout=(RelativeLayout)view.findViewById(R.id.play_back_rl);
				view.setTag(R.layout.broadcast_tvdetail_item, holder);
			}else {
				holder = (TvItemHolder) convertView.getTag(R.layout.broadcast_tvdetail_item);
			}

			if (mediaType==1) {
				holder.playbackLabel.setText(R.string.play_back_video);
			}else {
				holder.playbackLabel.setText(R.string.play_back_audio);
			}

			holder.timeView.setText(items.get(position).getHour_minute());
			holder.titleView.setText(items.get(position).getName());
			boolean isplayed=items.get(position).isIsplayed();
			boolean playing=items.get(position).isPlaying();
			boolean isselected=items.get(position).isSelected();
			holder.playbackLayout.setVisibility(View.VISIBLE);
			
			// Text colour and point icon are set in each branch so a recycled row never keeps a
			// previous entry's look.
			if(isselected){
				holder.titleView.setTextColor(context.getResources().getColor(R.color.color_ff0f7f0b));
				holder.timeView.setTextColor(context.getResources().getColor(R.color.color_ff0f7f0b));
				holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.broadcast_living));
				if (playing) {
					holder.playbackLayout.setVisibility(View.INVISIBLE);
				}else{
					holder.playbackLayout.setVisibility(View.VISIBLE);
				}
				
			}else{
				if(isplayed){
					holder.titleView.setTextColor(context.getResources().getColor(R.color.color_dddddd));
					holder.timeView.setTextColor(context.getResources().getColor(R.color.color_dddddd));
					holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.brocast_point));
				}else{
					holder.titleView.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
					holder.timeView.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
					holder.pointView.setImageDrawable(context.getResources().getDrawable(R.drawable.brocast_point));
					holder.playbackLayout.setVisibility(View.GONE);
				}
			}
			
			// Runs last and alone decides the playback area: played with a non-empty video url
			// gives VISIBLE, anything else INVISIBLE, replacing what the branches above set.
			if (isplayed&& null !=items.get(position).getVideo_url()&&items.get(position).getVideo_url().length()>0) {
				holder.playbackLayout.setVisibility(View.VISIBLE);
			}else {
				holder.playbackLayout.setVisibility(View.INVISIBLE);
			}
			
			// Playback taps always pass the real position.
			holder.playbackLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onContentClick(items.get(position), position);
				}
			});
			
			// Title taps pass the real position only for played entries and -1 otherwise; both
			// handlers need setListener to have been called.
			holder.titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 if(items.get(position).isIsplayed()){
						 listener.onContentClick(items.get(position), position);
					 }else{
						 listener.onContentClick(items.get(position), -1);
					 }
				
				}
			});
			return view;
		}
		
	}
	
	/**
	 * Replaces the list reference and refreshes; getCount reads items.size(), so the list must not
	 * be null.
	 */
	public void setItems(List<ContentItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	public void setListener(OnContentClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the tapped entry and its position, which is -1 when an unplayed entry was tapped on
	 * its title.
	 */
	public interface OnContentClickListener{
		void onContentClick(ContentItem item, int position);
	}
	
	class TvItemHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView playbackLabel;
		private ImageView pointView;
        private RelativeLayout playbackLayout;
	}
}
