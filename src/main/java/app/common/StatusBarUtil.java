/*
 * Colors the Android status bar and switches its icons dark, choosing a technique by API level and
 * vendor. On Lollipop and later the window's own status bar color is set. On KitKat the bar is
 * made translucent and a plain View tagged statusBarView is drawn under it in the decor view,
 * while the content's first child is pushed down once by the bar height. setStatusBarColorCompat
 * tries MIUI, then Meizu dark-icon hooks through reflection, and otherwise falls back to the
 * light-status-bar flag. Each entry point does nothing unless given an Activity, and the bar
 * height is cached statically.
 */
package app.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drabetro.wnnews.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * This is the KitKat path: the translucent flag lets content draw under the status bar, and
     * the colored fake view plus a top margin fill that space. Removing the old fake view first
     * keeps repeated calls from stacking views, and the margin guard keeps them from pushing
     * content further down.
     */
    static void applyTranslucentStatus(Context context, int color, boolean isDecor) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = ((Activity) context);
        Window window = activity.getWindow();
        // 透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A missing first child is tolerated: addTopMarginOnce returns early on null and the
        // fitsSystemWindows step is skipped.
        ViewGroup contentView = ((ViewGroup) window.findViewById(android.R.id.content));
        View mContentChild = contentView.getChildAt(0);
        int statusBarHeight = getStatusBarHeight(activity);
        removeStatusBarView(activity);
        addStatusBarView(activity, color, statusBarHeight);
        addTopMarginOnce(mContentChild, statusBarHeight);
        if (mContentChild != null) {
            mContentChild.setFitsSystemWindows(isDecor);
        }
        //填充对应的距离
        if (activity.findViewById(activity.getResources().getIdentifier("action_bar", "id", activity.getPackageName())) != null) {
            TypedValue typedValue = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
                setContentPaddingTop(activity, actionBarHeight);
            }
        }
    }

    /**
     * Needs API 21. It clears the translucent flag and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
     * which setStatusBarColor needs in order to take effect, and SYSTEM_UI_FLAG_VISIBLE resets
     * earlier visibility flags such as the light-status-bar flag. The boolean sets
     * fitsSystemWindows on the content's first child, and insets are requested again so the change
     * applies immediately.
     */
    @TargetApi(21)
    public static void setLollipopStatusBarColor(Context context, int statusBarColor, boolean b) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mContentChild = contentView.getChildAt(0);
        if (mContentChild != null) {
            mContentChild.setFitsSystemWindows(b);
            ViewCompat.requestApplyInsets(mContentChild);
        }
    }

    /**
     * Dispatches by API level: 21 and up use the window color, 19 to 20 use the translucent
     * overlay, and older versions are left unchanged.
     */
    static void applyStatusBarColor(Context context, int statusBarColor, boolean isDecor) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLollipopStatusBarColor(activity, statusBarColor, isDecor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyTranslucentStatus(activity, statusBarColor, isDecor);
        }
    }

    /**
     * 先尝试MIUI或Flyme的深色状态栏图标，都失败时使用系统的浅色状态栏标志
     */
    public static void setStatusBarColorCompat(Context context, int statusBarColor, boolean isDecor) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The || short-circuits, so the Meizu hook runs only when the MIUI one returned false;
            // a failing hook may still have changed window flags before the fallback below
            // overwrites them.
            if (setMiuiDarkStatusBarIcon(activity, true) || setMeizuDarkStatusBarIcon(activity, true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Once a vendor hook succeeds, API 21 and up only need the color, while 19 to
                    // 20 use the translucent overlay.
                    activity.getWindow().setStatusBarColor(statusBarColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    applyStatusBarColor(activity, statusBarColor, isDecor);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is an API 23 constant, and the color is set
                    // directly here only from API 23 on.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 设置白底黑字
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) activity.getWindow().setStatusBarColor(statusBarColor);
                // 5.x 上使用固定的半透明状态栏颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT<Build.VERSION_CODES.M) activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_68000000));
            }
            // Runs after both branches on KitKat and later: isDecor becomes fitsSystemWindows on
            // the content's first child, and insets are requested so it takes effect.
            ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            View mContentChild = contentView.getChildAt(0);
            if (mContentChild != null) {
                mContentChild.setFitsSystemWindows(isDecor);
                ViewCompat.requestApplyInsets(mContentChild);
            }
        }
    }


    private static void removeStatusBarView(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = ((Activity) context);
        ViewGroup contentView = ((ViewGroup) activity.getWindow().getDecorView());
        // The fake bar is found by its statusBarView tag in the decor view, and at most one match
        // is removed per call.
        View fakeStatusBarView = contentView.findViewWithTag("statusBarView");
        if (fakeStatusBarView != null) {
            contentView.removeView(fakeStatusBarView);
        }
    }

    /**
     * 增加View的topMargin,每个View只增加一次
     */
    private static void addTopMarginOnce(View view, int statusBarHeight) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        // The marginAdded tag marks a view as already shifted: with a 72 px bar, a topMargin of 0
        // becomes 72 and a second call leaves it at 72. The cast requires
        // FrameLayout.LayoutParams, and setting the tag replaces any tag the view had, so a view
        // carrying some other tag still gets the margin.
        if (!"marginAdded".equals(tag)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            ((FrameLayout.LayoutParams)lp).topMargin += statusBarHeight;
            view.setLayoutParams(lp);
            view.setTag("marginAdded");
        }
    }

    /**
     * 设置MIUI状态栏图标为深色
     */
    static boolean setMiuiDarkStatusBarIcon(Context context, boolean darkmode) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // Class.forName throws where this MIUI class is absent, returning false before any
            // flag changes. The window flags are set before the later field and method lookups, so
            // a failure there still leaves them applied.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            //开启沉浸式
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置黑字
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: dark mode passes the flag bit as the value,
            // while false passes 0 under the same mask and clears it.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Adds a full-width view as tall as the status bar, with gravity TOP, to the decor view; the
     * statusBarView tag lets removeStatusBarView find it later.
     */
    private static View addStatusBarView(Context context, int color, int statusBarHeight) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = ((Activity) context);
        ViewGroup contentView = ((ViewGroup) activity.getWindow().getDecorView());
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        layoutParams.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        statusBarView.setTag("statusBarView");
        contentView.addView(statusBarView);
        return statusBarView;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     */
    static boolean setMeizuDarkStatusBarIcon(Context context, boolean darkmode) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        boolean result = false;
        try {
            View decorView = activity.getWindow().getDecorView();
            // This layout flag is applied before the reflection, so it stays in place even when
            // the method returns false.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is read from a static field, then set in or cleared from the attributes'
            // meizuFlags, e.g. flags 0b100 with bit 0b001 become 0b101 in dark mode, and 0b101
            // becomes 0b100 otherwise.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The changed flags reach the window only once the attributes are set back on it.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Replaces all of the content frame's padding: the top becomes paddingTop and the other three
     * sides become 0.
     */
    static void setContentPaddingTop(Context context, int paddingTop) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        ViewGroup content = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content));
        content.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * Zero doubles as "not cached", so a failed lookup leaves it at 0 and is retried on the next
     * call.
     */
    private static int cachedStatusBarHeight;

    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight != 0) return cachedStatusBarHeight;
        // Reads the platform's internal status_bar_height dimen id by reflection and converts it
        // to pixels with this context's resources; any exception is logged and the cached value,
        // still 0, is returned.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedStatusBarHeight;
    }
}
