package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.NewReadedItem;

import java.util.ArrayList;
import java.util.List;

import app.storage.db.ReadedNewsHelper;

/**
 * Content ids of the news already read, kept in memory. The splash screen loads them in the
 * background; a caller that comes first loads them itself.
 */
public class ReadedItemUtils {
    private static ReadedItemUtils instance;
    private List<String> allReadStrings;

    public static synchronized ReadedItemUtils getInstance() {
        if (instance == null) {
            instance = new ReadedItemUtils();
        }
        return instance;
    }

    public synchronized List<String> getAllReadStrings(Context context) {
        if (allReadStrings == null) {
            allReadStrings = new ArrayList<>();
            List<NewReadedItem> items = ReadedNewsHelper.getAllReadedNews(context);
            if (items != null) {
                for (NewReadedItem item : items) {
                    allReadStrings.add(item.getContentid());
                }
            }
        }
        return allReadStrings;
    }

    public synchronized void setAllReadStrings(List<String> readStrings) {
        allReadStrings = readStrings;
    }
}
