/*
 * Shows the member's points, an optional banner and a grid of redeemable goods, all from one mall
 * request. onResume issues that request each time the screen comes forward, cancelling any earlier
 * one. The response fills creditText, goodsAdapter and bannerView and is kept in mall for the
 * banner click. Tapping a good, the banner, sign-in or the exchange record opens another screen;
 * the last two go through startForMember, which sends a guest to login first.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.IntegralGoodsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城：显示我的积分、活动图和可兑换的商品；签到和兑换记录需先登录。回到本页时重新加载
 */
public class IntegarlMallActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView creditText;
    private ImageView bannerView;
    private IntegralGoodsAdapter goodsAdapter;
    /**
     * Last loaded response; the banner click reads its first flash entry.
     */
    private MallIndex mall;
    /**
     * Handle of the pending mall request, kept so the next onResume and onDestroy can cancel it.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_integarl_mall;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goodsAdapter = new IntegralGoodsAdapter();
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.integarl_mall);
        creditText = findView(R.id.mall_credit);
        findView(R.id.mall_sign).setOnClickListener(this);
        findView(R.id.mall_record).setOnClickListener(this);
        bannerView = findView(R.id.mall_banner);
        bannerView.setOnClickListener(this);
        GridView goodsGrid = findView(R.id.mall_goods);
        goodsGrid.setAdapter(goodsAdapter);
        goodsGrid.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling before re-requesting keeps at most one mall load tracked, and points are
        // reloaded each time the user returns from sign-in or an exchange.
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestIntegarlMall(AccountUtils.getMemberId(this), MallIndex.class, new CmsSubscriber<MallIndex>(this) {
            @Override
            public void onSuccess(MallIndex index) {
                mall = index;
                // The points label is the integral string immediately followed by the number, with
                // no separator added here.
                creditText.setText(getString(R.string.integral) + index.getCredits());
                goodsAdapter.initItems(IntegarlMallActivity.this, index.getGoods());
                // A null or empty flash list hides the banner; otherwise only the first entry's
                // thumbnail is shown.
                boolean hasFlash = index.getFlash() != null && !index.getFlash().isEmpty();
                bannerView.setVisibility(hasFlash ? View.VISIBLE : View.GONE);
                if (hasFlash) {
                    imageLoader.displayImage(index.getFlash().get(0).getThumb(), bannerView);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped good's goods_id is the only data passed to the detail screen.
        startActivity(new Intent(this, IntegarlGoodDetailActivity.class).putExtra("goods_id", goodsAdapter.getItem(position).getGoods_id()));
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.mall_sign:
                startForMember(MyBuDingActivity.class, LoginType.MYBUDING);
                break;
            case R.id.mall_record:
                startForMember(MyExchangeActivity.class, LoginType.MYEXCHANGE);
                break;
            case R.id.mall_banner:
                // Uses the first flash entry, the same one whose thumbnail the banner shows.
                startActivity(new Intent(this, IntegarlAdvDetailItemActivity.class).putExtra("flash_id", mall.getFlash().get(0).getFlash_id()));
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }
    }

    /**
     * Guests get the login screen tagged with loginType and the target is not opened; members open
     * it with their member id passed as bind_id.
     */
    private void startForMember(Class<?> screen, LoginType loginType) {
        if (!ActivityUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, loginType);
            return;
        }
        startActivity(new Intent(this, screen).putExtra("bind_id", AccountUtils.getMemberId(this)));
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding mall request as the screen goes away.
        cancelApiRequest(request);
    }

    /**
     * app/mall index 的应答
     */
    public static class MallIndex implements Serializable {
        private static final long serialVersionUID = 1L;
        private int credits;
        private List<GoodsEntity> goods;
        private List<Flash> flash;

        public int getCredits() {
            return credits;
        }

        public void setCredits(int credits) {
            this.credits = credits;
        }

        public List<GoodsEntity> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsEntity> goods) {
            this.goods = goods;
        }

        public List<Flash> getFlash() {
            return flash;
        }

        public void setFlash(List<Flash> flash) {
            this.flash = flash;
        }
    }

    /**
     * One banner entry: flash_id is passed to the detail screen under the same key, and thumb is
     * the image URL loaded into bannerView.
     */
    public static class Flash implements Serializable {
        private static final long serialVersionUID = 1L;
        private String flash_id;
        private String thumb;

        public String getFlash_id() {
            return flash_id;
        }

        public void setFlash_id(String flash_id) {
            this.flash_id = flash_id;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
