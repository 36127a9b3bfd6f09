/*
 * Base activity with three shared paths. onCreate inflates getLayoutId() and then runs the init
 * hooks through startNormalWork, unless an override of checkPerm returns false. Because the class
 * is its own gesture listener, a subclass that registers it as a view's OnTouchListener gets
 * fling-to-close: onTouch feeds the shared GestureDetector, which calls onFling. For permissions,
 * checkPerms asks the system with request code ASK_FOR_PERMISSION, and onRequestPermissionsResult
 * hands the denied entries to the PermissionCallback set through setPermissionCallback.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppManager;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base for plain activities. It registers with AppManager in onCreate and unregisters in
 * onDestroy. It sets the locale with switchLang, builds the page with setContentView(getLayoutId()),
 * then runs initData, initView and afterViewInit, and closes on a mostly horizontal fling.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Kept so that startNormalWork can pass the creation bundle to initData, even when a subclass
     * makes that call after onCreate has returned.
     */
    protected Bundle savedInstanceState;
    /**
     * Set to this in onCreate, after setContentView, and null before then.
     */
    protected Activity activity;
    protected ImageLoader imageLoader = null;
    /**
     * 定义手势检测器实例
     **/
    protected GestureDetector gestureDetector;
    /**
     * 定义是否显示夜间模式
     */
    protected boolean mNightOrDay = false;
    protected Handler doubleHandler = new Handler();
    protected boolean boolDoubleClick = true;

    private static final int CHINESE = 0;
    private static final int KOREAN = 1;

    /**
     * Request code that checkPerms sends and onRequestPermissionsResult matches; results that
     * carry any other code are ignored there.
     */
    protected static final int ASK_FOR_PERMISSION = 100;
    /**
     * Manifest permission names that subclasses pass to checkPerms or getDeniedPerms.
     */
    protected static final String CAMERA_PERM = "android.permission.CAMERA";
    protected static final String RECORD_PERM = "android.permission.RECORD_AUDIO";
    protected static final String LOCATION_PERM = "android.permission.ACCESS_FINE_LOCATION";
    protected static final String STORAGE_PERM = "android.permission.WRITE_EXTERNAL_STORAGE";
    protected static final String DEVICE_PERM = "android.permission.READ_PHONE_STATE";
    /**
     * Null until setPermissionCallback is called; while it is null, results for ASK_FOR_PERMISSION
     * are dropped.
     */
    private PermissionCallback permissionCallback;

    /**
     * Receives the permissions that are still denied after a request; the list is empty when
     * everything was granted.
     */
    public interface PermissionCallback {
        void noPermission(List<String> permissions);
    }

    /**
     * 屏蔽音量键和菜单键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // These three keys return false without calling super, so neither the views nor onKeyDown
        // ever see them; all other keys follow the normal path.
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_MENU:
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 查找页面上的控件
     *
     * @param paramInt 控件的id
     * @param <T>      返回参数的类型
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int paramInt) {
        // The cast is unchecked: asking for the wrong view type still compiles, then throws
        // ClassCastException where the result is assigned.
        return (T) findViewById(paramInt);
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    /**
     * 关闭输入法
     */
    protected void closeKeyboard() {
        try {
            // 0 means the window has no soft input mode set; for any other mode the keyboard is
            // left alone.
            int softInputMode = getWindow().getAttributes().softInputMode;
            if (softInputMode == 0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() returns null when no view has focus; the NullPointerException
                // that follows is caught below, and the call then does nothing.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * 打开输入法
     */
    protected void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // showing hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        setWindowFlag();
        // Before setContentView, so texts inflated from the layout XML take the chosen locale.
        switchLang();
        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        // The activity is both the context and the listener: events that onTouch passes in come
        // back to onFling and the other gesture methods below.
        gestureDetector = new GestureDetector(this, this);
        this.activity = this;
        this.savedInstanceState = savedInstanceState;
        // When checkPerm returns false, none of initData, initView or afterViewInit
        // run. The subclass must call startNormalWork itself later.
        if (checkPerm())
            startNormalWork();
        // Logs the concrete subclass name on each creation.
        Log.d("TAG", "onCreate: Alex------>" + getClass().getName());
    }

    /**
     * An override that returns false skips startNormalWork in onCreate; the default lets the init
     * hooks run at once.
     */
    protected boolean checkPerm() {
        return true;
    }

    /**
     * Runs the hooks in this fixed order; when called from onCreate, the layout from getLayoutId
     * is already inflated.
     */
    protected void startNormalWork() {
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    /**
     * Empty hook, called in onCreate before switchLang and setContentView, for subclasses that
     * must set window flags before the content view exists.
     */
    protected void setWindowFlag() {
    }

    /**
     * 多语言的设置
     */
    protected void switchLang() {
        // The stored code defaults to 1000. Only 1 (KOREAN) and 0 (CHINESE) change config.locale;
        // for 1000 or any other code the locale already in the configuration stays, and
        // updateConfiguration still runs.
        int languageType = XmlUtils.getInstance(this).getKeyIntValue(
                "language", 1000);
        Resources resources = getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if (languageType == KOREAN) {
            config.locale = Locale.KOREA;
        }
        if (languageType == CHINESE) {
            config.locale = Locale.CHINESE;
        }
        // Changes this Resources object in place, so later lookups, including the inflation done
        // by setContentView, use the new locale.
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Toast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        com.cytero.librarys.utils.ToastUtils.show(BaseActivity.this, msg);
    }

    /**
     * Toast
     *
     * @param msg
     */
    protected void showToast(int msg) {
        // The id is resolved with getString first; an unknown id throws
        // Resources.NotFoundException.
        ToastUtils.show(BaseActivity.this, getString(msg));
    }

    /**
     * 启动方法
     *
     * @param pClass
     */
    protected void startActi(Class<?> pClass) {
        // Starts the target with no extras.
        startActi(null, pClass);
    }

    /**
     * 带参启动方法
     *
     * @param pClass
     */
    protected void startActi(Bundle pBundle, Class<?> pClass) {
        Intent mIntent = new Intent(this, pClass);
        if (pBundle != null) {
            // putExtras copies each key of the bundle flat into the intent, so the target reads
            // them straight from its intent; BaseFragmentActivity nests the bundle under "bundle"
            // instead.
            mIntent.putExtras(pBundle);
        }
        startActivity(mIntent);
    }

    /**
     * 返回键关闭页面并执行动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the page through AppManager with animation type 1, and the event is
            // still passed on to super.onKeyDown.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭Activity，带参数
     *
     * @param activity
     */
    protected void finishActi(Activity activity, int aniiMationType) {
        // AppManager finishes the activity that was passed in, but the animation below is applied
        // to this one.
        AppManager.getAppManager().finishActivity(activity);
        // 动画执行的类型，如果用户给的是-1，表示不执行默认动画
        if (aniiMationType != -1) {
            // Any type other than -1, such as the 1 that onKeyDown and onFling use, goes to
            // AnimationUtil unchanged.
            AnimationUtil.setAcitiityAnimation(this, aniiMationType);
        }
    }

    /**
     * 关闭所有Activity
     */
    protected void finishAllActi() {
        // AppManager holds the activities that were added in onCreate.
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * 横向滑动超过200像素时关闭页面
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 may be null when the detector did not see the down event; without this check, getX
        // would throw.
        if (e1 == null || e2 == null) {
            return false;
        }
        // The casts truncate toward zero, so a move of 300.7 px becomes 300.
        int x = (int) (e2.getX() - e1.getX());
        int y = (int) (e2.getY() - e1.getY());
        // Closes on a fling in either horizontal direction when horizontal speed beats vertical
        // speed and the horizontal distance beats the vertical distance by more than 200 px. For
        // example, dx -300 and dy 50 give 250 and the page closes; dx 250 and dy 80 give 170 and
        // it stays.
        if (Math.abs(velocityX) > Math.abs(velocityY)
                && Math.abs(velocityX) > 0 && Math.abs(x) - Math.abs(y) > 200) {
            // finishActi already applies animation type 1, and the next line sets the same
            // animation again.
            finishActi(this, 1);
            AnimationUtil.setAcitiityAnimation(this, 1);
        }
        // Always returns false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For ACTION_DOWN the detector returns onDown's false, so the view's own onTouchEvent
        // still runs; v is not used.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 检查权限列表，返回未授予的权限
     */
    protected List<String> getDeniedPerms(String[] permsArr, boolean multiple) {
        // Returns null, not an empty list, for a null or empty array, so callers must check for
        // null.
        if (permsArr == null || permsArr.length == 0) {
            return null;
        }
        List<String> deniedPerms = new ArrayList<>();
        for (String perm : permsArr) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                // When multiple is true, every ungranted permission is returned. When it is false,
                // an ungranted permission counts only if it is STORAGE_PERM or the system says a
                // rationale should be shown; for example, an ungranted CAMERA_PERM with no
                // rationale is left out.
                if (multiple) {
                    deniedPerms.add(perm);
                } else if (STORAGE_PERM.equals(perm) || ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, perm)) {
                    deniedPerms.add(perm);
                }
            }
        }
        return deniedPerms;
    }

    /**
     * 检查权限，有未授予的权限时发起申请
     */
    protected boolean checkPerms(String[] perms) {
        // Below API 23 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> deniedPerms = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPerms.add(perm);
            }
        }
        if (deniedPerms.size() > 0) {
            // The whole array is sent, including entries already granted; the answer arrives later
            // in onRequestPermissionsResult under ASK_FOR_PERMISSION.
            ActivityCompat.requestPermissions(BaseActivity.this, perms, ASK_FOR_PERMISSION);
            // false means a request is pending, not that a permission was refused.
            return false;
        }

        return true;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_FOR_PERMISSION:
                List<String> deniedPerms = new ArrayList<>();
                // permissions[i] and grantResults[i] belong together, and each entry not equal to
                // PERMISSION_GRANTED is collected; a cancelled request comes with empty arrays and
                // yields an empty list.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPerms.add(permissions[i]);
                    }
                }
                if (permissionCallback != null) {
                    // The callback runs even with an empty list, so it is also how a full grant is
                    // reported.
                    permissionCallback.noPermission(deniedPerms);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each cancel helper does nothing when its argument is null.
     */
    protected void cancelApiRequest(OpenCmsClient pOpenCmsClient) {
        if (pOpenCmsClient != null) {
            pOpenCmsClient.cancelRequests();
        }
    }

    protected void cancleApiRequest(Context context, AsyncHttpClient pAsyncHttpResponseHandler) {
        if (pAsyncHttpResponseHandler != null) {
            // true allows requests that are already running to be interrupted; only the client's
            // requests tied to the given context are cancelled.
            pAsyncHttpResponseHandler.cancelRequests(context, true);
        }
    }

    protected void cancleApiRequest(Context context, RequestHandle requestHandle) {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }
}
