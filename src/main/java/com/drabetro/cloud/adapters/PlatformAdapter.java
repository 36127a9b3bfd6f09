/*
 * Binds platform cards in a RecyclerView: name, description, round avatar, a 16:9 background
 * image, and a follow icon for platforms not yet subscribed. Each bind recomputes the card's side
 * margins and the image size from the screen width. Follow taps go to followListener with the
 * adapter position, while whole-card taps go through the OnItemClickListener handed to each holder
 * when it is created.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

public class PlatformAdapter extends BaseRecyclerAdapter<PlatformDetailEntity> {
	private IndividuationPlatformView.OnIndividuationPlatformFollowClickListener followListener;
	private OnItemClickListener itemClickListener;

	public PlatformAdapter(Context context) {
		// context is set here because inflation and every bind read it.
		this.context = context;
	}

	public void setOnFollowClickListener(IndividuationPlatformView.OnIndividuationPlatformFollowClickListener onFollowClickListener) {
		followListener = onFollowClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		itemClickListener = onItemClickListener;
	}

	@Override
	public PlatformHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.individuation_platform_item, parent, false);
		// The listener is passed as its current value, so holders created before
		// setOnItemClickListener keep the earlier one, which is null if none was set.
		PlatformHolder holder = new PlatformHolder(view, itemClickListener);
		return holder;
	}

	@Override
	public void bindItemViewHolder(ItemViewHolder holder, final int position) {
		PlatformHolder platformHolder = (PlatformHolder) holder;
		platformHolder.nameView.setText(items.get(position).getAccountName());
		platformHolder.introView.setText(items.get(position).getDesc());
		ImageLoaderUtils.displayImage(context, items.get(position).getAvatar() , platformHolder.userIconView,
				R.drawable.icon_head, ImageOptionsUtils.getHeadOptions());
		int itemWidth = 0;
		int screenWidth = ScreenUtils.getScreenWidth(context);
		RecyclerView.LayoutParams cardLayoutParams = (RecyclerView.LayoutParams) platformHolder.itemCard.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)platformHolder.bgImageView.getLayoutParams();
		//设置卡片左右边距为10dp
		cardLayoutParams.setMargins((int)context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, (int)context.getResources().getDimension(R.dimen.DIMEN_10DP),0);
		// The image width is the screen width minus twice DIMEN_58DP. getDimension returns a
		// float, so the subtraction is done in floats and then truncated.
		itemWidth = (int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_58DP) * 2);
		layoutParams.width = itemWidth;
		//默认背景图宽高  16:9
		layoutParams.height = (layoutParams.width / 16) * 9;
		platformHolder.bgImageView.setLayoutParams(layoutParams);
		platformHolder.itemCard.setLayoutParams(cardLayoutParams);
		// A remote background is loaded only when bgmode is non-zero and bgimg is non-empty.
		// Otherwise the default drawable is set, which also replaces any image left on a recycled
		// holder.
		if (items.get(position).getBgmode() !=0 && !StringUtils.isEmpty(items.get(position).getBgimg()))
			AppImageUtils.setNewsItemImage(context, items.get(position).getBgimg(), platformHolder.bgImageView,
					ImageOptionsUtils.getListOptions(1), R.drawable.platform_home_default_bg);
		else
			platformHolder.bgImageView.setImageResource(R.drawable.platform_home_default_bg);
		// Only the exact string "0" shows the icon; any other value, including null, hides it.
		if ("0".equals(items.get(position).getIssubscribed()))
			platformHolder.followIcon.setVisibility(View.VISIBLE);
		else
			platformHolder.followIcon.setVisibility(View.GONE);
		platformHolder.followIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (followListener != null) {
					// position is the value captured at this bind, so it is the item's index as of
					// the last bind.
					followListener.onFollowClick(view, position);
				}
			}
		});
	}

	public static class PlatformHolder extends ItemViewHolder {
		public TextView nameView;
		public TextView introView;
		public ImageView bgImageView;
		public ImageView followIcon;
		public CircleImageView userIconView;
		public CardView itemCard;


		public PlatformHolder(View view, OnItemClickListener itemClickListener) {
			super(view, itemClickListener);
			nameView =  (TextView)view.findViewById(R.id.individuation_platform_name_tv);
			introView = (TextView)view.findViewById(R.id.individuation_platform_introduction_tv);
			bgImageView = (ImageView)view.findViewById(R.id.individuation_platform_iv);
			followIcon = (ImageView)view.findViewById(R.id.individuation_platform_follow_iv);
			userIconView = (CircleImageView)view.findViewById(R.id.individuation_platform_user_icon);
			itemCard = (CardView)view.findViewById(R.id.individuation_platform_item);
		}
	}


}
