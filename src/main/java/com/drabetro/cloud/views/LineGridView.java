/*
 * Measures to its full height like the other expanded grids. After the children are drawn, it adds
 * 1-pixel lines on the right of each cell that does not end a row and under each cell not in the
 * last row.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid shown in full inside a list row, with thin lines between its cells.
 */
public class LineGridView extends GridView {
    private final Paint linePaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xffe5e5e5);
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // 非最后一列画右边线，非最后一行画下边线
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            // The last row holds childCount % columns cells, or a full row when that is 0. For
            // example, 7 cells in 3 columns gives 1, so cells 0 to 5 get a bottom line; 6 cells
            // gives 3, so only cells 0 to 2 do.
            if (i < getChildCount() - (getChildCount() % columns == 0 ? columns : getChildCount() % columns)) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
