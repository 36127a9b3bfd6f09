/*
 * Shows a special-topic page built from the NewItem passed in the intent under "entity". The item
 * goes to a NewsSpecialFragment in special_frame and to a bottom bar that is bound but has its
 * views hidden. The fragment reports share data back through updateShareInfo, which builds a
 * NewsDetailEntity for the bar, and the title's share button opens the bar's share menu. Pause,
 * resume and destroy are passed on to the fragment's video handling.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.fragments.NewsSpecialFragment;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class SpecialItemActivity extends BaseFragmentActivity implements NewsSpecialFragment.ShareInfoListener {


    private RelativeLayout titleLayout;
    private TextView backButton, closeText, titleText;
    private ImageView shareButton;
    private NewsSpecialFragment specialFragment;
    private NewItem newsItem;
    private NewsDetailEntity detailEntity;
    private NewsDetailBottomViewNew bottomView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        newsItem = (NewItem) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        closeText = findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(getResources().getString(R.string.special));
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        shareButton = findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.ic_share);
        shareButton.setOnClickListener(this);

        bottomView = findView(R.id.newsdetail_bottom_layout);
        bottomView.bindItem(newsItem);
        // The bar is bound to the item but its views are hidden; here it serves the share menu and
        // share callbacks.
        bottomView.hideBottomViews();
        setupBottomView();
    }

    private void setupBottomView() {
        // BottomListener is an inner class of the bar, so an instance needs the bottomView.new
        // form.
        NewsDetailBottomViewNew.BottomListener listener = bottomView.new BottomListener() {
            @Override
            public void onShareRequested() {
                // Runs only after a share request, by which point afterViewInit has created
                // specialFragment.
                specialFragment.refreshWithDelay();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_special;
    }

    @Override
    protected void afterViewInit() {
        // Created here, after initView, and given the same item under "entity".
        specialFragment = new NewsSpecialFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItem);
        specialFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.special_frame, specialFragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                bottomView.showShareMenu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover lifecycle calls that arrive before afterViewInit has created the
        // fragment.
        if (specialFragment != null) {
            specialFragment.releaseResources();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (specialFragment != null) {
            specialFragment.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (specialFragment != null) {
            specialFragment.resumeVideo();
        }
    }

    @Override
    public void updateShareInfo(String contentId, String shareUrl, String summary, String shareImage, String title) {
        try {
            detailEntity = new NewsDetailEntity();
            detailEntity.setTitle(title);
            // contentId must be numeric: a null or non-numeric id throws here, the catch ignores
            // it, and the bar is not rebound.
            detailEntity.setContentid(Integer.parseInt(contentId));
            detailEntity.setShare_url(shareUrl);
            detailEntity.setSummary(summary);
            detailEntity.setShare_image(shareImage);
            // The share image also serves as the thumbnail.
            detailEntity.setThumb(shareImage);
            // The bar gets the new entity and the ll_special view, with null as its first
            // argument.
            bottomView.bindDetail(null, detailEntity,findView(R.id.ll_special));
        } catch (Exception e) {

        }
    }
}
