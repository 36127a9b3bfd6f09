/*
 * Fills a two-column grid of video news cells, each with a 16:9 thumbnail above a title that turns
 * grey once the item is marked read. setReadIds supplies the shared read-id list and its storage
 * key. openItem adds the tapped item's id to that list, saves it, and opens the news detail screen
 * with the position and the whole item list. setReadIds must be called before openItem, which
 * dereferences the list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ReadIdCache;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.wnnews.R;

import java.util.ArrayList;

public class NewsVideoAdapter extends ListAdapter2<NewItem> {
    private ArrayList<String> selectedIds;
    private int storeKey;
    private int itemWidth;

    public NewsVideoAdapter(Context context) {
        this.context = context;
        // Half of the screen width after a 30dp allowance; with a 1080 px screen and 90 px for
        // 30dp, each cell is 495 px wide.
        itemWidth = (ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP)) / 2;
    }

    public void setReadIds(ArrayList<String> selectedIds, int storeKey) {
        this.selectedIds = selectedIds;
        this.storeKey = storeKey;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        NewItem item = items.get(position);
        VideoViewHolder holder = null;
        // A recycled view holding a different tag is inflated again rather than cast.
        if (view == null || !(view.getTag() instanceof VideoViewHolder)) {
            view = LayoutInflater.from(context).inflate(R.layout.readme_video_news_item, null);
            holder = new VideoViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }
        holder.title.setText(item.getTitle());
        if (ReadIdCache.isIdRead(item.getContentid(), selectedIds)) {
            holder.title.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.color_1e1e1e));
        }
        ImageLoaderUtils.display(context, item.getThumb(), holder.thumb, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(8));
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
        // Thumbnail height is 9/16 of the cell width: 495 * 9 / 16 = 278 px after integer
        // division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemWidth * 9 / 16);
        holder.thumb.setLayoutParams(params);
        holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    public void openItem(int pos) {
        NewItem item = items.get(pos);
        // An id is added and saved only once; reopening a read item just opens the detail screen.
        if (!selectedIds.contains(item.getContentid())) {
            selectedIds.add(item.getContentid());
            ReadIdCache.saveReadIds(context, selectedIds, storeKey);
        }
        ActivityUtils.startNewsDetailActivity(context, pos, items);
    }

    class VideoViewHolder {
        public ImageView thumb;
        public TextView title;

        public VideoViewHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.news_thumb);
            title = (TextView) view.findViewById(com.drabetro.wnnews.R.id.title);
            ((CmsRelativeLayout) view).setTextView(title);
        }
    }
}
