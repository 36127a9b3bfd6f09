/*
 * Turns a news item into a list row. Both getNewsItemView overloads pass to buildView, which picks
 * one of three layouts, reuses the given view only when it was inflated for that layout, and sets
 * the title and its read state. It then fills either three thumbnails or a single thumbnail with
 * time and kind tag. getPictures supplies the gallery pictures from the item's thumbs list or its
 * "$"-separated image string.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

import app.storage.db.ReadedNewsHelper;

/**
 * Builds the row of a news item in a list: a gallery with three pictures or more shows three
 * thumbnails, any other item one thumbnail beside its title, time and kind tag.
 */
public class NewsItemUtils {
    /** layoutType that always shows three thumbnails. */
    public static final int LAYOUT_THREE_THUMBS = 8;
    /**
     * Slot i takes picture i. Pictures past the third are ignored, and slots without a picture
     * keep the placeholder.
     */
    private static final int[] THUMB_IDS = {R.id.news_item_thumb1, R.id.news_item_thumb2, R.id.news_item_thumb3};

    public static View getNewsItemView(Context context, NewItem item, int position, View view, ViewGroup parent, ListView listView) {
        return getNewsItemView(context, item, position, 0, view, parent, listView);
    }

    public static View getNewsItemView(Context context, NewItem item, int position, int layoutType, View view, ViewGroup parent, ListView listView) {
        // The card layout is used when the saved template number is 4. Position, parent and list
        // view are not used.
        return buildView(context, item, layoutType, view, TemplateManager.getTemplates(context) == 4);
    }

    /** cards: the 16:9 row of the card template. view is reused when it was built for the same layout. */
    static View buildView(Context context, NewItem item, int layoutType, View view, boolean cards) {
        List<String> pictures = getPictures(item);
        // A gallery with two pictures gets the single-thumbnail row, while layoutType 8 forces
        // three slots even with no pictures.
        boolean three = layoutType == LAYOUT_THREE_THUMBS || (item.getAppid() == ActivityUtils.APPID_GALLERY && pictures.size() >= 3);
        int layout = three ? R.layout.view_news_item_style8 : cards ? R.layout.view_news_item_style6_new : R.layout.view_news_item_style6;
        // The tag is keyed by the layout id, so a recycled view inflated for another layout has no
        // tag under this key and a fresh view is inflated.
        if (view == null || view.getTag(layout) == null) {
            view = LayoutInflater.from(context).inflate(layout, null);
            view.setTag(layout, layout);
        }
        TextView titleView = (TextView) view.findViewById(R.id.news_item_title);
        ((CmsRelativeLayout) view).setTextView(titleView);
        titleView.setText(item.getTitle());
        ReadedNewsHelper.setTitleReadState(context, item.getIsReaded(), titleView);
        if (three) {
            view.findViewById(R.id.news_time_line).setVisibility(View.GONE);
            for (int i = 0; i < THUMB_IDS.length; i++) {
                ImageView thumb = (ImageView) view.findViewById(THUMB_IDS[i]);
                // The placeholder is reset before loading so a recycled row never shows the
                // previous item's picture.
                thumb.setImageResource(R.drawable.loading_more_default_bg);
                if (i < pictures.size()) {
                    AppImageUtils.setNewsItemImage(context, pictures.get(i), thumb, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }
            return view;
        }
        ImageView thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
        // A null or empty thumb hides the image, so the row shows text only.
        boolean hasThumb = item.getThumb() != null && item.getThumb().length() > 0;
        thumb.setVisibility(hasThumb ? View.VISIBLE : View.GONE);
        if (hasThumb) {
            thumb.setImageResource(R.drawable.loading_more_default_bg);
            // Option type 8 gives the card placeholder and 0 the single-thumbnail one.
            AppImageUtils.setNewsItemImage(context, item.getThumb(), thumb,
                    ImageOptionsUtils.getListOptions(cards ? 8 : 0), R.drawable.loadfail_more_default_bg);
        }
        ((TextView) view.findViewById(R.id.news_item_time)).setText(item.getCreated());
        // The kind tag and icon are chosen from the item's appid.
        ActivityUtils.setNewsItemTag(context, (LinearLayout) view.findViewById(R.id.news_item_tag_icon),
                (TextView) view.findViewById(R.id.news_item_tag), (TextView) view.findViewById(R.id.news_item_icon), item.getAppid());
        return view;
    }

    /** The thumbs list, else the "$"-separated images. */
    private static List<String> getPictures(NewItem item) {
        // A non-empty thumbs list wins over the images string.
        if (item.getThumbs() != null && !item.getThumbs().isEmpty()) {
            return item.getThumbs();
        }
        List<String> pictures = new ArrayList<>();
        // For example, "a$$b" splits into "a", "" and "b", and the empty entry is dropped, leaving
        // two pictures. Null images give an empty list.
        for (String image : item.getImages() == null ? new String[0] : item.getImages().split("\\$")) {
            if (image.length() > 0) {
                pictures.add(image);
            }
        }
        return pictures;
    }
}
