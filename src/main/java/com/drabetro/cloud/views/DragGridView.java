package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.drabetro.cloud.adapters.CategoryEditAdapter;
import com.drabetro.cloud.adapters.PersonalServiceAdapter;

/**
 * Grid of the user's channels (or services) that can be reordered by dragging. In edit state a long
 * press picks a cell up; it follows the finger, and over another cell it is moved there through the
 * adapter's moveItem. Letting go drops it. The first channel and the channel editor's tail slot
 * (menuid -1) stay where they are.
 */
public class DragGridView extends GridView {
    private boolean editMode;
    private OnItemLongClickListener longClickListener;
    /** The picked cell's position, or INVALID_POSITION when nothing is picked up. */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragImage;
    private float dragX, dragY, offsetX, offsetY;
    private boolean moved;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = longClickListener != null && longClickListener.onItemLongClick(parent, view, position, id);
                // the screen's own listener may have just entered the edit state
                if (editMode && movable(position)) {
                    pickUp(view, position);
                    return true;
                }
                return handled;
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /** In edit state cells can be dragged. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private boolean movable(int position) {
        ListAdapter adapter = getAdapter();
        if (position < 0 || adapter == null || position >= adapter.getCount()) return false;
        if (adapter instanceof CategoryEditAdapter)
            return position > 0 && ((CategoryEditAdapter) adapter).getItem(position).getMenuid() != -1;
        return adapter instanceof PersonalServiceAdapter;
    }

    private void pickUp(View cell, int position) {
        dragPosition = position;
        moved = false;
        dragImage = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragImage));
        offsetX = dragX - cell.getLeft();
        offsetY = dragY - cell.getTop();
        cell.setVisibility(INVISIBLE);
        if (getAdapter() instanceof CategoryEditAdapter) ((CategoryEditAdapter) getAdapter()).setSuppressDrop(false);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dragX = ev.getX();
        dragY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != dragPosition && movable(target)) {
                    ListAdapter adapter = getAdapter();
                    if (adapter instanceof CategoryEditAdapter) ((CategoryEditAdapter) adapter).moveItem(dragPosition, target);
                    else ((PersonalServiceAdapter) adapter).moveItem(dragPosition, target);
                    dragPosition = target;
                    moved = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drop();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        return true;
    }

    private void drop() {
        dragPosition = INVALID_POSITION;
        dragImage = null;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof CategoryEditAdapter) {
            ((CategoryEditAdapter) adapter).setSuppressDrop(true);
            ((CategoryEditAdapter) adapter).notifyDataSetChanged();
        } else if (adapter instanceof PersonalServiceAdapter) {
            ((PersonalServiceAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // the picked cell's place stays empty while its image follows the finger (once moved, the
        // channel editor draws its own drop placeholder there)
        View picked = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragPosition != INVALID_POSITION && picked != null && !(moved && getAdapter() instanceof CategoryEditAdapter))
            picked.setVisibility(INVISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) canvas.drawBitmap(dragImage, dragX - offsetX, dragY - offsetY, null);
    }
}
