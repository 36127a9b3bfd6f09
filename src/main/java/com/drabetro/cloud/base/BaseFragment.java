/*
 * Base fragment whose view is inflated once and then reused. onAttach keeps the host activity,
 * onCreate builds the gesture detector and runs initData, onCreateView inflates getLayoutId() and
 * runs initView on the first call only, and onActivityCreated runs afterViewInit. onAttach comes
 * before onCreate, so currentActivity is already set when the detector and initData need it.
 * Permissions use a check, request and callback path like the activity bases, but with request
 * code 200.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.listener.OffsetListener;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends BaseVisibilityFragment implements View.OnClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * 获取当前的view
     */
    protected View currentView;
    /**
     * 定义手势检测器实例
     **/
    protected GestureDetector gestureDetector;
    protected ImageLoader imageLoader = null;
    public boolean secondNavIsTop = false;
    /**
     * 获取导航栏的高度
     */
    public int topTitleHeight = -1;
    /**
     * Set in onAttach. It serves as the context for the detector, the toasts and the permission
     * checks, and it is the activity that onFling finishes.
     */
    protected Activity currentActivity;
    protected OffsetListener lister;
    protected LinkFragment.WebBackListener changeViewByLink;

    /**
     * Returned by isNeedBack(); false unless a subclass changes it.
     */
    protected boolean isNeedBack = false;


    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();

    public interface PermissionCallback {
        void noPermission(List<String> permissions);
    }

    private PermissionCallback permissionCallback;
    /**
     * Request code that checkPerms sends and onRequestPermissionsResult matches; it differs from
     * the activities' 100.
     */
    private final int ASK_FOR_PERMISSION_FRAGMENT = 200;


    /**
     * The empty public methods from here to onFragmentPause are hooks; subclasses override the
     * ones they need.
     */
    public void bindData(MenuEntity menuEntity) {

    }

    public void reloadWebView() {

    }

    public void reloadData() {
    }

    public void goBack() {

    }

    public void onTabResumeFragment() {

    }

    public void onTabPauseFragment() {

    }

    public void onFragmentResume() {

    }

    public void onFragmentPause() {

    }

    public boolean isNeedBack() {
        return isNeedBack;
    }

    /**
     * 已创建过的view会被复用，先从原来的父布局中移除
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call, for example when the view is recreated, currentView is already set: it
        // is detached from its old parent, because a view can have only one parent, and initView
        // does not run again.
        if (currentView != null) {
            ViewGroup vp = (ViewGroup) currentView.getParent();
            if (vp != null) {
                vp.removeView(currentView);
            }
        } else {
            // With a null root, the inflated view gets no layout params from the XML root; the
            // container supplies default params when it adds the view.
            currentView = inflater.inflate(getLayoutId(), null);
            initView(currentView);
        }
        return currentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called again whenever the view is recreated, so afterViewInit can run several times
        // while initView ran only once.
        afterViewInit();
    }

    @Override
    public void onAttach(Activity pActivity) {
        super.onAttach(pActivity);
        this.currentActivity = pActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentActivity is already set here, because onAttach runs before onCreate.
        gestureDetector = new GestureDetector(currentActivity, this);

        imageLoader = ImageLoader.getInstance();
        // initData runs before any view exists, so it must not touch currentView.
        initData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View layout, int paramInt) {
        return (T) layout.findViewById(paramInt);
    }

    /**
     * 查找页面上的控件
     *
     * @param paramInt
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int paramInt) {
        // currentView is null until the first onCreateView, so a call made from initData throws
        // NullPointerException.
        return (T) currentView.findViewById(paramInt);
    }

    /**
     * Toast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        // Skipped while the fragment is not added to an activity.
        if (isAdded()) {
            ToastUtils.show(currentActivity, msg);
        }
    }

    /**
     * Toast
     *
     * @param msgId
     */
    protected void showToast(int msgId) {
        if (isAdded()) {
            // Also skipped while the fragment is not added; getString throws
            // Resources.NotFoundException for an unknown id.
            ToastUtils.show(currentActivity, currentActivity.getString(msgId));
        }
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
     * 非首页时向右滑动关闭所在的Activity
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // On the home activity no fling closes anything, whatever the gesture.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            return false;
        }

        if (e1 == null || e2 == null) {
            return false;
        }
        // Unlike BaseActivity, only a rightward swipe counts: the signed dx must exceed 200 px and
        // dy is not checked. dx 250 closes the activity; dx -300 does not.
        if (Math.abs(velocityX) > Math.abs(velocityY) && e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > 0) {
            // Finishes the host directly, not through AppManager.
            currentActivity.finish();
            AnimationUtil.setAcitiityAnimation(currentActivity, 1);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events go to the detector built in onCreate.
        return gestureDetector.onTouchEvent(event);
    }

    public void setChangeViewByLink(LinkFragment.WebBackListener listener) {
        this.changeViewByLink = listener;
    }

    protected void cancelApiRequest(OpenCmsClient pOpenCmsClient) {
        if (pOpenCmsClient != null) {
            pOpenCmsClient.cancelRequests();
        }
    }

    protected void cancleApiRequest(Context context, AsyncHttpClient pAsyncHttpResponseHandler) {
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
     * 检查权限，有未授予的权限时发起申请
     *
     * @param permsArr
     */
    protected boolean checkPerms(String[] permsArr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> deniedPerms = new ArrayList<>();
        for (String perm : permsArr) {
            // Permissions are checked against the host activity.
            if (ContextCompat.checkSelfPermission(currentActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPerms.add(perm);
            }
        }
        if (deniedPerms.size() > 0) {
            // Requests the whole array, not only the denied entries; the host hands the result back.
            requestPermissions(permsArr, ASK_FOR_PERMISSION_FRAGMENT);
            return false;
        }

        return true;
    }

    public void setOnPagerSelectListener(OffsetListener lister) {
        this.lister = lister;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches only requests made by checkPerms; the callback receives the permissions
            // still denied, which may be none.
            case ASK_FOR_PERMISSION_FRAGMENT:
                List<String> deniedPerms = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPerms.add(permissions[i]);
                    }
                }
                if (permissionCallback != null) {
                    permissionCallback.noPermission(deniedPerms);
                }
                break;
            default:
                break;
        }
    }
}
