/*
 * Shows a looping row of goods cards, each built ahead of time by setGoods. The row holds one
 * inflated card per item plus a copy of the last item at the front and of the first at the back. A
 * card shows the name, stock, limited points price, struck-through original price, thumbnail and a
 * countdown to the item's off time. instantiateItem and destroyItem attach and detach these stored
 * views, and clicks report the index into the data list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.views.TimeTextView;
import com.drabetro.wnnews.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 积分秒杀商品的adapter
 */

public class SeckillGoodsAdapter extends PagerAdapter {
    /**
     * Each entry is a full card view; the pager positions index this list directly.
     */
    private List<View> views = new ArrayList<>();
    private Context context;
    private OnGoodsClickListener listener;

    public SeckillGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Removes the view that instantiateItem returned for this page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    /**
     * setGoods appends, so old cards stay unless this is called first. It does not notify the
     * pager.
     */
    public void clearViews() {
        if (views != null && views.size() != 0) {
            views.clear();
        }
    }


    public void setGoods(List<GoodsEntity> data) {
        // one extra page at each end so the pager can loop
        for (int i = 0; i < data.size() + 2; i++) {
            // With two goods, positions 0 to 3 map to data indices 1, 0, 1, 0. Data must hold at
            // least one item, because position 0 reads index data.size() - 1.
            int _i = i - 1;
            if (i == 0) {
                _i = data.size() - 1;
            } else if (i == data.size() + 1) {
                _i = 0;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.integarl_item_recyclerview, null);
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            TextView numTv = (TextView) view.findViewById(R.id.num);
            TextView priceTv = (TextView) view.findViewById(R.id.seckill_tv_price);
            TimeTextView timeTextView = (TimeTextView) view.findViewById(R.id.seckill_time_tv);
            TextView integarlLogo = (TextView) view.findViewById(R.id.integarl_logo);
            TextView priceTvOriginal = (TextView) view.findViewById(R.id.seckill_tv_price_original);
            TextView integarlLogo2 = (TextView) view.findViewById(R.id.integarl_logo_2);
            ImageView icon = (ImageView) view.findViewById(R.id.seckill_iv_icon);

            GoodsEntity good = data.get(_i);
            // Appending an empty string turns the numeric points value into text.
            priceTv.setText(good.getLimit_integral() + "");   //限量积分
            priceTvOriginal.setText(good.getIntegral() + "");
            // setFlags replaces all paint flags, so anti-aliasing is listed again next to the
            // strike-through.
            priceTvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);    //删除线
            integarlLogo2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);    //删除线

            // Both times stay 0 when either string is missing, which leaves leftTime at 0 and
            // skips the countdown.
            long currentTime = 0;
            long endTime = 0;
            String nowTime = good.getNow_time();
            String offTime = good.getOff_time();
            if (offTime != null && nowTime != null) {
                // Both strings are parsed with the same pattern and locale, so their difference is
                // a plain millisecond span. A parse failure resets both times to 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                try {
                    currentTime = sdf.parse(nowTime).getTime();
                    endTime = sdf.parse(offTime).getTime();
                } catch (ParseException e) {
                    currentTime = 0;
                    endTime = 0;
                    e.printStackTrace();
                }
            }
            // With a now time of 10:00:00 and an off time of 10:05:00, leftTime is 300000 ms. Only
            // a value of exactly 0 leaves the countdown stopped.
            long leftTime = endTime - currentTime;
            timeTextView.setTimes(leftTime);
            if (leftTime != 0) {
                timeTextView.startCountdown();
            }

            AppImageUtils.setNewsItemImage(
                    context, good.getThumb_url(), icon,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);

            nameTv.setText(good.getName());
            // The stock count is placed into the inventory_number string resource through
            // String.format.
            numTv.setText(String.format(context.getString(R.string.inventory_number), good.getInventory()));
            // The data index is captured, not the pager position, so padding cards report the item
            // they copy.
            final int finalI = _i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(finalI);
                    }
                }
            });
            views.add(view);
        }
    }

    public void setOnItemClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsClickListener {
        void onItemClick(int position);
    }
}
