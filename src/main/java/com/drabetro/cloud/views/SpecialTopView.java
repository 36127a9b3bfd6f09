/*
 * Shows a header carousel of special-topic slides in a 16:9 pager, with a title, a page counter
 * and a tag. setData rebuilds the pager with one ImageView per page and starts auto scrolling.
 * When there is more than one slide, it adds an extra page at each end so the carousel can loop.
 * The initial load and every page change go through the handler, which repositions the pager
 * without animation and refreshes the title, counter and tag from the current slide.
 * currentPosition is the state shared by the page listener and the handler. With several slides it
 * is a pager index one higher than the slide index.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.SpecialPicAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.HandlerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopView extends RelativeLayout {

    private ChildViewPager pager;
    private TextView tagView;
    private TextView tagIconView;
    private LinearLayout tagLayout;

    private TextView titleView;
    private TextView slideIndexView;
    private TextView indexView;
    private SpecialPicAdapter adapter;
    private List<ImageView> imageViews;
    private Context context;
    /**
     * 图片滚动当前图片下标
     */
    private int currentPosition;
    private int screenWidth;
    private List<SpecialSlideEntity> slideEntities = null;

    /**
     * Number of real slides, shown as the counter's total; it never counts the two extra end
     * pages.
     */
    private int totalCount;

    /** 多张图片时首尾各多一页，用于循环轮播 **/
    private int extraPageCount = 2;
    /**
     * Set only by the String constructor; initView recolors the title when it equals "personal".
     */
    private String type;

    public SpecialTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void setTagImage(int appid) {
        tagView.setVisibility(View.VISIBLE);
        tagIconView.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(),tagLayout, tagView, tagIconView, appid, R.color.color_ffffff);
    }

    public void setSingleTouchListener(ChildViewPager.OnSingleTouchListener singleTouchListener) {
        if (singleTouchListener != null) {
            pager.setOnSingleTouchListener(singleTouchListener);
        }
    }

    private void initView(Context context) {
        this.context = context;
        imageViews = new ArrayList<ImageView>();
        slideEntities = new ArrayList<SpecialSlideEntity>();
        View layout = LayoutInflater.from(context).inflate(R.layout.view_news_item_style7, null);
        pager = (ChildViewPager) layout.findViewById(R.id.header_viewpager);
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        // The cast to RelativeLayout params means the pager's parent inside the inflated layout
        // must be a RelativeLayout.
        LayoutParams params = (LayoutParams) pager.getLayoutParams();
        params.width = screenWidth;
        // Keeps a 16:9 frame using integer math; for example, a 1080 px wide screen gives 1080 * 9
        // / 16 = 607 px of height.
        params.height = params.width * 9 / 16;
        pager.setLayoutParams(params);
        titleView = (TextView) layout.findViewById(R.id.special_news_item_title);
        if ("personal".equals(type))titleView.setTextColor(this.context.getResources().getColor(R.color.color_fFFFF));
        slideIndexView = (TextView) layout.findViewById(R.id.three_slideindex);
        indexView = (TextView) layout.findViewById(R.id.three_index);
        tagView = (TextView) layout.findViewById(R.id.mHome_tag);
        tagIconView = (TextView) layout.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) layout.findViewById(R.id.mHome_tag_ll);
        // Every page selection is routed through the handler, so the title and counter always
        // follow the pager.
        pager.setOnPageChangeListener(new PageChangeListener());
        this.addView(layout);
    }

    public SpecialTopView(Context context, String homeSlow) {
        super(context);
        // Assigned before initView so that the "personal" color check there can see it; the other
        // constructors leave type null.
        this.type = homeSlow;
        initView(context);
    }

    public SpecialTopView(Context context) {
        super(context);
        initView(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A null list leaves the current content as it is; otherwise the slide list is replaced and
     * every page view is rebuilt with the placeholder background.
     */
    public void setData(List<SpecialSlideEntity> entities, long autoScrollTime) {

        /**设置数据之前，先将数据清空**/
        if (entities == null) {
            return;
        }
        imageViews.clear();
        slideEntities.clear();
        slideEntities.addAll(entities);

        int size = slideEntities.size();

        // With three slides, the pager gets 3 + 2 = 5 pages, where pages 0 and 4 are the end
        // copies, and it starts on page 1, the first real slide.
        if (size == 1) {
            currentPosition = 0;
        } else {
            size = size + extraPageCount;
            currentPosition = 1;
        }
        pager.startAutoScroll(autoScrollTime);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
        // The title is shown right away from the first slide, before the handler's refresh runs.
        titleView.setText(slideEntities.get(0).getTitle());
        adapter = new SpecialPicAdapter(imageViews, slideEntities, ImageLoader.getInstance());
        pager.setAdapter(adapter);

        // Both branches leave totalCount equal to the slide count: 1 for a single slide, or 5 - 2
        // = 3 in the three-slide example.
        if (slideEntities.size() == 1) {
            totalCount = imageViews.size();
            // Message code 0 picks the handler's single-slide case; code 1 below picks the looped
            // case.
            HandlerUtil.sendMessages(handler, 0, 0, slideEntities);
        } else {
            totalCount = imageViews.size() - extraPageCount;
            HandlerUtil.sendMessages(handler, 1, 0, slideEntities);
        }
        pager.setTopNum(totalCount);
    }

    /*
     * 开启自动轮播
     */
    public void startAutoScroll() {
        if (pager != null) {
            pager.resumeAutoScroll();
        }
    }

    /*
    * 停止自动轮播
    */
    public void stopAutoScroll() {
        if (pager != null) {
            pager.pauseAutoScroll();
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj == null) {
                        return;
                    }
                    List<SpecialSlideEntity> entities = (List<SpecialSlideEntity>) msg.obj;
                    //设置调整位置
                    pager.setCurrentItem(0, false);

                    // 刷新最上面的标题和导航
                    if (entities != null) {
                        // With a single slide the pager index equals the slide index, so the
                        // counter shows index + 1.
                        slideIndexView.setText("" + (currentPosition + 1));
                    }
                    indexView.setText("" + totalCount);
                    titleView.setText(slideEntities.get(currentPosition).getTitle());
                    pager.setCurrentIt(currentPosition);
                    setTagImage(entities.get(currentPosition).getAppid());
                    break;
                case 1:
                    if (msg.obj == null) {
                        return;
                    }
                    List<SpecialSlideEntity> chSummitEntities = (List<SpecialSlideEntity>) msg.obj;
                    //设置调整位置
                    pager.setCurrentItem(currentPosition, false);

                    if (chSummitEntities != null) {
                        // In looped mode the pager index is already one higher than the slide
                        // index, so it is shown as it is. currentPosition - 1 then gives the slide
                        // used for the title, pager and tag: with three slides, page 3 shows "3"
                        // and slide 2's title.
                        slideIndexView.setText("" + currentPosition);
                    }
                    indexView.setText("" + totalCount);
                    titleView.setText(slideEntities.get(currentPosition - 1).getTitle());
                    pager.setCurrentIt(currentPosition - 1);
                    setTagImage(chSummitEntities.get(currentPosition - 1).getAppid());
                    break;

            }

        }
    };

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Runs on every page selection, including the jump the handler itself makes with
         * setCurrentItem.
         */
        public void onPageSelected(int position) {
            currentPosition = position;

            //只有一张图片时没有首尾附加页
            if (slideEntities.size() == 1) {
                HandlerUtil.sendMessages(handler, 0, 0, slideEntities);
            } else {
                //滑到首个附加页时跳到最后一张图片，滑到末尾附加页时跳回第一张图片

                if (currentPosition == 0) {
                    // Landing on the first end copy maps to the last real slide; with three
                    // slides, page 0 becomes page 3, and the handler jumps there without
                    // animation.
                    currentPosition = slideEntities.size();
                } else if (position == slideEntities.size() + 1) {
                    // Landing on the last end copy, page 4 in the three-slide example, maps back
                    // to page 1.
                    currentPosition = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, slideEntities);
            }
        }
    }
}
