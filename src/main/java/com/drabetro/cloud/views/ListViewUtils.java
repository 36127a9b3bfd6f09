/*
 * Sets a ListView or GridView height so every item fits at once, by measuring adapter views and
 * writing the total into the view's layout params.
 */
package com.drabetro.cloud.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils
{
    /**
     * 设置ListView的高度，此判断假设listView item中的layout高度固定
     */
    public static void setListViewHeight(ListView lv) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        int count = listAdapter.getCount();

        for (int i = 0; listAdapter != null && i < count; i++) {
            View listItem = listAdapter.getView(i, null, lv);
            // Both measure specs are 0, which is UNSPECIFIED mode, so each item reports the size
            // it wants.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // Example: three items of 50 px with a 2 px divider give 150 + 2 × 2 = 154; a single item
        // gets no divider.
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight
                + (lv.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        lv.setLayoutParams(params);
    }

    public static void setGridViewHeight(GridView gvb, int lineCount, int lineSpace) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gvb.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // listAdapter.getCount()返回数据项的数目. An empty adapter has no item to measure, so the
        // grid gets no height.
        if(listAdapter.getCount() > 0){
            View listItem = listAdapter.getView(0, null, gvb);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // Rounds the row count up: 7 items in 3 columns gives 2, then 3. A lineCount of 0
            // throws ArithmeticException.
            int n = listAdapter.getCount()/lineCount;
            if(listAdapter.getCount()%lineCount !=0){
                n++;
            }
            // Only item 0 is measured, so every row counts as that tall; 3 rows of 100 px with
            // lineSpace 10 give 330.
            totalHeight+=listItem.getMeasuredHeight()*n+lineSpace*n;
        }

        ViewGroup.LayoutParams params = gvb.getLayoutParams();
        params.height =totalHeight;
        gvb.setLayoutParams(params);
    }



}
