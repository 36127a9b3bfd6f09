/*
 * Backs the personal-center list, which mixes news rows, plain title rows for items without a
 * content id, and an optional footer slot that hosts a PersonalView grid of services.
 * footerPosition marks that slot in list coordinates, with -1 meaning none, and getItem, isEnabled
 * and getItemView go through toDataPosition to turn list positions into item indexes around it.
 * buildNewsView is the hook that subclasses override to draw news rows differently.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalView;
import com.drabetro.wnnews.R;
import app.storage.db.ReadedNewsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 个人中心资讯内容列表适配器</br>
 */
public class PersonalNewsAdapter extends ListAdapter2<NewItem> {
    protected int columnCount = 2;
    protected ListView listView;
    private PersonalView.GridItemClickListener gridClickListener;
    private List<PersonalServiceItemEntity> services = new ArrayList<>();
    /**
     * -1 turns the footer off; otherwise it is a list position with no backing item.
     */
    private int footerPosition = -1;
    /**
     * Holds the list positions plus one of rows drawn as title rows, each added at most once.
     */
    private List<Integer> emptyPositions = new ArrayList<>();

    public PersonalNewsAdapter(Context context, List<NewItem> items, int columnCount, int footerPositon, PersonalView.GridItemClickListener gridItemClickListener, ListView listView) {
        this.columnCount = columnCount;
        this.footerPosition = footerPositon;
        this.gridClickListener = gridItemClickListener;
        this.listView = listView;

        initItems(context, items);
    }

    /**
     * Replaces the services shown in the footer grid and the footer slot, then re-initialises the
     * items through ListAdapter2.
     */
    public void setData(Context context, List<NewItem> items, List<PersonalServiceItemEntity> services, int footerPositon) {
        this.services = services;
        this.footerPosition = footerPositon;

        initItems(context, items);
    }

    /**
     * 构造新闻条目视图
     */
    protected View buildNewsView(int position, View view, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(toDataPosition(position)), position, columnCount,
                view, parent, listView);
    }

    @Override
    public int getCount() {
        if (footerPosition >= 0) {
            // The footer adds one row on top of the items.
            return items.size() + 1;

        } else {
            return items.size();
        }
    }

    public boolean isEnabled(int position) {
        // The footer and items without a content id cannot be clicked.
        if (position == footerPosition) {
            return false;
        } else {
            if (getItem(position).getContentid() != null && !"".equals(getItem(position).getContentid())) {
                return super.isEnabled(toDataPosition(position));
            } else {
                return false;
            }
        }
    }

    @Override
    public NewItem getItem(int position) {
        // The footer slot has no backing item, so a fresh empty NewItem is returned instead of
        // reading the list.
        if (position == footerPosition) return new NewItem();
        return (NewItem) items.get(toDataPosition(position));
    }

    public int toDataPosition(int position) {
        // Positions at or after the footer shift down by one: with footerPosition 3, position 5
        // maps to item 4 and position 2 to item 2; with footerPosition -1 positions map unchanged.
        return position >= footerPosition && footerPosition >= 0 ? position - 1 : position;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        if (position == footerPosition) {
            itemView = buildFooterView(convertView);
        } else {
            NewItem item = items.get(toDataPosition(position));
            // A null item leaves the recycled view as it is.
            if (null == item) return convertView;
            // Items with a non-empty content id are news; the rest become title rows.
            if (getItem(position).getContentid() != null && !"".equals(getItem(position).getContentid())) {
                return buildNewsView(position, convertView, parent);
            } else if (!emptyPositions.contains(position + 1)){
                emptyPositions.add(position+1);
            }
            return buildServiceView(convertView, item);
        }
        return itemView;
    }

    private View buildServiceView(View view, NewItem item) {
        NewsItemHolder hod;

        // The holder sits under a keyed tag, so a recycled view that lacks it is replaced by a
        // freshly inflated title row.
        if (view == null || view.getTag(R.layout.personal_lisview_position) == null) {

            hod = new NewsItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.personal_lisview_position, null);
            hod.titleView = (TextView) view.findViewById(R.id.news_item_special);
            hod.themeBar = view.findViewById(R.id.LL_j);
            hod.themeBar.setBackgroundColor(ActivityUtils.getThemeColor(context));
            view.setTag(R.layout.personal_lisview_position, hod);
        } else {
            hod = (NewsItemHolder) view.getTag(R.layout.personal_lisview_position);
        }

        hod.titleView.setText(item.getTitle());
        // The title's look follows the item's read state.
        ReadedNewsHelper.setTitleReadState(context, item.getIsReaded(), hod.titleView);

        return view;
    }

    private View buildFooterView(View view) {
        FooterHolder fHod;
        if (view == null || view.getTag(R.layout.personal_listview_footer) == null) {
            fHod = new FooterHolder();
            view = LayoutInflater.from(context).inflate(R.layout.personal_listview_footer, null);
            fHod.galleryLayout = (LinearLayout) view.findViewById(R.id.ll_gallery);
            view.setTag(fHod);
        } else {
            fHod = (FooterHolder) view.getTag(R.layout.personal_listview_footer);
        }
        // Each bind builds a new PersonalView from the current services and swaps it in after
        // removeAllViews, so setData changes reach the footer and grids never stack up.
        if (footerPosition != -1) {
            PersonalView pv = new PersonalView(context, services);
            pv.setOnGridItemClickListener(gridClickListener);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fHod.galleryLayout.removeAllViews();
            fHod.galleryLayout.addView(pv, params);
        }
        return view;
    }

    private class NewsItemHolder {
        private TextView titleView;
        private View themeBar;
    }

    private class FooterHolder {
        private LinearLayout galleryLayout;
    }
}
