/*
 * Fetches one platform's detail for the signed-in member and, once it arrives, puts a
 * PlatformDetailFragment on screen in place of the title bar and the loading panel. initData reads
 * the member id and the "accountid" extra, initView binds the title bar and the loading panel, and
 * afterViewInit starts the first request. A loading flag allows only one request at a time.
 * showLoadState clears that flag and shows either a progress bar or a tappable image, and tapping
 * the image runs loadData again. The last request handle is handed to cancleApiRequest in
 * onDestroy.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.app.core.api.CloudApiRequest;
import app.callback.PlatformMainCallback;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.fragments.PlatformDetailFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;

public class PublicPlatformDetailActivity extends BaseFragmentActivity {


    /**
     * 标题管理
     */
    private RelativeLayout titleLayout;

    private TextView backButton;

    /**
     * Cached by getMemberId from the saved account; stays null when no account is saved, and that
     * null is then passed to the request.
     */
    private String memberId;

    private String accountId;

    /**
     * 加载失败管理
     */
    private RelativeLayout loadingLayout;
    private TextView loadMoreText;
    private ImageView loadMoreImage;
    private ProgressBar loadMoreProgress;


    /**
     * 加载管理
     */
    private boolean loading;


    /**
     * Handle of the latest detail request, overwritten by each loadData call and handed to
     * cancleApiRequest when the screen is destroyed.
     */
    private RequestHandle requestHandle;


    /**
     * Returns the cached id when set; otherwise reads it from the stored AccountEntity and caches
     * it, or returns null when there is no account.
     */
    private String getMemberId() {
        if (memberId != null)
            return memberId;
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null) {
            memberId = accountEntity.getMemberid();
        }
        return memberId;
    }


    private void loadData() {
        // Only showLoadState resets the flag, and both failure paths reach it. The success path
        // never resets it, so once a load succeeds, later calls return here at once.
        if (loading) return;
        loading = true;
        // Passes the member id, the fixed arguments 1 and 20, the account id and an empty string,
        // with a callback that updates this screen.
        requestHandle = CloudApiRequest.getInstance().requestPlatformDetail(PublicPlatformDetailActivity.this, memberId, 1, 20, accountId, "", new PlatformMainCallback() {
            @Override
            public void onLoaded(final PlatformMainEntity entity) {
                // A null entity is treated as a failure but shows no toast; only onFailure goes
                // through showLoadFailure, which also shows a toast.
                if (entity != null) {
                    loadingLayout.setVisibility(View.GONE);
                    showPlatformDetail(entity);
                } else {
                    showLoadState(getString(R.string.load_fail), R.drawable.loading_cup);
                }
            }

            @Override
            public void onFailure(String strResult) {
                // The toast and the panel text both use load_fail; the panel then shows the
                // loading_cup image, which can be tapped to retry.
                showLoadFailure(R.string.load_fail, R.string.load_fail);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_detail;
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = getMemberId();
        // Null when the starting intent has no "accountid" extra.
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void initView() {
        loadingLayout = findView(R.id.listrela);
        loadMoreImage = findView(R.id.add_load_image);
        // Tapping this image reaches onClick, which retries the load.
        loadMoreImage.setOnClickListener(this);
        loadMoreProgress = findView(R.id.add_load_progress);
        loadMoreText = findView(R.id.add_load_text);
        // The panel reads as "loading" until the first result or failure changes it.
        loadMoreText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
        //标题区域
        titleLayout = findView(R.id.title_rl_layout);
        backButton = findView(R.id.tx_indicatorback);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorback:
                finish();
                AnimationUtil.setAcitiityAnimation(this, 1);
                break;
            case R.id.add_load_image:
                // Switching to the spinner first also clears the loading flag inside
                // showLoadState, so the loadData call below is not ignored.
                showLoadState(getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadData();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, requestHandle);
    }

    private void showPlatformDetail(PlatformMainEntity entity) {
        // Hides this activity's own title bar once the fragment takes over the screen.
        titleLayout.setVisibility(View.GONE);
        PlatformDetailFragment fragment = new PlatformDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlatformMainEntity", entity);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.platform_detail_home, fragment);
        // commitAllowingStateLoss lets the replace run even if the callback arrives after the
        // activity state was saved, where commit would throw; the change can then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    private void showLoadFailure(int toastResId, int loadingResId) {
        ToastUtils.show(this, getString(toastResId));
        showLoadState(getString(loadingResId), R.drawable.loading_cup);
    }

    /**
     * Despite its name, resId takes the resolved text. R.drawable.loading shows the progress bar
     * and hides the image; any other drawable is shown in the image view instead.
     */
    private void showLoadState(String resId, int drawableId) {
        loading = false;
        loadingLayout.setVisibility(View.VISIBLE);
        if (drawableId == R.drawable.loading) {
            loadMoreProgress.setVisibility(View.VISIBLE);
            loadMoreImage.setVisibility(View.GONE);
        } else {
            loadMoreImage.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreImage.setImageResource(drawableId);
        }
        loadMoreText.setText(resId);
    }
}
