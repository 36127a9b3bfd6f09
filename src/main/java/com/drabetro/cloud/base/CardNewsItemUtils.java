/*
 * Builds card-template news rows by passing to NewsItemUtils with the card flag set.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * Rows of the card template: the news rows with 16:9 pictures.
 */
public class CardNewsItemUtils {

    public static View getNewsItemView(Context context, NewItem item, View view, ViewGroup parent, int position, List<NewItem> items, ListView listView) {
        // Position, parent, list and list view go unused, and layoutType 0 leaves only the gallery
        // rule for three thumbnails.
        return NewsItemUtils.buildView(context, item, 0, view, true);
    }
}
