/*
 * Keeps one piece of drag state, dragPosition. The long-press listener sets it to the pressed
 * row's data index. While it is set, onTouchEvent swaps rows through the DragSortAdapter and
 * clears it on release. setAdapter decides whether dragging can happen at all: without a
 * DragSortAdapter the long press is declined and touches go to ListView unchanged.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.widget.drag.sort.DragSortAdapter;

/**
 * List of the side menu's entries. With a DragSortAdapter, a long press picks a row up and
 * dragging it over another row swaps the two, so the row follows the finger until released.
 */
public class DynamicListView extends ListView {
    /**
     * Null when the adapter given to setAdapter is not a DragSortAdapter; the long-press listener
     * checks this before starting a drag.
     */
    private DragSortAdapter sortAdapter;
    /**
     * Data index of the row being dragged, with header rows excluded; INVALID_POSITION when no
     * drag is running.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (sortAdapter == null) {
                    return false;
                }
                dragPosition = position - getHeaderViewsCount();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        sortAdapter = adapter instanceof DragSortAdapter ? (DragSortAdapter) adapter : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // pointToPosition gives INVALID_POSITION when the finger is off the rows; after the
            // headers are subtracted that is negative and fails the check below.
            int target = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
            // The adapter count includes header and footer views, so both are subtracted. For
            // example, 2 headers, 10 items and 1 footer give a count of 13 and valid targets 0 to
            // 9.
            if (target >= 0 && target < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() && target != dragPosition) {
                sortAdapter.swapItems(dragPosition, target);
                // Following the moved row makes the next swap start from where it now sits, so a
                // drag moves it one step per row hovered.
                dragPosition = target;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
            // A copy marked as cancel lets ListView end its own press and scroll tracking without
            // treating the release as a click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }
}
