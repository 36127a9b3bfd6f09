/*
 * Binds slide cards, each showing a title, a tag and a thumbnail; a holder gets itemListener when
 * it is created. The card's size depends on the item count. A lone card is the full screen width
 * with no elevation, padding or margins. With several cards, each is narrower, raised by 4dp and
 * padded so its shadow fits.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.AudioAnimationHelper;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.wnnews.R;

public class SlideCardAdapter extends BaseRecyclerAdapter<SlideNewItem> {
    /**
     * This must be set before holders are created, because it is handed to each holder in
     * createItemViewHolder.
     */
    protected OnItemClickListener itemListener;

    public SlideCardAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
        SlideViewHolder holder = (SlideViewHolder) viewHolder;

        holder.title.setText(items.get(position).getTitle());
        // A poster_id of 0 passes the item's appid to showTag; any other poster_id passes -2.
        AudioAnimationHelper.showTag(context, holder.tagLayout, holder.tagText, holder.tagIcon, items.get(position).getPoster_id() == 0 ? items.get(position).getAppid() : -2
                , R.color.color_ffffff, true);
        ImageLoaderUtils.display(context, items.get(position).getThumb(), holder.thumb,
                R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(4));
        int width = ScreenUtils.getScreenWidth(context);
        // The cast needs RecyclerView layout params, which createItemViewHolder provides by
        // inflating against the parent.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.cardView
                .getLayoutParams();
        // A lone card fills the width with a 16:9 height: on a 1080 px screen, 1080 / 16 * 9 = 603
        // px, because the integer division drops the half.
        if (getItemCount() == 1) {
            holder.cardView.setCardElevation(0f);
            holder.cardView.setMaxCardElevation(0f);
            holder.cardView.setUseCompatPadding(false);
            layoutParams.width = width;
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.height = layoutParams.width / 16 * 9;
        } else {
            // With several cards, the width loses 24dp on each side and the height adds 4dp twice
            // for the compat shadow padding. With 72 px for 24dp and 12 px for 4dp, the width is
            // 936 and the height is 936 / 16 * 9 + 24 = 546.
            holder.cardView.setUseCompatPadding(true);
            holder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            holder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            layoutParams.width = (int) ((width - context.getResources().getDimension(R.dimen.DIMEN_24DP) * 2));
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_2DP)
                    , 0, (int) context.getResources().getDimension(R.dimen.DIMEN_2DP), 0);
            layoutParams.height = (int) (layoutParams.width / 16 * 9 + context.getResources().getDimension(R.dimen.DIMEN_4DP) * 2);
        }
        holder.cardView.setLayoutParams(layoutParams);
    }

    @Override
    public SlideViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the card gets RecyclerView layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.card_slide_view_item, parent, false);
        return new SlideViewHolder(view, itemListener);
    }

    public static class SlideViewHolder extends ItemViewHolder {
        public TextView title;
        public ImageView thumb;
        public TextView tagText;
        public LinearLayout tagLayout;
        public TextView tagIcon;
        public CardView cardView;

        public SlideViewHolder(View view,
                               OnItemClickListener listener) {
            super(view, listener);
            title = (TextView) view.findViewById(R.id.tv_title_card_slide);
            thumb = (ImageView) view.findViewById(R.id.iv_card_slide);
            tagText = (TextView) view.findViewById(R.id.tv_tag_card_slide);
            tagLayout = (LinearLayout) view.findViewById(R.id.tag_ll_card_slide);
            tagIcon = (TextView) view.findViewById(R.id.tv_tag_ic_card_slide);
            cardView = (CardView) view.findViewById(R.id.card_view_slide_item);
        }

    }

}
