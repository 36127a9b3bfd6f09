/*
 * Binds the rows of sub-categories the user can subscribe to. Each row shows a name, an optional
 * description, an icon, a coloured background and a new badge for entries created within the last
 * seven days. In normal mode the state button toggles isuse between -1 and 0, restyles itself and
 * posts an EBCategoryEntity on the default EventBus. In edit mode it collapses the row with a 300
 * ms animation, then removes the entry, notifies the MenuChangeListener and posts an event. Each
 * row carries an IndicatorViewHolder tag whose removed flag keeps collapsed views from being
 * recycled.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuChangeListener;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 子栏目适配器
 */
public class MenuChildAdapter extends ListAdapter2<MenuChildEntity> {
    /**
     * Set at construction; decides whether tapping the state button toggles the subscription or
     * removes the row.
     */
    private boolean editMode = false;
    private MenuChangeListener listener;
    private int themeColor;

    public MenuChildAdapter(Context context, List<MenuChildEntity> items) {
        themeColor = ActivityUtils.getThemeColor(context);
        initItems(context, items);
    }

    public MenuChildAdapter(Context context, List<MenuChildEntity> items, boolean editMode) {
        themeColor = ActivityUtils.getThemeColor(context);
        this.editMode = editMode;
        initItems(context, items);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        // A null convertView, or one whose holder is marked removed, is re-inflated, because a
        // collapsed view is left GONE with a shrunken height and would not display if reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect, parent,
                    false);
            bindViewHolder(convertView);
        }
        // return the viewholder found or create a viewholder from the newly inflated view
        else {
            //After removal, the row underneath can reuse the old view but should not.
            // checking for the custom tag can help.
            if (((IndicatorViewHolder) convertView.getTag()).removed) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect,
                        parent, false);
                bindViewHolder(convertView);
            }
        }

        final IndicatorViewHolder holder = (IndicatorViewHolder) convertView.getTag();
        final View view = convertView;

        // created is treated as seconds and multiplied in long arithmetic to get milliseconds.
        // Example: an entry created three days ago gives a gap of 259200000 ms, which is below
        // 604800000, so the badge shows.
        long pastTime = 1000l * items.get(position).getCreated();
        //7天=604800000
        long newTimeDis = 604800000;
        if (System.currentTimeMillis() - pastTime < newTimeDis) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        //样式为预定未订阅
        if (items.get(position).getIsuse() == -1) {
            styleStateButton(holder.stateView, context.getString(R.string.subscribe), true, themeColor);
        }
        //样式为取消
        else {
            // Because isRounded is false here, styleStateButton treats the colour argument as a
            // resource id, so the grey is passed as R.color while the subscribe style passes the
            // resolved theme colour.
            styleStateButton(holder.stateView, context.getString(R.string.booked), false, R.color.color_9c9c9c);
        }
        holder.titleView.setText(items.get(position).getName());
        if (!StringUtils.isEmpty(items.get(position).getDesc())) {
            holder.messageView.setVisibility(View.VISIBLE);
            holder.messageView.setText(items.get(position).getDesc());
        } else {
            holder.messageView.setVisibility(View.GONE);
        }

        holder.stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, and the entity is looked
                // up again from the current list at click time.
                final MenuChildEntity entity = items.get(position);
                if (editMode) {
                    removeWithAnimation(view, position);
                } else {
                    // Toggles the entity in place and posts event type 0 when subscribing and 1
                    // when unsubscribing; the button is restyled at once without waiting for a
                    // rebind.
                    if (items.get(position).getIsuse() == -1) {
                        entity.setIsuse(0);
                        styleStateButton(holder.stateView, context.getString(R.string.booked), false, R.color.color_9c9c9c);
                        EventBus.getDefault().post(new EBCategoryEntity(0, 0, null, entity));//添加
                    } else {

                        entity.setIsuse(-1);
                        styleStateButton(holder.stateView, context.getString(R.string.subscribe), true, themeColor);
                        EventBus.getDefault().post(new EBCategoryEntity(1, 0, null, entity));//删除
                    }
                    items.set(position, entity);
                }
            }
        });

        if (items.get(position).getIcon() != null) {
            AppImageUtils.setNewsItemImage(context, items.get(position).getIcon(), holder.iconView, ImageOptionsUtils
                    .getListOptions(7), R.drawable.sub_default);
        }

        holder.testIndicatorLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position)
                .getIconcolor()));

        return convertView;
    }

    /**
     * color is a colour value when isRounded is true and a colour resource id when it is false;
     * passing the wrong kind gives a wrong colour or a resource lookup error.
     */
    private void styleStateButton(TextView textView, String text, boolean isRounded, int color) {
        textView.setBackgroundDrawable(ActivityUtils.createDragShape(context, color, isRounded, 0));
        textView.setText(text);
        if (isRounded) {
            textView.setTextColor(color);
        } else {
            textView.setTextColor(context.getResources().getColor(color));
        }
    }

    /**
     * Removes every entry whose menuid equals the given one. After each removal i steps back so
     * the element that shifted into slot i is checked too; with ids [5,5,7], removing 5 leaves
     * [7].
     */
    public void removeMenu(MenuChildEntity entity) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMenuid() == entity.getMenuid()) {
                items.remove(items.get(i));
                i--;
            }
        }
        notifyDataSetChanged();
    }

    public void addMenu(MenuChildEntity entity) {
        items.add(entity);
        notifyDataSetChanged();
    }

    /**
     * The entity is captured before the animation starts, so the removal at its end targets this
     * item even if positions shift meanwhile.
     */
    private void removeWithAnimation(final View view, int position) {
        final MenuChildEntity removeEntity = items.get(position);

        collapseView(view, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Requires setSubscribeListener to have been called first, since the listener is
                // used without a null check.
                listener.onMenuChanged(null);
                ((IndicatorViewHolder) view.getTag()).removed = true;
                // The holder is flagged removed just above, so the refresh triggered here
                // re-inflates this row instead of reusing the collapsed view. isuse is set to 0
                // only after the entity has left this list, and the event then carries it with
                // arguments 0 and -1.
                items.remove(removeEntity);
                notifyDataSetChanged();
                removeEntity.setIsuse(0);
                EventBus.getDefault().post(new EBCategoryEntity(0, -1, null, removeEntity));
            }
        });
    }

    /**
     * Caches a row's child views; bindViewHolder stores it as the row's plain tag and every bind
     * reads it back.
     */
    private class IndicatorViewHolder {
        private TextView titleView;
        private TextView stateView;
        private TextView messageView;
        private ImageView iconView;
        private RelativeLayout testIndicatorLayout;
        private RelativeLayout stateLayout;
        private TextView newBadge;
        /**
         * Set once the row has been collapsed and removed, so the view is not reused
         */
        private boolean removed;
    }

    private void bindViewHolder(View convertView) {
        IndicatorViewHolder viewHolder = new IndicatorViewHolder();
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_indicortitle);
        viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_indicoricon);
        viewHolder.messageView = (TextView) convertView.findViewById(R.id.tv_indicormsg);
        viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_indicorstate);
        viewHolder.testIndicatorLayout = (RelativeLayout) convertView.findViewById(R.id.rl_test_indicator);
        viewHolder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_indicorstate);
        viewHolder.newBadge = (TextView) convertView.findViewById(R.id.tv_indicator_new);
        // A freshly inflated row starts out reusable.
        viewHolder.removed = false;
        convertView.setTag(viewHolder);
    }

    private void collapseView(final View view, Animation.AnimationListener listener) {

        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly: with a measured height of 120 px, interpolatedTime
                    // 0.25 sets 120 - 30 = 90 px. At exactly 1 the view is made GONE instead of
                    // being given height 0.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that layout bounds change on every frame, so the shrinking height is
                // laid out.
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        anim.setDuration(300);
        view.startAnimation(anim);
    }

    public void setSubscribeListener(MenuChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the list, then adds the new entities through the ListAdapter2 helpers.
     */
    public void resetData(List<MenuChildEntity> entities) {
        clearItems();
        addItems(entities);
    }
}
