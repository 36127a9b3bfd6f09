/*
 * Checks SideBar's touch handling on a view laid out to 20 by 270 pixels, sending synthetic
 * touches and recording each letter the listener reports.
 */
package com.drabetro.cloud.activities.listview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The side bar shares its height out among its letters and reports the one under the finger. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsTheLetterUnderTheTouchOnceUntilAnotherIsReached() {
        SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication());
        sideBar.layout(0, 0, 20, 270);
        final List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                letters.add(letter);
            }
        });

        touch(sideBar, MotionEvent.ACTION_DOWN, 25);
        // Still inside C's band, so nothing new is reported.
        touch(sideBar, MotionEvent.ACTION_MOVE, 28);
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        touch(sideBar, MotionEvent.ACTION_UP, 265);
        // The new letters apply to the next touch: B and X share the 270 pixels, so y 200 lies in
        // the lower half and reports X.
        sideBar.setLetters(new String[]{"B", "X"});
        touch(sideBar, MotionEvent.ACTION_DOWN, 200);

        // Three reports: C once despite the move, # at the bottom, and X after the letters change.
        assertEquals("[C, #, X]", letters.toString());
    }
}
