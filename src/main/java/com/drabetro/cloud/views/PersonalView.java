/*
 * Builds all its pages in the constructor from the given list. The page count is size / PAGE_SIZE
 * + 1. Each page is a four-column GridView whose adapter gets the whole list, the page index and
 * PAGE_SIZE. Each page's click handler maps the tapped cell to a list index through the page's
 * start, and reads the listener field at tap time. onMeasure sizes the pager to its tallest
 * attached page.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.PersonalServiceAdapter2;
import com.drabetro.cloud.adapters.PersonalViewPagerAdapter;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's services in pages of PAGE_SIZE, four to a row, each page ending in a "more" cell. A
 * tap on a service or on "more" goes to the GridItemClickListener.
 */
public class PersonalView extends ViewPager {
    public interface GridItemClickListener {
        void onServiceClick(View view, int pos, PersonalServiceItemEntity service);

        void openMoreActivity();
    }

    /**
     * Services per page. On a page, cell PAGE_SIZE and any cell past the end of the list count as
     * "more".
     */
    private static final int PAGE_SIZE = 7;
    private GridItemClickListener gridItemClickListener;

    public PersonalView(Context context, final List<PersonalServiceItemEntity> services) {
        super(context);
        List<View> pages = new ArrayList<>();
        // Integer division plus one: 10 services give pages 0 and 1. So do 7 services, with the
        // second page starting at 7 and holding no services.
        for (int page = 0; page <= services.size() / PAGE_SIZE; page++) {
            final int start = page * PAGE_SIZE;
            GridView grid = new GridView(context);
            grid.setNumColumns(4);
            grid.setAdapter(new PersonalServiceAdapter2(context, services, page, PAGE_SIZE));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (gridItemClickListener == null) {
                        return;
                    }
                    // With 10 services, page 1 starts at 7: cells 0 to 2 are services 7 to 9, and
                    // cell 3 maps to 10, past the end, so it opens "more".
                    if (position >= PAGE_SIZE || start + position >= services.size()) {
                        gridItemClickListener.openMoreActivity();
                    } else {
                        gridItemClickListener.onServiceClick(view, start + position, services.get(start + position));
                    }
                }
            });
            pages.add(grid);
        }
        setAdapter(new PersonalViewPagerAdapter(pages));
    }

    public void setOnGridItemClickListener(GridItemClickListener listener) {
        this.gridItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度取最高一页的高度
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is measured with a large AT_MOST height, so it reports its full height.
            // Only pages currently attached as children count, and with none the height is 0.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // EXACTLY fixes the pager at that height, whatever spec the parent gave.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
