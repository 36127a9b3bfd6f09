package com.drabetro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cmsserver.CmsServer;

/**
 * The README's start: the stand-in CMS server, then the launcher activity under Robolectric, walked
 * to the home screen, printing what each screen shows. `mvn -B -q test -Dtest=StartTour
 * [-Dcms.template=N]`; surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    @Before
    public void startServer() throws Exception {
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        CmsServer.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("---- first launch");
        walkToHome(true);
        System.out.println("---- second launch");
        walkToHome(true);
    }

    /** Launches the splash screen and follows the screens it starts until a home screen shows news. */
    public static Activity walkToHome(boolean print) throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        List<Object> seen = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !seen.contains(dialog)) {
                seen.add(dialog);
                if (print) show("dialog", dialog.getWindow().getDecorView());
                View agree = dialog.findViewById(R.id.btn_continue);
                if (agree != null) agree.performClick();
            }
            View ring = current.findViewById(R.id.roundProgressBar);
            if (ring != null && ring.getVisibility() == View.VISIBLE && !seen.contains(ring)) {
                seen.add(ring);
                if (print) System.out.println("== poster: shown, counting down");
            }
            View guide = current.findViewById(R.id.vp_startslide);
            if (guide instanceof ViewPager && guide.getVisibility() == View.VISIBLE && !seen.contains(guide)) {
                seen.add(guide);
                ViewPager pager = (ViewPager) guide;
                int pages = pager.getAdapter().getCount();
                if (print) System.out.println("== guide: " + pages + " pages");
                pager.setCurrentItem(pages - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                current.findViewById(R.id.btn_enterapp).performClick();
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (print) show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                if (type.getSimpleName().startsWith("HomeApp")) {
                    settleShown(current);
                    // the sliding home keeps its channels in the menu behind its left button
                    if (current instanceof HomeAppSlidingActivity) {
                        current.findViewById(R.id.header_left).performClick();
                        settleShown(current);
                    }
                    if (print) show(type.getSimpleName(), current.getWindow().getDecorView());
                    return current;
                }
            }
            Thread.sleep(20);
        }
        if (print) show(current.getClass().getSimpleName() + " (stopped)", current.getWindow().getDecorView());
        return current;
    }

    /** Lets replies arrive and the main looper run them for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Settles until what the screen shows has stayed the same for a second (at most 20 s). */
    public static void settleShown(Activity activity) throws InterruptedException {
        List<String> last = null;
        for (int same = 0, i = 0; same < 4 && i < 80; i++) {
            settle(250);
            List<String> now = texts(activity.getWindow().getDecorView());
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** Logs the seed member in through the cloud-account screen, which stores the account. */
    public static void login() throws Exception {
        Activity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.logincloud_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.logincloud_password)).setText("123456");
        login.findViewById(R.id.logincloud_login).performClick();
        settle(1500);
    }

    /** Scrolls the list to its end and lets it come to rest there, which loads more. */
    public static void scrollToEnd(PullToRefreshListView refresh) throws Exception {
        ListView list = refresh.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        settle(300);
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(1500);
    }

    /** Starts the activity that the given one started last, and lets it load. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(2000);
        return a;
    }

    /** Clicks the row showing the text in a list shown on the screen. */
    public static boolean click(View v, String text) {
        if (v instanceof AbsListView && v.isShown()) {
            AbsListView list = (AbsListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row).contains(text)) return list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The first view of the type on the screen, depth first. */
    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    public static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts a screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static void show(String screen, View root) {
        System.out.println("== " + screen + ": " + String.join(" | ", texts(root)));
    }
}
