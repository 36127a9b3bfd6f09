/*
 * Builds a horizontal row of equally wide menu tabs and tracks which one is selected. addItem
 * inflates one tab per MenuEntity, stores the entity as the tab's tag, and appends its views to
 * four parallel lists at the same index. That index also becomes the tab's view id. A click on a
 * tab other than the selected one recolors all tabs through selectIndex and then notifies the
 * listener with the tab, its index and its entity.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.ArrayList;

/**
 * 菜单标签栏，按索引切换选中项
 */
@SuppressLint("NewApi")
public class TabItemGroup extends LinearLayout implements View.OnClickListener {

    /**
     * When true, tabs get the theme color as background with white icons and names, and the
     * selected tab is marked by alpha instead of color.
     */
    private boolean useAlphaStyle = false;
    private ArrayList<LinearLayout> layouts;
    /**
     * Starts at 0, so a click on the first tab is ignored until another index has been selected.
     */
    private int selectedIndex = 0;
    private OnItemChangeListener changeListener;
    private ArrayList<ImageView> icons;
    private ArrayList<TextView> iconTextViews;
    private ArrayList<TextView> nameViews;
    /**
     * Read once in init, so a later theme change is not picked up by existing tabs.
     */
    private int themeColor;

    public TabItemGroup(Context context) {
        super(context);
        init();
    }

    private void init() {
        themeColor = ActivityUtils.getThemeColor(getContext());
        setOrientation(HORIZONTAL);
        layouts = new ArrayList<LinearLayout>();
        icons = new ArrayList<ImageView>();
        iconTextViews = new ArrayList<>();
        nameViews = new ArrayList<TextView>();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is its tab index, as assigned in createTabItem.
        if (v.getId() == selectedIndex) {
            return;
        }
        selectIndex(v.getId());
        if (changeListener != null) {
            MenuEntity entity = (MenuEntity) layouts.get(v.getId()).getTag();
            changeListener.onItemChanged(layouts.get(v.getId()), v.getId(), entity);
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener l) {
        changeListener = l;
    }

    public interface OnItemChangeListener {

        public void onItemChanged(LinearLayout layout, int id, MenuEntity titles);

    }

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private LinearLayout createTabItem(MenuEntity entity) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item, null);
        // Zero width with weight 1 makes every tab take an equal share of the row.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        layout.setLayoutParams(params);
        layout.setOnClickListener(this);
        // The id is the index this tab takes in all four lists, so ids stay 0, 1, 2 and so on even
        // when addItem drops entries.
        layout.setId(layouts.size());
        layout.setBackgroundColor(useAlphaStyle ? themeColor : Color.TRANSPARENT);
        ImageView iconImageView = (ImageView) layout.findViewById(R.id.tab_item_icon);
        iconImageView.setColorFilter(getResources().getColor(useAlphaStyle ? R.color.color_ffffff : R.color.color_999999));
        icons.add(iconImageView);
        TextView iconTv = (TextView) layout.findViewById(R.id.tab_item_icon_tv);
        iconTextViews.add(iconTv);
        ActivityUtils.setMenuIcon(getContext(), iconTv, iconImageView, entity, useAlphaStyle ? R.color.color_ffffff : R.color.color_999999);
        // Menu ids -1 and -2 get fixed glyphs in gray, replacing the icon set by setMenuIcon.
        if (entity.getMenuid() == -1) {
            BgTool.setTextBgIcon(getContext(), iconTv, R.string.txicon_find, R.color.color_999999);
        } else if (entity.getMenuid() == -2) {
            BgTool.setTextBgIcon(getContext(), iconTv, R.string.txicon_user_44, R.color.color_999999);
        }
        TextView nameTextView = (TextView) layout.findViewById(R.id.tab_item_name);
        nameTextView.setText(entity.getName() == null ? "" : entity.getName());
        nameTextView.setTextColor(getResources().getColor(useAlphaStyle ? R.color.color_ffffff : R.color.color_666666));
        nameViews.add(nameTextView);
        layout.setTag(entity);
        layouts.add(layout);
        return layout;
    }

    public TabItemGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void addItem(MenuEntity entity, int position) {
        // An entity with neither icon nor name is dropped, yet the caller's position is still
        // stored as its tab ID. With positions 0, 1 and 2 where item 1 is dropped, the tab at
        // position 2 gets view id 1 but tab ID 2.
        if (StringUtils.isEmpty(entity.getIcon()) && StringUtils.isEmpty(entity.getName())) {
            return;
        }
        entity.setTabID(position);
        LinearLayout layout = createTabItem(entity);
        addView(layout);
    }

    /**
     * An id that matches no tab, such as one past the end, leaves every tab drawn as unselected.
     */
    public void selectIndex(int id) {
        this.selectedIndex = id;
        for (int i = 0; i < layouts.size(); i++) {
            if (useAlphaStyle) {
                if (i == id) {
                    layouts.get(i).setAlpha(0.8f);
                } else {
                    layouts.get(i).setAlpha(1.0f);
                }
            } else {
                if (i == id) {
                    icons.get(i).setColorFilter(themeColor);
                    nameViews.get(i).setTextColor(themeColor);
                    iconTextViews.get(i).setTextColor(themeColor);
                } else {
                    icons.get(i).setColorFilter(getResources().getColor(R.color.color_999999));
                    nameViews.get(i).setTextColor(getResources().getColor(R.color.color_666666));
                    iconTextViews.get(i).setTextColor(getResources().getColor(R.color.color_999999));
                }
            }

        }
    }

}
