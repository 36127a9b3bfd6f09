/*
 * Displays an image by passing every argument unchanged to ImageLoaderUtils.displayImage, which
 * uses Universal Image Loader options.
 */
package app.core.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.utils.ImageLoaderUtils;

public class ImageLoadUtils {

    public static void displayImage(Context context, String url, ImageView imageView, int defaultRes,
                                    DisplayImageOptions options) {
        ImageLoaderUtils.displayImage(context, url, imageView, defaultRes, options);
    }
}
