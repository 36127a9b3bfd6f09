/*
 * Loads one points-advertisement detail, identified by the "flash_id" extra, and renders it in a
 * WebView created on demand. afterViewInit puts the font-size setting into an HTML template from
 * assets, then starts the request. onSuccess fills the template with the returned detail and
 * inserts the WebView; onFailure or an empty result shows the overlay with an icon and message.
 * Tapping the overlay image retries, and the top back icon or a long horizontal fling closes the
 * screen. onDestroy tears down the WebView, cancels the pending request and unregisters from
 * EventBus.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.net.api.DataApi;
import app.callback.IntegralAdvDetailCallback;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * 积分广告内容界面
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IntegarlAdvDetailItemActivity extends BaseActivity implements IntegralAdvDetailCallback {

    private TextView titleText;
    private RelativeLayout bigImageLayout;
    private ProgressBar loadProgress;
    private ImageView loadImage;
    private TextView loadText;
    private ArticleWebView webView;
    private RelativeLayout contentLayout;
    /**
     * Compared with the raw Y of a fling's end point in onFling.
     */
    private float screenHeight;
    private String flashId;
    private IntegarlAdvDetailEntityData detailEntity;
    private DataApi dataManager;
    private XmlUtils settingsUtils;
    /**
     * Handle of the latest detail request, cancelled in onDestroy.
     */
    private AsyncHttpClient requestHandle;
    /**
     * Asset HTML with the font size already filled in; the CMXYNSDI marker is still left for the
     * detail body.
     */
    private String htmlTemplate;

    /**
     * 显示加载状态
     *
     * @param drawable
     * @param resId
     */
    private void showLoadState(int drawable, int resId) {
        // The loading drawable is never shown as an image; it switches to the spinner instead. Any
        // other drawable replaces the image and hides the spinner.
        if (drawable == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawable);
        }
        loadText.setText(resId);
    }

    /**
     * 隐藏加载状态
     */
    private void hideBigImage() {
        bigImageLayout.setVisibility(View.GONE);
    }

    /**
     * 加载内容详情
     */
    private void loadDetail() {
        // The result comes back through onSuccess or onFailure on this activity.
        requestHandle = dataManager.fetchAdvDetail(this, flashId, this);
    }

    /**
     * 释放WebView资源
     */
    private void releaseWebView() {
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            try {
                // onPause is looked up and invoked reflectively. Any failure is only printed, so
                // teardown continues.
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view is detached from the layout before being released. The field is then
            // cleared, so a second call does nothing.
            contentLayout.removeView(webView);
            webView.clearContent();
            webView.destroyDrawingCache();
            webView.release();
            webView = null;
        }
    }

    @Override
    protected void afterViewInit() {
        screenHeight = ScreenUtils.getScreenHeight(this);
        String textSize;
        // Stored values 0 to 3 map to 16 to 22 px in steps of 2. A missing key reads as 1, and
        // unknown values fall back to 18px. For example, 2 becomes "20px", which replaces every
        // FONTSIZE in the template.
        switch (settingsUtils.getKeyIntValue("textSize", 1)) {
            case 0:
                textSize = "16px";
                break;
            case 1:
                textSize = "18px";
                break;
            case 2:
                textSize = "20px";
                break;
            case 3:
                textSize = "22px";
                break;
            default:
                textSize = "18px";
                break;
        }
        // The template must be ready before loadDetail, since onSuccess substitutes into it.
        htmlTemplate = AppUtil.getFromAssets(this, "html/articlemode3.html").replace("FONTSIZE",
                textSize);
        loadDetail();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        flashId = getIntent().getStringExtra("flash_id");
        dataManager = DataApi.getInstance();
        settingsUtils = XmlUtils.getInstance(this);
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        bigImageLayout.setOnClickListener(this);
        bigImageLayout.setOnTouchListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        // This screen has no bottom bar, more menu or comment count.
        findView(R.id.newsdetail_bottom_layout).setVisibility(View.GONE);
        findView(R.id.three_newsdetail_top_more).setVisibility(View.INVISIBLE);
        findView(R.id.newsdetail_top_commentnum).setVisibility(View.INVISIBLE);
        TextView rightText = (TextView) findView(R.id.newsdetail_top_back);
        TextView closeText = (TextView) findView(R.id.tv);
        titleText = (TextView) findView(R.id.three_newsdetail_centre);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(Color.BLACK);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        BgTool.setTextBgIcon(this, rightText, R.string.txicon_top_back_48, R.color.color_999999);
        BgTool.setTextBgIcon(this, closeText, R.string.txicon_top_back_48, R.color.color_999999);
        closeText.setVisibility(View.INVISIBLE);
    }

    /**
     * 监听点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_load_image:
                // Retry from the failure image: the spinner shows first, then a fresh request
                // replaces requestHandle.
                showLoadState(R.drawable.loading, R.string.loading);
                loadDetail();
                break;
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_back:
                finishActi(this, 1);
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
        cancleApiRequest(this, requestHandle);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }

    /**
     * 网络请求回调
     *
     * @param message
     */
    @Override
    public void onFailure(String message) {
        // Shows the overlay with the failure icon; tapping that image retries through onClick.
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Closes only when velocity is larger along X than Y, the end point lies above
        // screenHeight, and horizontal travel exceeds vertical travel by more than 200 px. For
        // example, dx = -350 and dy = 80 gives 270 and closes; dx = 250 and dy = 100 gives 150 and
        // does not.
        int dx = (int) (e2.getX() - e1.getX());
        int dy = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (Math.abs(velocityX) > 0) {
                if (e2.getRawY() < screenHeight) {
                    if (Math.abs(dx) - Math.abs(dy) > 200) {
                        finishActi(this, 1);
                        AnimationUtil.setAcitiityAnimation(this,
                                1);
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, even after closing.
        return false;
    }

    @Override
    public void onSuccess(IntegarlAdvDetailEntityData entity) {
        if (entity != null) {
            detailEntity = entity;
            titleText.setText(entity.getDetail().getName());
            // A new WebView is created for each successful load. It is added at index 0, first in
            // the layout's drawing order and so behind the other children.
            webView = new ArticleWebView(this);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.addView(webView, 0);
            // The detail HTML replaces each CMXYNSDI marker in the template.
            webView.loadHtml(htmlTemplate.replace("CMXYNSDI", detailEntity.getDetail()
                    .getDetail()));
            hideBigImage();
        } else {
            // An empty result shows the no-data icon and message on the overlay.
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
        }
    }
}
