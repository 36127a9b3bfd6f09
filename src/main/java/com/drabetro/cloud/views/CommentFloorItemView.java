/*
 * Each bindComments call removes all children and adds one TextView per shown comment. A tap on a
 * floor goes through the overridable onFloorClick, which by default opens the popup from the last
 * binding. The fold row only notifies the OnShowAllListener; expanding means the caller binds
 * again with expanded set.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * The replies a comment quotes, stacked as floors ("nickname: content"). More than FOLDED floors
 * are folded to the first two and the last, with a row that asks for all; a tap on a floor offers
 * the comment's operations.
 */
public class CommentFloorItemView extends LinearLayout {
    public interface OnShowAllListener {
        void onShowAll();
    }

    /**
     * Floors shown when folded: the first two and the last.
     */
    private static final int FOLDED = 3;
    private OnShowAllListener showAllListener;
    private CommentOperationPopup popupMenu;

    public CommentFloorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xfff7f7f7);
    }

    public void setOnShowAllListener(OnShowAllListener listener) {
        this.showAllListener = listener;
    }

    public void bindComments(Activity activity, List<Comment> comments, int count, boolean expanded, CommentOperationPopup popupMenu) {
        this.popupMenu = popupMenu;
        removeAllViews();
        // Folding depends on count, the total the caller reports, not on the list's size; e.g.
        // count 3 never folds, while count 5 folds unless expanded.
        boolean fold = !expanded && count > FOLDED;
        for (int i = 0; i < comments.size(); i++) {
            // At the third entry the show-all row is inserted and i jumps to the last index, so 6
            // comments with count 6 show floors 0, 1, the row and floor 5; a list of only two
            // entries never reaches this branch, so no row is added.
            if (fold && i == 2) {
                // count - FOLDED is the number of hidden floors; e.g. count 6 gives "(3)".
                TextView showAll = createFloor(activity.getString(R.string.text_icon_drop_down) + " (" + (count - FOLDED) + ")");
                showAll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showAllListener != null) {
                            showAllListener.onShowAll();
                        }
                    }
                });
                addView(showAll);
                i = comments.size() - 1;
            }
            final Comment comment = comments.get(i);
            // A comment without passport shows its content with no name prefix.
            TextView floor = createFloor((comment.passport == null ? "" : comment.passport.nickname + ": ") + comment.content);
            floor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFloorClick(v, comment);
                }
            });
            addView(floor);
        }
    }

    protected void onFloorClick(View view, Comment comment) {
        if (popupMenu != null) {
            popupMenu.showAt(view, 0, comment);
        }
    }

    private TextView createFloor(String text) {
        TextView floor = new TextView(getContext());
        floor.setText(text);
        floor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        floor.setTextColor(0xff666666);
        // 6dp converted to pixels by screen density, e.g. 18px at density 3.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        floor.setPadding(padding, padding, padding, padding);
        return floor;
    }
}
