package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.drabetro.wnnews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the image loader, by the kind of image shown.
 */
public class ImageOptionsUtils {

    /**
     * type: 0 single thumb, 1 several thumbs, 2 big image, 3 special top, 4 slide, 5 broadcast,
     * 7 service icon, 8 card, 9 square image; other values get the single-thumb placeholder.
     */
    public static DisplayImageOptions getListOptions(int type) {
        int placeholder;
        switch (type) {
            case 1: placeholder = R.drawable.loading_more_default_bg; break;
            case 2: case 4: placeholder = R.drawable.loading_big_default_bg; break;
            case 3: placeholder = R.drawable.loading_top_default_bg; break;
            case 5: placeholder = R.drawable.loading_single_default_bg; break;
            case 7: case 9: placeholder = R.drawable.loading_default_bg_1v1; break;
            case 8: placeholder = R.drawable.card_loading_default_bg; break;
            default: placeholder = R.drawable.loading_default_bg; break;
        }
        return builder(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getHeadOptions() {
        return builder(R.drawable.icon_head).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getCommentIconOptions() {
        return getHeadOptions();
    }

    /** The account's own picture is read anew each time, so a new upload shows at once. */
    public static DisplayImageOptions getAccountOptions() {
        return builder(R.drawable.icon_head).cacheInMemory(false).cacheOnDisk(false).build();
    }

    public static DisplayImageOptions getNoDiskCacheOption() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private static DisplayImageOptions.Builder builder(int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
