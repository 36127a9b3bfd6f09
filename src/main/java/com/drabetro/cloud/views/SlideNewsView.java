/*
 * Shows news slides in a pager whose height is nine sixteenths of the screen width, with a title,
 * an "index of total" counter and a source tag under it. bindEntity builds one placeholder
 * ImageView per page, hands them and the items to NewsSliderAdapter, installs a page listener and
 * starts auto-scrolling. With more than one item, two extra pages wrap the real ones. When the
 * listener lands on one of them, it maps the position back to a real page. It then posts to the
 * handler, which jumps the pager there without animation and refreshes the text and tag. The view
 * must be constructed before binding, since construction inflates and looks up every child used
 * later.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsSliderAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.HandlerUtil;
import app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideNewsView  extends RelativeLayout {
    private int screenWidth;
    /**
     * Pager page the handler will show: 0 for a single item, otherwise 1..n, where real item index
     * is currentPosition - 1.
     */
    private int currentPosition;
    private CustomIndicator indicator;
    private ChildViewPager viewPager;
    private Context context;
    private List<ImageView> images;
    /**
     * Number of real items shown in the counter and indicator, never including the two wrap pages.
     */
    private int slideCount;
    private TextView slideIndexText, indexTotal, tagText, tagIc;
    private LinearLayout tagContainerLayout, pagerBottom;
    private TextView mHome_indicatortitle;
    private RelativeLayout mHome_bg;
    private View view;
    private SlideNewsEntity slideEntity;
    /**
     * Extra pages added around the real ones when there is more than one item, one before the
     * first and one after the last.
     */
    private int Looppadding = 2;

    /**
     * 更新当前页的标题、页码和标签
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        List<SlideNewItem> titles = (List<SlideNewItem>) msg
                                .obj;
                        // A single item has only page 0, so the title, counter "1/1" and tag all
                        // come from index 0.
                        viewPager.setCurrentItem(0,  false);
                        if (titles != null) {
                            mHome_indicatortitle.setText(titles.get(currentPosition).getTitle());
                        }
                        slideIndexText.setText(""
                                + (currentPosition + 1));
                        indexTotal.setText(""
                                + slideCount);
                        viewPager.setCurrentIt(currentPosition);
                        setTagIcon(titles.get(currentPosition));
                    }

                    break;
                case 1:
                    if (msg.obj != null) {
                        List<SlideNewItem> titles = (List<SlideNewItem>) msg
                                .obj;
                        // Snaps to the mapped real page without animation. For example, with 3
                        // items, leaving page 4 lands on page 1, showing item 0 and counter "1/3".
                        viewPager.setCurrentItem(currentPosition,  false);
                        if (titles != null) {
                            mHome_indicatortitle.setText(titles.get(currentPosition-1).getTitle());
                            slideIndexText.setText(""
                                    + (currentPosition));
                            indexTotal.setText(""
                                    + slideCount);
                            viewPager.setCurrentIt(currentPosition-1);
                            setTagIcon(titles.get(currentPosition-1));
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Items with a nonzero poster id get tag id -2 instead of their appid, so both cases share
     * setNewsItemTag.
     */
    private void setTagIcon(SlideNewItem slideNewItem) {
        if(slideNewItem == null){
            return;
        }
        if( slideNewItem.getPoster_id()!=0 ){
            setTagImage(-2);
        }else{
            setTagImage(slideNewItem.getAppid());
        }

    }
    /**
     * The three tag views are made visible before delegating, so a tag hidden earlier reappears on
     * every page change.
     */
    private void setTagImage(int appid) {
        tagText.setVisibility(VISIBLE);
        tagIc.setVisibility(VISIBLE);
        tagContainerLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagContainerLayout,tagText,tagIc,appid, R.color.color_ffffff);
    }



    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private List<SlideNewItem> titles;

        private PageChangeListener(List<SlideNewItem> titles) {
            this.titles = titles;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * With n items there are n + 2 pages. Page 0 mirrors the last item and maps to n, and page
         * n + 1 mirrors the first and maps to 1. For example, with n = 3, page 0 becomes 3 and
         * page 4 becomes 1, and pages 1 to 3 keep their number.
         */
        public void onPageSelected(int position) {
            currentPosition = position;
            if(titles.size() == 1){//只有一张图片的时候
                HandlerUtil.sendMessages(handler, 0, 0, titles);
            }else{
                if (currentPosition == 0) {
                    currentPosition = titles.size();
                }else if(position == titles.size()+1){
                    currentPosition = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, titles);
            }

        }
    }

    /**
     * Reports whether any page images exist, true once bindEntity has built at least one page.
     */
    public boolean getSlideCount() {

        return images != null && images.size()>0;
    }

    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    /**
     * view is this layout itself, since inflating with this as root attaches and returns it. Index
     * 0 puts it behind the parent's other children.
     */
    public void setParentView(RelativeLayout parent){
        parent.addView(view, 0);
    }

    public void setSingleTouchListener(final ChildViewPager.OnSingleTouchListener singleTouchListener) {
        if (singleTouchListener != null) {
            viewPager.setOnSingleTouchListener(singleTouchListener);
        }
    }

    public void setVisibile(boolean visibiltity){
        if(visibiltity){
            mHome_bg.setVisibility(VISIBLE);
        }else{
            mHome_bg.setVisibility(GONE);
        }
    }


    /**
     * Integer math sizes the pager. A 1080 px width gives 1080 * 9 / 16 = 607 px height. The
     * background stays hidden until bindEntity finds items.
     */
    private void initView(final Context context) {
        initState(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        view = LayoutInflater.from(context).inflate(R.layout.view_indicator, this);
        mHome_bg = view.findViewById(R.id.mHome_bg);
        viewPager = view.findViewById(R.id.mHome_viewpager);
        pagerBottom = view.findViewById(R.id.pager_bottom);
        tagText = view.findViewById(R.id.mHome_tag);
        tagIc = view.findViewById(R.id.mHome_tag_ic);
        tagContainerLayout = view.findViewById(R.id.mHome_tag_ll);
        RelativeLayout.LayoutParams param = (LayoutParams) viewPager.getLayoutParams();
        param.width = screenWidth;
        param.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(param);
        slideIndexText = (TextView) view.findViewById(R.id.three_slideindex);
        indexTotal = (TextView) view.findViewById(R.id.three_index);
        indicator = view.findViewById(R.id.mHome_indicator);
        mHome_indicatortitle = view.findViewById(R.id.mHome_indicatortitle);
        setVisibile(false);

    }



    /**
     * Unlike the boolean overload, this toggles the pager and its bottom bar rather than the
     * background container.
     */
    public void setVisibile(int visibiltity){
        viewPager.setVisibility(visibiltity);
        pagerBottom.setVisibility(visibiltity);
    }

    private void initState(Context context) {
        this.context = context;
        images = new ArrayList<ImageView>();
    }

    /**
     * Every constructor runs initView, so the child views are found before any public method uses
     * them.
     */
    public SlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void addHeader(ListView listView) {
        listView.addHeaderView(view);
    }

    /**
     * Null, missing or empty lists hide the background and return before slideEntity is replaced,
     * so the previous entity stays reported.
     */
    public void bindEntity(ListView listView, final SlideNewsEntity entity) {
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0){
            setVisibile(false);
            return;
        }else{
            setVisibile(true);
        }
        slideEntity = entity;
        List<SlideNewItem> titles = entity.getLists();

        // A rebind drops the old pages and indicator dots first.
        if (images != null) {
            images.clear();
        }
        if (indicator != null) {
            indicator.removeAllViews();
        }

        // One item gets one page starting at 0. Otherwise 3 items give 5 pages, and the start is
        // page 1, the first real item.
        int pageCount = 0;
        if(titles.size() == 1){//只有一张图片的时候
            pageCount = titles.size();
            currentPosition = 0;
        }else{
            pageCount = titles.size() + Looppadding;
            currentPosition = 1;
        }
        for (int i = 0; i < pageCount; i++) {
            /**
             * 显示图片
             */
            ImageView view = new ImageView(context);
            // Pages start as plain placeholders scaled to fill. What they display beyond that is
            // left to NewsSliderAdapter.
            view.setBackgroundResource(R.drawable.loading_top_default_bg);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            images.add(view);
        }

        NewsSliderAdapter adapter = new NewsSliderAdapter(images, titles);
        viewPager.setAdapter(adapter);
        // A new listener per bind captures this bind's items, so page mapping always uses the
        // current list size.
        viewPager.setOnPageChangeListener(new PageChangeListener(titles));

        if(titles.size() == 1){//只有一张图片的时候
            slideCount = images.size();
            indicator.setCount(slideCount);
            viewPager.setTopNum(slideCount);
            HandlerUtil.sendMessages(handler, 0, 0,titles);
        }else{
            // Strips the two wrap pages, so 5 pages give a count of 3.
            slideCount = images.size() - Looppadding;
            indicator.setCount(slideCount);
            viewPager.setTopNum(slideCount);
            HandlerUtil.sendMessages(handler, 1, 0,titles);
        }



        // The delay is qtime times 1000, cast to long, so a qtime of 3 gives 3000.
        startScrollDelayed((long) (entity.getQtime()*1000));
    }

    public SlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    public void stopScroll() {
        if (viewPager != null) {
            viewPager.pauseAutoScroll();
        }
    }

    private void startScrollDelayed(long time) {
        if (viewPager != null) {
            viewPager.startAutoScroll(time);
        }
    }

    public void startScroll(){
        if (viewPager != null) {
            viewPager.resumeAutoScroll();
        }
    }

}
