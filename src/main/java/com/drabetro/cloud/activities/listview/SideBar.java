/*
 * A vertical index strip that draws its letters in equal slices of its height and maps each
 * touch's y position to one slice. The selected slice, kept in choose, is coloured when drawn and
 * changes only when the finger enters another slice. At that point both listeners get the letter
 * and the optional prompt TextView shows it. Lifting or cancelling the touch clears the selection
 * and hides the prompt.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条：字母自上而下均分高度，触摸或滑动到某个字母时通知监听器，并在选中提示框中显示该字母。
 */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public interface OnTouchingChangedListener {
        void onTouchingChanged(String letter);
    }

    /**
     * This is the default alphabet plus "#"; setLetters replaces it.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is selected, so the first touch fires even on index 0.
     */
    private int choose = -1;
    private TextView chooseText;
    private OnTouchingLetterChangedListener letterListener;
    private OnTouchingChangedListener changedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp is turned into pixels with scaledDensity, so the letters follow the user's
        // font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** null 表示没有字母，索引条不再响应触摸。 */
    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        // The old index may not fit the new array, so the selection is cleared.
        choose = -1;
        invalidate();
    }

    public void setShowChooseText(TextView chooseText) {
        this.chooseText = chooseText;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.letterListener = listener;
    }

    public void setOnTouchingChangedListener(OnTouchingChangedListener listener) {
        this.changedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // With a height of 540 px and 27 letters, each slice is 20 px tall.
        float itemHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // ascent is negative, so subtracting half of (ascent + descent) centres the glyph
            // vertically in its slice.
            canvas.drawText(letters[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            // Returning false leaves the gesture unconsumed, so later events of that touch are not
            // sent to this view.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (chooseText != null) {
                chooseText.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // With y = 105, a height of 540 and 27 letters: 105 / 540 * 27 = 5.25, which truncates to
        // 5, "F". A drag below the bottom gives an index of the length or more, and the check that
        // follows skips it.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // The listeners fire once per change of letter, not on every move event.
        if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (letterListener != null) {
                letterListener.onTouchingLetterChanged(letters[index]);
            }
            if (changedListener != null) {
                changedListener.onTouchingChanged(letters[index]);
            }
            if (chooseText != null) {
                chooseText.setText(letters[index]);
                chooseText.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Consuming the events, ACTION_DOWN included, keeps the move events of the gesture coming
        // to this view.
        return true;
    }
}
