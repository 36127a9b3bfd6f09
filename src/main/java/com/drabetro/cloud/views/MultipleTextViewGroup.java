/*
 * setTextViews builds one TextView per word, adding to any children already present, and this
 * group lays them out itself. onMeasure and onLayout run the same flow. A cursor starts spacing in
 * from the top left, and each child advances it by its width plus spacing. A child that would
 * cross the right edge starts a new line, placed below the tallest child of the current line. The
 * two loops must stay in step, or the measured height will not match where the children are
 * placed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Words as tags that flow left to right and wrap to new lines; a tap reports the tag and its index.
 */
public class MultipleTextViewGroup extends ViewGroup {
    public interface OnTextViewItemClickListener {
        void onTextViewItemClick(View child, int index);
    }

    /**
     * 8dp in pixels, used as the gap between tags, the margin around them and the tags' horizontal
     * padding.
     */
    private final int spacing;
    private OnTextViewItemClickListener itemClickListener;

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTextViews(List<String> texts) {
        // Does not clear first; call clearTextViews to replace the words rather than add to them.
        for (String text : texts) {
            final TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xff333333);
            textView.setBackgroundColor(0xfff2f2f2);
            textView.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The index is looked up on each tap, so it is the tag's current position
                        // among the children.
                        itemClickListener.onTextViewItemClick(v, indexOfChild(v));
                    }
                }
            });
            addView(textView);
        }
    }

    public void clearTextViews() {
        removeAllViews();
    }

    public void setOnMultipleTVItemClickListener(OnTextViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = spacing, y = spacing, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Capping the width at the full width less both margins keeps a single tag from
            // running past the right edge; the height is unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(width - 2 * spacing, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // x > spacing means the line already holds a tag, so a tag too wide on its own is
            // never moved onto a new line. Example: width 300, spacing 8, tags 100 wide. The first
            // two end at x = 224; the third needs 224 + 100 + 8 = 332 > 300, so it wraps to x = 8.
            if (x + child.getMeasuredWidth() + spacing > width && x > spacing) {
                x = spacing;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height is the last line's top, plus its height, plus the bottom margin; with no
        // children it is 0.
        setMeasuredDimension(width, getChildCount() == 0 ? 0 : y + lineHeight + spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Breaks lines against the laid-out width; these match the measured lines when it equals
        // the width used in onMeasure.
        int width = r - l;
        int x = spacing, y = spacing, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() + spacing > width && x > spacing) {
                x = spacing;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
