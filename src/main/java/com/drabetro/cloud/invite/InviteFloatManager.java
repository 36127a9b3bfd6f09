/*
 * Keeps one shared floating invite button, with a ripple animation, in the current activity's
 * window, placed near the bottom right above the navigation area. Callers must call
 * setEnabled(true) before attachToActivity. Attaching stores the activity, builds a main-looper
 * handler and posts the view creation, and showIfEnabled and hideIfEnabled post visibility changes
 * through that same handler. A touch whose down and up points lie within a few pixels opens the
 * invite screen and tells it whether an account with a member id is signed in. Screen size and the
 * status and navigation bar heights set the button's initial position.
 */
package com.drabetro.cloud.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import app.utils.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.RippleLayout;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.lang.reflect.Field;

public class InviteFloatManager implements OnClickListener, OnTouchListener {
    /**
     * Gates attachToActivity, showIfEnabled and hideIfEnabled: while this is false, none of them
     * does anything.
     */
    private boolean enabled = false;
    /**
     * initScreenMetrics replaces this with the DIMEN_20PX resource before the view is positioned.
     */
    private int margin = 20;

    private Activity activity;
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private FrameLayout rootLayout;
    private Handler handler;

    private int screenWidth;
    private int screenHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Screen height minus the bottom margin, the navigation bar and the status bar, as computed in
     * initScreenMetrics.
     */
    private int bottomLimit;

    private float touchRawX;
    private float touchRawY;
    private float touchDownRawX;
    private float touchDownRawY;
    private static InviteFloatManager instance;
    private RippleLayout rippleLayout;
    private boolean showAllowed = true;//控制显示/隐藏
    private boolean inviteAllowed = true;//控制是否邀请

    /**
     * Cached status bar height; zero means it has not been read yet or the lookup failed.
     */
    private int statusBarHeight = 0;

    /**
     * Creates the shared instance on the first call, and later calls return the same object, which
     * holds the activity and view of the last attach.
     */
    public static InviteFloatManager getInstance() {
        if (instance == null) {
            instance = new InviteFloatManager();
        }
        return instance;
    }

    private void addFloatView() {
        layoutParams = new LayoutParams();
        windowManager = activity.getWindowManager();
        initScreenMetrics();
        // An application window added through the activity's window manager; it is not focusable,
        // so key input keeps going to the activity.
        layoutParams.type = LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // With bottom-right gravity, the x and y set below are offsets from the right and bottom
        // edges.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        rootLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.float_invite_layout, null);
        windowManager.addView(rootLayout, layoutParams);

        // Measures the view at its natural size right away, so its width and height are known
        // before any layout pass.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootLayout.setOnTouchListener(this);

        rippleLayout = rootLayout.findViewById(R.id.invite_ripple_layout);
        // Posted so that the animation starts once the view is attached.
        rippleLayout.post(new Runnable() {
            @Override
            public void run() {
                rippleLayout.startRippleAnimation();
            }
        });


        viewHeight = rootLayout.getMeasuredHeight();
        viewWidth = rootLayout.getMeasuredWidth();
        layoutParams.x = margin;
        // Expands to bottomMargin + navigation bar + status bar - viewHeight/2 + margin. For
        // example, 96 + 48 + 24 - 50 + 20 = 138 px up from the bottom edge.
        layoutParams.y = screenHeight - bottomLimit - viewHeight / 2 + margin;

        // Applies the offsets that were set after addView.
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    private void hideFloatView() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    private void showFloatView() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showIfEnabled() {
        if (enabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showFloatView();
                }
            });
        }
    }

    public void hideIfEnabled() {
        if (enabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideFloatView();
                }
            });
        }
    }

    public boolean canShow() {
        return showAllowed && inviteAllowed;
    }

    public void removeFloatView() {
        if (rootLayout != null) {
            // Removes the view synchronously and drops the reference, so a second call does
            // nothing; windowManager is the one taken in the last addFloatView.
            windowManager.removeViewImmediate(rootLayout);
            rootLayout = null;
        }

    }

    private void initScreenMetrics() {
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);

        final int bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_96PX);
        margin = activity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_20PX);
        // This also reads the status bar height, which caches it for later use by onTouch.
        bottomLimit = screenHeight - bottomMargin - getNavigationBarHeight() - getStatusBarHeight();

        int d0 = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_88PX);

        int centerX = screenWidth / 2;
        int centerY = (screenHeight - getStatusBarHeight() - getNavigationBarHeight() - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_96PX) - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_88PX)) / 2;
        activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_88PX);
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Gets the platform's status_bar_height dimen id by reflection and converts it to
                // pixels. On any exception it prints the stack trace and returns 0, and the next
                // call tries again.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public void attachToActivity(Activity activity) {
        if (!enabled) {
            return;
        }
        this.activity = activity;
        // The handler runs work on the activity's main thread, and showIfEnabled and hideIfEnabled
        // post to it as well.
        handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                addFloatView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        startInviteActivity(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchRawX = event.getRawX();
        // The down and up positions both subtract the same status bar height, so that offset
        // cancels out in the tap test.
        touchRawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // a small movement between down and up counts as a tap
                int th = 6;
                // Tap test example: down at (100, 200) and up at (104, 205) differ by 4 and 5,
                // both within 6, so the invite screen opens; a 7-pixel move on either axis does
                // not.
                if (Math.abs(touchDownRawX - touchRawX) <= th && Math.abs(touchDownRawY - touchRawY) <= th) {
                    startInviteActivity(activity);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void startInviteActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        if (isLoggedIn(context)) {
            // Passes the login state to the invite screen under the key "stata".
            intent.putExtra("stata", true);
        } else {
            intent.putExtra("stata", false);
        }
        context.startActivity(intent);
    }

    private boolean isLoggedIn(Context context) {
        AccountEntity entity = AccountUtils.getAccountEntity(context);
        boolean isLogin = false;
        // Counts as logged in only when an account is stored and its member id is non-empty.
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            isLogin = true;
        }
        return isLogin;
    }

    public void setShowAllowed(boolean showAllowed) {
        this.showAllowed = showAllowed;
    }

    public void setInviteAllowed(boolean inviteAllowed) {
        this.inviteAllowed = inviteAllowed;
    }


    @SuppressLint("NewApi")
    public static boolean hasNoHardwareKeys(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // True only when the device reports neither a permanent menu key nor a back key.
        return !hasMenuKey && !hasBackKey;
    }

    public int getNavigationBarHeight() {
        // A device with either hardware key is treated as having no on-screen navigation bar, so
        // this returns 0.
        if (!hasNoHardwareKeys(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        // Looks up the platform's own navigation_bar_height dimen.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
