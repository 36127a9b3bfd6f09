/*
 * Renders the same personal-center news list as PersonalNewsAdapter, inheriting its footer slot,
 * position mapping and title rows, but draws each news row as a card through CardNewsItemUtils.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.PersonalView;

import java.util.List;

public class CardNewsAdapter2 extends PersonalNewsAdapter {

    public CardNewsAdapter2(Context context, List<NewItem> items, int columnCount, int footerPositon, PersonalView.GridItemClickListener gridItemClickListener, ListView listView) {
        super(context, items, columnCount, footerPositon, gridItemClickListener, listView);
    }

    /**
     * 构造卡片新闻条目视图
     */
    @Override
    protected View buildNewsView(int position, View view, ViewGroup parent) {
        // The list position is mapped to an item index that skips the footer slot, while the raw
        // position and the whole item list also go to the card builder.
        return CardNewsItemUtils.getNewsItemView(context, items.get(toDataPosition(position)), view, parent, position, items, listView);
    }
}
