/*
 * Wraps the universal-image-loader singleton and starts it with a default configuration on first
 * use. Each call builds its options from the caller's options, with defaultRes as the loading,
 * empty-url and failure image. displayImage lets the library bind the result to the view.
 * loadImage fetches the bitmap apart from the view and sets it from a listener.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading on universal-image-loader. defaultRes is shown while loading, for an empty url and
 * on failure.
 */
public class ImageLoaderUtils {

    public static void displayImage(Context context, String url, ImageView imageView, int defaultRes,
                                    DisplayImageOptions options) {
        getLoader(context).displayImage(url, imageView, withDefault(options, defaultRes));
    }

    public static void display(Context context, String url, ImageView imageView, int defaultRes,
                               DisplayImageOptions options) {
        // Another name for displayImage.
        displayImage(context, url, imageView, defaultRes, options);
    }

    /**
     * Loads the bitmap apart from the view and sets it when done, so views that handle their own
     * drawable (zooming, paging) get setImageBitmap.
     */
    public static void loadImage(Context context, String url, final ImageView imageView, final int defaultRes,
                                 DisplayImageOptions options) {
        // The view is not handed to the loader, so the default is set here at once; otherwise the
        // view keeps its previous image while loading.
        imageView.setImageResource(defaultRes);
        getLoader(context).loadImage(url, withDefault(options, defaultRes), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // setImageBitmap is used so a view that handles its own drawable gets told of the
                // new image.
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setImageResource(defaultRes);
            }
        });
    }

    /**
     * The builder starts from the caller's settings, and only the three image slots are replaced
     * before a new options object is built.
     */
    private static DisplayImageOptions withDefault(DisplayImageOptions options, int defaultRes) {
        return new DisplayImageOptions.Builder().cloneFrom(options).showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).build();
    }

    private static ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is used so the loader's configuration does not hold the
            // calling activity.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }
}
