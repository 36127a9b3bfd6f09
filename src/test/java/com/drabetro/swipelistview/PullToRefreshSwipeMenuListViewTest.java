/*
 * Exercises PullToRefreshSwipeMenuListView in a 480 by 800 activity. A menu creator gives every
 * row one 120-pixel delete button, a listener records the row position and button index, and
 * synthetic touches swipe the second row. A 70-pixel swipe must leave the row open, a click on its
 * button must report position 1 and index 0 and close it, and a 30-pixel swipe must spring back
 * closed.
 */
package com.drabetro.swipelistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;
import com.drabetro.swipelistview.menu.view.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A row swiped left far enough stays open on its menu, and the menu's button reports the row. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshSwipeMenuListViewTest {

    private static void touch(ViewGroup view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipingARowOpensItsMenuAndTheMenuClickNamesTheRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullToRefreshSwipeMenuListView listView = new PullToRefreshSwipeMenuListView(activity);
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
                item.setTitle("delete");
                // The swipes below are judged against this width: 70 pixels leaves the row open,
                // 30 pixels lets it spring back.
                item.setWidth(120);
                menu.addMenuItem(item);
            }
        });
        // -1 stays in both slots until the listener writes a position and an index.
        final int[] clicked = {-1, -1};
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
            }
        });
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        activity.setContentView(listView, new ViewGroup.LayoutParams(480, 800));
        // The paused main looper has to run once so the list lays out its rows before any child is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Child 2 is the row the click below must report as position 1, so the list's first child
        // is not a data row.
        SwipeMenuLayout second = (SwipeMenuLayout) listView.getChildAt(2);
        // Every touch goes at the row's vertical middle so it lands on that row.
        float y = (second.getTop() + second.getBottom()) / 2f;
        touch(listView, MotionEvent.ACTION_DOWN, 400, y);
        // Two moves to the left, 400 to 370 to 330, a 70-pixel drag in all.
        touch(listView, MotionEvent.ACTION_MOVE, 370, y);
        touch(listView, MotionEvent.ACTION_MOVE, 330, y);
        touch(listView, MotionEvent.ACTION_UP, 330, y);
        assertTrue(second.isOpen());

        ((ViewGroup) second.getChildAt(1)).getChildAt(0).performClick();
        // Position 1 counts among the adapter's items; index 0 is the only menu button.
        assertEquals(1, clicked[0]);
        assertEquals(0, clicked[1]);
        // Clicking a menu button closes the row again.
        assertFalse(second.isOpen());

        // Only 30 pixels this time, from 400 to 370.
        touch(listView, MotionEvent.ACTION_DOWN, 400, y);
        touch(listView, MotionEvent.ACTION_MOVE, 370, y);
        touch(listView, MotionEvent.ACTION_UP, 370, y);
        assertFalse("a short swipe springs back", second.isOpen());
    }
}
