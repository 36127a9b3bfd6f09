/*
 * Backs an editable, reorderable grid of menu categories. Callers insert, move and remove
 * MenuChildEntity items, and each change flags hasChanged and refreshes the list, while
 * getItemView draws every row from the current edit mode, the selected item and any pending drop.
 * The selected item must be set before rows are drawn or removed, since both read its menu id.
 * Drawing a row also records selectedPosition, which getSelectedItem later stamps onto the entity.
 * Row 0 gets the fixed style before the drop and tail cases, which may restyle it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuChangeListener;
import com.drabetro.cloud.views.CustomTextView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class CategoryEditAdapter extends ListAdapter2<MenuChildEntity> {
    private MenuChildEntity selectedItem;
    private boolean suppressDrop = false;
    // need to add item animation
    private boolean pendingDropAnim = false;
    /**
     * Target index of the last moveItem, read only while pendingDropAnim is set.
     */
    private int dropPosition;
    // has changed menus
    public boolean hasChanged = false;
    /**
     * When false, the last row is drawn as a blank selected chip instead of its name.
     */
    boolean showAddTail = true;
    boolean editMode = false;
    private int selectedPosition;
    private int themeColor;
    private MenuChangeListener editListener;
    private GradientDrawable dragShapeSelected;
    private GradientDrawable dragShapeNormal;
    private GradientDrawable dragShapeFixed;
    private ColorStateList dragTextColor;

    /**
     * @param context
     * @param items   列表数据
     */
    public CategoryEditAdapter(Context context, List<MenuChildEntity> items) {
        // The three shapes and the text colour are built once here and shared by every row that
        // getItemView draws.
        themeColor = ActivityUtils.getThemeColor(context);

        if (dragShapeSelected == null) {
            dragShapeSelected = ActivityUtils.createDragShape1(context);
        }
        if (dragShapeNormal == null) {
            dragShapeNormal = ActivityUtils.createDragShape2(context);
        }
        if (dragShapeFixed == null) {
            dragShapeFixed = ActivityUtils.createDragShape3(context);
        }
        if (dragTextColor == null) {
            dragTextColor = ActivityUtils.createDragColor(context);
        }
        initItems(context, items);
    }

    public void setOnEditListener(MenuChangeListener onEditListener) {
        this.editListener = onEditListener;
    }

    public void setSelectedItem(MenuChildEntity entity) {
        this.selectedItem = entity;
    }

    public MenuChildEntity getSelectedItem() {
        // selectedPosition changes only when getItemView draws the row whose menu id matches
        // selectedItem, so the stamped value is the index from the most recent draw, not a fresh
        // search.
        selectedItem.setPosition(selectedPosition);
        return selectedItem;
    }

    public List<MenuChildEntity> getMenuItems() {
        List<MenuChildEntity> list = new ArrayList<>();
        list.addAll(items);
        // The copy drops the entry at getCount() - 1, the trailing slot, so callers get just the
        // menu entries; items itself is left as it was.
        list.remove(getCount() - 1);
        return list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isChanged() {
        return hasChanged;
    }

    public void insertItem(int position, MenuChildEntity item) {
        // The entity is marked with isuse 0 before it is added.
        item.setIsuse(0);
        items.add(position, item);
        notifyDataSetChanged();
        hasChanged = true;
    }

    public void moveItem(int src, int dst) {
        this.dropPosition = dst;
        MenuChildEntity entity = getItem(src);
        // Moving forward, the entity is added after dst and the original is then removed, which
        // shifts it back onto dst: src 1, dst 3 adds at 4 and removes 1, leaving it at 3. Moving
        // backward, adding at dst pushes the original to src + 1, which is removed instead: src 3,
        // dst 1 adds at 1 and removes 4.
        if (src < dst) {
            entity.setIsuse(0);
            items.add(dst + 1, entity);
            items.remove(src);
        } else {
            entity.setIsuse(0);
            items.add(dst, entity);
            items.remove(src + 1);
        }
        notifyDataSetChanged();
        // Tells getItemView to draw dropPosition once as an empty placeholder;
        // setSuppressDrop(true) prevents this.
        pendingDropAnim = true;
        hasChanged = true;
    }

    public void setSuppressDrop(boolean hidden) {
        suppressDrop = hidden;

    }

    public void removeItemById(MenuChildEntity MenuEntity) {
        for (int i = 0; i < items.size(); i++) {
            // Decrementing i after a removal rechecks the index the next element shifted into, so
            // every entry with the same menu id is removed, not just the first.
            if (MenuEntity.getMenuid() == items.get(i).getMenuid()) {
                items.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
        hasChanged = true;
    }

    /**
     * 根据position 删除对应的Item
     *
     * @param position
     */
    public void removeItemAt(int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        try {
            // 删除
            if (editListener != null) {
                // The listener sees the item before it leaves the list.
                editListener.onMenuRemoved(items.get(position));
            }
            MenuChildEntity removed = items.remove(position);
            // If the selected item was removed, selection falls back to the first remaining item.
            // The whole body sits in a try, so any exception, such as one from an out-of-range
            // position, is printed and the steps after it are skipped.
            if (removed.getMenuid() == selectedItem.getMenuid()) {
                selectedItem = items.get(0);
            }
            hasChanged = true;
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    public void onEditStateChanged(boolean isEdit) {
        // Forwards only the switch into edit mode while editMode is still off, and does not change
        // editMode itself.
        if (isEdit && !editMode) {
            if (editListener != null) {
                editListener.onEditStateChanged(isEdit);
            }
        }
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call without reusing convertView, so every style set
        // below starts from the layout defaults.
        convertView = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_subscribe);
        final CustomTextView textView = (CustomTextView) convertView.findViewById(R.id.text_item);
        ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.deleteindicator);

        TextView otherTextView = (TextView) convertView.findViewById(R.id.indicator_submore);
        BgTool.setTextBgIcon(context,otherTextView,R.string.txicon_heavy_snow,R.color.color_636363);
        //如果是其他图标,设成GONE
        if (items.get(position).getMenuid() == -1) {
            convertView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            otherTextView.setVisibility(View.GONE);
            otherTextView.setVisibility(View.VISIBLE);
            textView.setBackgroundDrawable(dragShapeFixed);
        }

        deleteImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured for each drawn row, so the delete icon removes the index
                // this view was drawn for.
                removeItemAt(position);
            }
        });
        // The match is by menu id rather than by reference, and drawing this row is what records
        // selectedPosition.
        if (selectedItem.getMenuid() == items.get(position).getMenuid()) {
            textView.setTextColor(themeColor);
            selectedPosition = position;
        } else {
            textView.setTextColor(dragTextColor);
        }
        textView.setText(getItem(position).getName());

        if (editMode) {
            deleteImageView.setVisibility(View.VISIBLE);
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            //如果是其他图片,设成INVISIBLE
            if (items.get(position).getMenuid() == -1) {
                convertView.setVisibility(View.INVISIBLE);
            }
        }

        if (position == 0) {
            textView.setEnabled(false);
            textView.setBackgroundDrawable(dragShapeFixed);
            deleteImageView.setVisibility(View.INVISIBLE);
        }
        // placeholder for the item being dropped
        if (pendingDropAnim && position == dropPosition && !suppressDrop) {
            textView.setText("");
            textView.setSelected(true);
            textView.setEnabled(true);
            textView.setBackgroundDrawable(dragShapeSelected);
            pendingDropAnim = false;
            deleteImageView.setVisibility(View.INVISIBLE);

            if (editMode) {
                relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            } else {
                relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            }
        }
        // With showAddTail off, the last row is blanked; because this comes last, it overrides the
        // name and styles set above.
        if (!showAddTail && position == items.size() - 1) { // last one
            textView.setText("");
            textView.setBackgroundDrawable(dragShapeSelected);
            textView.setSelected(true);
            textView.setEnabled(true);
        }
        return convertView;
    }

}
