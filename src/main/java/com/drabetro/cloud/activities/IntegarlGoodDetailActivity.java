/*
 * Shows one points-shop item, fetched by the "goods_id" extra, and lets a logged-in member start
 * redeeming it. afterViewInit applies the theme colour, wires the buttons and calls
 * loadGoodsDetail. That callback fills the views and swaps the loading overlay for the main
 * layout, or shows a no-data or failure state with a retry image. The exchange button sends users
 * without an account to login. Otherwise it asks the server whether the member may redeem the item
 * and, if so, opens the address screen with the member id, item id, limit flag and the "statement"
 * extra.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ResultEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cytero.librarys.utils.ToastUtils;

/**
 * 积分商品详情
 *
 *
 */
public class IntegarlGoodDetailActivity extends BaseActivity {

    /**
     * 图片详情
     */
    private ImageView iconView;
    /**
     * 商品名称
     */
    private TextView nameView;
    /**
     * 库存数量
     */
    private TextView soldCountView;
    /**
     * 价格
     */
    private TextView priceView;
    /**
     * 原价
     */
    private TextView originalPriceView;
    /**
     * 兑换地点
     */
    private TextView placeView;
    /**
     * 使用规则
     */
    private TextView ruleView;
    /**
     * 兑换说明
     */
    private TextView noteView;
    /**
     * 兑换按钮
     */
    private TextView confirmButton;
    /**
     * 商品详情请求实体
     */
    private GoodsDetailEntityData goodsDetail;
    /**
     * Shown only once a detail with goods data has arrived.
     */
    private LinearLayout mainView;
    /**
     * 商品id
     */
    private String goodsId;
    /**
     * 加载状态界面
     */
    private RelativeLayout emptyLayout;
    /**
     * Overlay parts driven by showLoadState: the message, the retry image and the spinner.
     */
    private TextView loadText;
    private ImageView reloadImage;
    private ProgressBar loadProgress;
    /**
     * 当前登录用户实体
     */
    private AccountEntity account;
    /**
     * 商品注意事项信息
     */
    private String statement;
    //返回按钮
    private TextView backView;
    //中间标题
    private TextView titleView;
    //顶部标题栏
    private RelativeLayout titleLayout;
    /**
     * Client of the most recent detail request. The exchange check is not kept here, so onDestroy
     * cancels only the detail load.
     */
    private OpenCmsClient requestClient;
    /**
     * Divider lines tinted with the theme colour in afterViewInit.
     */
    private View lineTheme;
    private View lineTheme1;

    @Override
    protected void afterViewInit() {

        // The theme colour is applied to the title bar and both divider lines.
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        lineTheme.setBackgroundColor(ActivityUtils.getThemeColor(this));
        lineTheme1.setBackgroundColor(ActivityUtils.getThemeColor(this));
        // 设置返回键
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        // The button's background must be a GradientDrawable for this cast; otherwise a
        // ClassCastException stops the setup.
        GradientDrawable drawable = (GradientDrawable) confirmButton.getBackground();
        drawable.setColor(getResources().getColor(R.color.color_f5a623));
        //设置兑换按钮
        confirmButton.setOnClickListener(this);
        //设置点击刷新
        reloadImage.setOnClickListener(this);
        //加载商品详情
        loadGoodsDetail();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Either extra may be null. statement is only echoed into the note view and forwarded to
        // the address screen.
        goodsId = getIntent().getStringExtra("goods_id");
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadText = (TextView) findView(R.id.add_load_text);
        reloadImage = (ImageView) findView(R.id.add_load_image);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);

        titleLayout = (RelativeLayout) findView(R.id.title_layout);

        // The view with the right-indicator id serves as the back button here, handled in onClick.
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);

        titleView = (TextView) findView(R.id.tx_indicatorcentra);
        titleView.setText(getResources().getString(R.string.goods_detail_info));

        iconView = (ImageView) findView(com.drabetro.wnnews.R.id.icon);
        nameView = (TextView) findView(R.id.tv_name);
        soldCountView = (TextView) findView(R.id.tv_num_onsold);
        priceView = (TextView) findView(R.id.tv_price);
        originalPriceView = (TextView) findView(R.id.tv_price_origin);
        placeView = (TextView) findView(R.id.gooddetail_tv_place);
        ruleView = (TextView) findView(R.id.gooddetail_tv_rule);
        noteView = (TextView) findView(R.id.gooddetail_tv);
        confirmButton = (TextView) findView(R.id.gooddetail_tv_confirm);
        lineTheme1 = findView(R.id.line_theme1);
        lineTheme = findView(R.id.line_theme);
        TextView tvIcon = (TextView) findView(R.id.icon_integarl);
        mainView = (LinearLayout) findView(R.id.main);
    }

    @Override
    public void onClick(View v) {
        // Login state is read again on every click, so a login completed elsewhere counts on the
        // next tap.
        account = AccountUtils.getAccountEntity(activity);
        switch (v.getId()) {
            case R.id.tx_indicatorright:

                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                //分享
                ShareSDKUtils.showShare(this, false, null, goodsDetail.getSetting().getDescription(), goodsDetail.getShare().getLink(), goodsDetail.getShare().getImg_url(), goodsDetail.getShare().getTitle());
                break;
            case R.id.gooddetail_tv_confirm:// 兑换
                if (account == null) {
                    ActivityUtils.startLoginActivity(activity, LoginType.GOODDETAIL);
                } else {
                    // Server check before redeeming. Only a ResultEntity whose state is true leads
                    // on to the address screen; otherwise its error text is toasted.
                    CTMediaCloudRequest.getInstance().integarlGoodsCanExchange(account.getMemberid(), goodsDetail.getGoods_detail().getGoods_id(), String.class, new CmsSubscriber<String>(activity) {
                        @Override
                        public void onSuccess(String resultEntity) {
                            try {
                                ResultEntity entity = FastJsonTools.createJsonBean(resultEntity, ResultEntity.class);
                                if (entity.isState()) {
                                    openAddressActivity(account.getMemberid(), goodsDetail.getGoods_detail().getGoods_id(), goodsDetail.getGoods_detail().getIslimit());
                                } else {
                                    ToastUtils.show(activity, entity.getError());
                                }
                            } catch (Exception e) {
                                // Any parse or handling error is rethrown as a fastjson
                                // JSONException carrying the original message.
                                throw new JSONException(e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Network or server failure text is shown as received.
                            ToastUtils.show(activity, msg);
                        }

                    });
                }
                break;

            case R.id.add_load_image:// 点击刷新
                // Retry: the spinner shows on the overlay, then a new request replaces
                // requestClient.
                showLoadState(R.drawable.loading, R.string.loading);
                loadGoodsDetail();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request held in requestClient.
        cancelApiRequest(requestClient);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goodsdetails_fragment;
    }


    /**
     * Toasts the given message and leaves the overlay in its failure state with the retry image.
     */
    private void showLoadError(int resId) {
        ToastUtils.show(activity, activity.getString(resId));
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    private void loadGoodsDetail() {
        // Replaces requestClient with the new request; the callbacks write into the views found in
        // initView.
        requestClient = CTMediaCloudRequest.getInstance().requestIntegarlGoodsDetail(goodsId, GoodsDetailEntityData.class, new CmsSubscriber<GoodsDetailEntityData>(IntegarlGoodDetailActivity.this) {
            @Override
            public void onSuccess(GoodsDetailEntityData goodsDetailEntityData) {
                if (goodsDetailEntityData != null) {
                    // Kept even when goods data is missing, so the share and exchange handlers
                    // read this latest response.
                    goodsDetail = goodsDetailEntityData;
                    if (goodsDetailEntityData.getGoods_detail() != null) {
                        AppImageUtils.setNewsItemImage(activity, goodsDetailEntityData.getGoods_detail().getThumb_url(), iconView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
                        nameView.setText(goodsDetailEntityData.getGoods_detail().getName());
                        // The stock line is the inventory label followed directly by the count.
                        soldCountView.setText(getString(R.string.inventory) + goodsDetailEntityData.getGoods_detail().getInventory());
                        // The price depends on islimit: 1 shows limit_integral, 0 shows integral,
                        // and any other value leaves the previous text. For example, islimit 1
                        // with limit_integral "300" shows 300.
                        if (goodsDetailEntityData.getGoods_detail().getIslimit() == 1) {
                            priceView.setText(goodsDetailEntityData.getGoods_detail().getLimit_integral());
                        } else if (goodsDetailEntityData.getGoods_detail().getIslimit() == 0) {
                            priceView.setText(goodsDetailEntityData.getGoods_detail().getIntegral());
                        }
                        // The market price is prefixed with a yuan sign.
                        originalPriceView.setText("￥" + goodsDetailEntityData.getGoods_detail().getMarket_price());
                        ruleView.setText(goodsDetailEntityData.getGoods_detail().getRules());
                        // The item's note field fills the place view, while the statement extra
                        // fills the note view.
                        placeView.setText(goodsDetailEntityData.getGoods_detail().getNote());
                        noteView.setText(statement);
                        // Success swaps the overlay out for the main content.
                        mainView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        // A response without goods_detail and a null response both end in the
                        // no-data state.
                        emptyLayout.setVisibility(View.VISIBLE);
                        showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure shows two toasts in turn: the generic data-failed text, then the server
                // message.
                showLoadError(R.string.dataisfail);
                ToastUtils.show(activity, msg);
            }
        });
    }

    /**
     * 进入收货地址页面
     *
     * @param memberid
     * @param goodsId
     * @param islimit
     */
    private void openAddressActivity(String memberid, String goodsId, int islimit) {
        // Extras keyed bind_id, good_id, islimit and statement carry the member id, item id, limit
        // flag and statement text.
        Intent it = new Intent(this, GoodDetailAdressActivity.class);
        it.putExtra("bind_id", memberid);
        it.putExtra("good_id", goodsId);
        it.putExtra("islimit", islimit);
        it.putExtra("statement", statement);
        startActivity(it);
    }

    /**
     * 显示加载状态
     *
     * @param drawId 图片资源
     * @param msgId  文字说明
     */
    private void showLoadState(int drawId, int msgId) {
        // The overlay is always made visible. The loading drawable selects the spinner; any other
        // drawable is shown in the retry image.
        emptyLayout.setVisibility(View.VISIBLE);
        loadText.setText(msgId);
        if (drawId == R.drawable.loading) {
            reloadImage.setVisibility(View.GONE);
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.GONE);
            reloadImage.setImageResource(drawId);
            reloadImage.setVisibility(View.VISIBLE);
        }
    }
}
