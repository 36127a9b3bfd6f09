/*
 * Base for activities that host support fragments. onCreate sets up the window, registers the
 * activity with AppManager, applies the saved language, inflates getLayoutId() and then always
 * runs initData, initView and afterViewInit in that order, with no permission gate. A subclass
 * that registers this activity as an OnTouchListener gets close-on-rightward-fling through the
 * shared GestureDetector. onRequestPermissionsResult passes results to super before it reports
 * denied permissions for its own ASK_FOR_PERMISSION requests.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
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

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * 定义手势检测器实例
     **/
    protected GestureDetector gestureDetector;
    protected ImageLoader imageLoader = null;

    /**
     * 定义是否显示夜间模式
     */
    protected boolean mNightOrDay = false;
    private static final int CHINESE = 0;
    private static final int KOREAN = 1;

    /**
     * Uses the same number as BaseActivity, but here it is an instance constant, not a static one.
     */
    protected final int ASK_FOR_PERMISSION = 100;
    /**
     * Null until setPermissionCallback is called; while it is null, denied results are dropped.
     */
    private PermissionCallback permissionCallback;

    /**
     * Distinct from the nested PermissionCallback types in BaseActivity and BaseFragment;
     * implementations must use the type of the base they extend.
     */
    public interface PermissionCallback {
        void noPermission(List<String> permissions);
    }

    /**
     * 屏蔽音量键和菜单键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume and menu keys return false before super is called, so the views and onKeyDown
        // never get them.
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
        // The cast is unchecked: the wrong target type fails only where the result is assigned.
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
            // Unlike BaseActivity, there is no softInputMode check, so it always tries to hide the
            // keyboard; a null focus ends in the caught NullPointerException.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);

        // Runs before setContentView, so texts inflated from the layout XML take the chosen
        // locale.
        switchLang();
        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        // This activity is both the context and the listener for the detector that onTouch feeds.
        gestureDetector = new GestureDetector(this, this);

        // Runs on every creation. onSaveInstanceState below neither calls super nor writes
        // anything, so savedInstanceState never holds state saved by this activity, its views or
        // its fragments.
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    /**
     * 多语言的设置
     */
    protected void switchLang() {
        // The default -1 matches neither code, so with no stored language the current locale
        // stays; 1 gives Locale.KOREA and 0 gives Locale.CHINESE.
        int languageType = XmlUtils.getInstance(this).getKeyIntValue(
                "language", -1);
        Resources resources = getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if (languageType == KOREAN) {
            config.locale = Locale.KOREA;
        }
        if (languageType == CHINESE) {
            config.locale = Locale.CHINESE;
        }
        // Updates this Resources object in place before setContentView inflates the layout.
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
        // Also runs after a plain finish(), such as the one in onFling, so AppManager drops the
        // activity either way.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Toast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        ToastUtils.show(BaseFragmentActivity.this, msg);
    }

    /**
     * Toast
     *
     * @param msg
     */
    protected void showToast(int msg) {
        // getString throws Resources.NotFoundException for an unknown id.
        ToastUtils.show(BaseFragmentActivity.this, getString(msg));
    }

    /**
     * 启动方法
     *
     * @param pClass
     */
    protected void startActi(Class<?> pClass) {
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
            // The whole bundle is nested under the key "bundle", so the target must call
            // getBundleExtra("bundle"); BaseActivity's startActi copies the keys flat instead.
            mIntent.putExtra("bundle", pBundle);
        }
        startActivity(mIntent);
    }

    /**
     * 返回键关闭页面并执行动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the page through AppManager with animation 1, and the event is still passed
            // on to super.onKeyDown.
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
        // The activity passed in is finished, but the animation is applied to this one.
        AppManager.getAppManager().finishActivity(activity);
        // 动画执行的类型，如果用户给的是-1，表示不执行默认动画
        if (aniiMationType != -1) {
            // Any type other than -1 goes to AnimationUtil unchanged.
            AnimationUtil.setAcitiityAnimation(this, aniiMationType);
        }
    }

    /**
     * 关闭所有Activity
     */
    protected void finishAllActi() {
        // Finishes every activity that AppManager holds.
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
     * 向右滑动超过200像素时关闭页面
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // All conditions must hold: both events present, horizontal speed above vertical speed and
        // nonzero, and signed dx over 200 px, so only rightward swipes count. dy is never checked,
        // so dx 240 with dy 400 still closes the page if velocityX outweighs velocityY.
        if (e1 != null && e2 != null && Math.abs(velocityX) > Math.abs(velocityY)
                && e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > 0) {

            // Uses plain finish(), not AppManager.
            finish();
            AnimationUtil.setAcitiityAnimation(this, 1);
        }
        // Always returns false, so the fling is never reported as handled.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For ACTION_DOWN this returns onDown's false, so the view's own touch handling still
        // runs.
        return gestureDetector.onTouchEvent(event);
    }

    protected void cancelApiRequest(OpenCmsClient pOpenCmsClient) {
        if (pOpenCmsClient != null) {
            pOpenCmsClient.cancelRequests();
        }
    }

    protected void cancleApiRequest(Context context, AsyncHttpClient pAsyncHttpResponseHandler) {
        // true allows running requests to be interrupted; only requests tied to the given context
        // are cancelled.
        if (pAsyncHttpResponseHandler != null) {
            pAsyncHttpResponseHandler.cancelRequests(context, true);
        }
    }

    protected void cancleApiRequest(Context context, RequestHandle requestHandle) {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }

    /**
     * 不保存页面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 检查权限，有未授予的权限时发起申请
     *
     * @param permsArr
     */
    protected boolean checkPerms(String[] permsArr) {
        // Below API 23 permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> deniedPerms = new ArrayList<>();
        for (String perm : permsArr) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPerms.add(perm);
            }
        }
        if (deniedPerms.size() > 0) {
            // Asks for the whole array again, including granted entries; false means the answer is
            // still pending.
            ActivityCompat.requestPermissions(this, permsArr, ASK_FOR_PERMISSION);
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
        // super runs first so that FragmentActivity can pass on results for requests made by its
        // fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ASK_FOR_PERMISSION:
                List<String> deniedPerms = new ArrayList<>();
                // permissions[i] and grantResults[i] belong together; a cancelled request comes
                // with empty arrays and gives an empty list.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPerms.add(permissions[i]);
                    }
                }
                if (permissionCallback != null) {
                    // Called even when the list is empty.
                    permissionCallback.noPermission(deniedPerms);
                }
                break;
            default:
                break;
        }
    }
}
