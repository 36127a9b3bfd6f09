/*
 * Builds a list whose rows are either a horizontal ReadmeScrollView, for entities of type
 * "circle", or a titled section with a grid of news videos and a "more" link. Both kinds read the
 * read-id list and menu id stored by setReadData, so that should be called before rows are drawn.
 * No constructor is declared, so context comes only from initItems.
 */
package com.drabetro.cloud.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.storage.db.ReadedNewsHelper;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.ListViewUtils;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.ArrayList;

public class ReadmeAdapter extends ListAdapter2<ReadmeNewsItemEntity> {

    private int menuId;
    private ArrayList<String> readIdList;

    public void setReadData(ArrayList<String> readIdList, int menuId) {
        this.readIdList = readIdList;
        this.menuId = menuId;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final ReadmeNewsItemEntity entity = items.get(position);

        if ("circle".equals(entity.getType())) {
            // A recycled view may be of the other row kind, so it is reused only when it is
            // already a ReadmeScrollView.
            if (convertView == null || !(convertView instanceof ReadmeScrollView)) {
                convertView = new ReadmeScrollView(context);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            }
            ((ReadmeScrollView) convertView).setData(entity, readIdList);
        } else {
            ReadmeHolder holder;
            // Only a view whose tag is a ReadmeHolder is reused; anything else is replaced by a
            // freshly inflated section layout.
            if (convertView == null || !(convertView.getTag() instanceof ReadmeHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, null);
                holder = new ReadmeHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReadmeHolder) convertView.getTag();
            }
            holder.lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
            holder.titleView.setText(entity.getPart_name());
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // An enabled entity with a link opens that link in LinkActivity. Any other
                    // status, or an empty link, opens the video list screen with the module, menu
                    // and content ids and the read-id list.
                    if ("enable".equals(entity.getStatus()) && !StringUtils.isEmpty(entity.getLink())) {
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title", entity.getPart_name());
                        intent.putExtra("url", entity.getLink());
                    } else {
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", entity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", entity.getContent_id());
                        intent.putExtra("title", entity.getPart_name());
                        intent.putStringArrayListExtra("readIdList", readIdList);
                    }
                    context.startActivity(intent);
                }
            });
            // A new grid adapter is built on every bind, and it gets the read ids before initItems
            // fills and refreshes it.
            final NewsVideoAdapter adapter = new NewsVideoAdapter(context);
            adapter.setReadIds(readIdList, menuId);
            holder.gridView.setAdapter(adapter);
            adapter.initItems(context, entity.getLists());

            new ListViewUtils();
            ListViewUtils.setGridViewHeight(holder.gridView, 2, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                    // The tapped cell is styled as read right away, before the grid adapter's
                    // openItem is called for that position.
                    ReadedNewsHelper.applyReadedStyle(context, view);
                    adapter.openItem(position);
                }
            });
        }
        return convertView;
    }

    class ReadmeHolder {
        public TextView titleView;
        public View moreLayout;
        public GridView gridView;
        public View lineView;

        public ReadmeHolder(View view) {
            titleView = (TextView) view.findViewById(com.drabetro.wnnews.R.id.title);
            moreLayout = view.findViewById(R.id.more_layout);
            gridView = (GridView) view.findViewById(R.id.gridview);
            lineView = view.findViewById(R.id.line);
        }
    }

}
