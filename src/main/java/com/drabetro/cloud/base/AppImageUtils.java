/*
 * Stateless static helpers for bitmaps and image display. One group converts between Base64 and
 * bitmaps and shrinks bitmaps by sample size and JPEG quality, with both compressBitmap overloads
 * finishing in compress. Another group shows logos, account icons, list covers and backgrounds
 * through the Universal Image Loader singleton, which must be initialised before they run, and
 * reads its switches from the splash configuration and from the XmlUtils keys "appicon_http_path",
 * "isloadimage" and "ad_http_path". Saving to the gallery runs off the main thread and posts its
 * toasts back to it.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.ScreenUtils;
import app.utils.ImageLoaderUtils;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drabetro.wnnews.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class AppImageUtils
{
    /**
     * Decodes with Base64.DEFAULT, then BitmapFactory; image bytes that cannot be decoded give
     * null, but malformed Base64 makes Base64.decode throw IllegalArgumentException, which
     * stringToBitmap instead catches.
     */
    public static Bitmap base64ToBitmap(String string)
    {
        byte[] bitmapArray;
        bitmapArray = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    public static String bitmapToBase64(Bitmap bitmap)
    {
        // Stays null for a null bitmap or a failed write; JPEG at quality 100 drops any alpha
        // channel.
        String result = null;
        ByteArrayOutputStream baos = null;
        try
        {
            if (bitmap != null)
            {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // encoded bytes and the second close in finally changes nothing.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (baos != null)
                {
                    baos.flush();
                    baos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Lowers JPEG quality in steps of 10 until the encoded size is small enough or quality reaches
     * 0, then decodes the result; pixel dimensions stay the same and only detail is lost. If
     * quality 100 gives 300 KB and 70 gives 95 KB, the loop stops at 70 after three re-encodes.
     * bmp must be non-null.
     */
    public static Bitmap compress(Bitmap bmp)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division means the loop keeps going until the size drops below 101 × 1024 bytes.
        while (baos.toByteArray().length / 1024 > 100 && options > 0)
        {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * First re-encodes at quality 50 if the full-quality JPEG exceeds 1 MB, then picks a sample
     * size from the longer side against 480×800, decodes at that size and finishes with compress.
     */
    public static Bitmap compressBitmap(Bitmap oldImage)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        oldImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024)
        {
            baos.reset();
            oldImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // Bounds-only decode: this returns null and only fills outWidth and outHeight.
        Bitmap newImage = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;

        float maxWidth = 480f;
        float maxHeight = 800f;
        int be = 1;
        // Landscape images are measured against 480 wide and portrait against 800 high; a square
        // image matches neither branch and keeps be = 1. For example, 1920×1080 gives be = 4,
        // about 480×270.
        if (width > height && width > maxWidth)
        {
            be = (int) (newOpts.outWidth / maxWidth);
        }
        else if (width < height && height > maxHeight)
        {
            be = (int) (newOpts.outHeight / maxHeight);
        }
        if (be <= 0)
        {
            be = 1;
        }
        // BitmapFactory rounds inSampleSize down to a power of two, so be = 3 decodes at half
        // size.
        newOpts.inSampleSize = be;
        // The bounds decode consumed the first stream, so a fresh one is opened over the same
        // bytes.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        newImage = BitmapFactory.decodeStream(isBm, null, newOpts);
        newImage = compress(newImage);
        return newImage;
    }

    /**
     * logo图片
     *
     * @param entity
     * @param imageView
     * @param tv
     * @return 判断是否显示了图片
     */
    public static boolean displayAppLogo(SplashStartEntity entity, Context context, ImageView imageView, TextView tv, ImageLoadingListener listener)
    {
        // Becomes true only when the cached logo.png is shown; a remote load or the text fallback
        // leaves it false.
        boolean flag = false;
        // Missing configuration or an empty display mode leaves both views untouched and reports
        // false.
        if (entity == null || entity.getConfig() == null || entity.getConfig().getGlobal() == null || entity.getConfig().getGlobal().getNav() == null
                || StringUtils.isEmpty(entity.getConfig().getGlobal().getNav().getDisplay()))
        {
            return false;
        }
        // Configured logo sizes are doubled before conversion; zero keeps the current layout size.
        int widthValue = entity.getConfig().getGlobal().getNav().getLogo_width() * 2;
        int heightValue = entity.getConfig().getGlobal().getNav().getLogo_height() * 2;
        // The ImageView must sit in a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (widthValue != 0)
        {
            int logoWidth = (int) ActivityUtils.getDimen(context, widthValue);
            if (logoWidth != 0)
            {
                rLayoutParams.width = logoWidth;
            }
        }
        if (heightValue != 0)
        {
            int logoHeight = (int) ActivityUtils.getDimen(context, heightValue);
            // The new height is applied only when it fits within the view's current height, so
            // before the first layout, when getHeight() is 0, the height is never changed.
            if (logoHeight != 0 && logoHeight <= imageView.getHeight())
            {
                rLayoutParams.height = logoHeight;
            }
        }
        imageView.setLayoutParams(rLayoutParams);

        String logoUrl = entity.getConfig().getGlobal().getNav().getLogo();
        if ("logo".equals(entity.getConfig().getGlobal().getNav().getDisplay()) && !StringUtils.isEmpty(logoUrl))
        {
            File logoFile = new File(AppConfig.IMAGE_FLODER_PATH + "logo.png");
            // The local copy is used only when the configured URL equals the one stored under
            // "appicon_http_path" and the file exists; any other URL falls through to the network.
            if (logoUrl.equals(XmlUtils.getInstance(context).getKeyStringValue("appicon_http_path", "")) && logoFile.exists())
            {
                imageView.setVisibility(View.VISIBLE);
                tv.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + AppConfig.IMAGE_FLODER_PATH + "logo.png", imageView);
                flag = true;
            }
            else
            {
                // On the network path the visibility of the image and text views is not changed
                // here.
                if (listener == null)
                {
                    ImageLoader.getInstance().displayImage(logoUrl, imageView);
                }
                else
                {
                    ImageLoader.getInstance().displayImage(logoUrl, imageView, listener);
                }
            }
        }
        else
        {
            // Any display mode other than "logo", or an empty logo URL, shows the title text
            // instead, falling back to the app name.
            imageView.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtils.isEmpty(entity.getConfig().getGlobal().getNav().getTitle()) ? context.getString(R.string.app_name) : entity.getConfig().getGlobal().getNav().getTitle());
        }
        return flag;
    }

    /**
     * 根据尺寸来判断返回一个比例
     *
     * @param context
     * @return
     */
    public static int getImageShowScale(Context context)
    {
        // Screens narrower than 401 pixels give 2, since both lower branches agree, and wider ones
        // give 3: 360 gives 2, 720 gives 3.
        int scale = 2;
        int width = ScreenUtils.getScreenWidth(context);
        if (width < 326)
        {
            scale = 2;
        }
        else if (width >= 326 && width < 401)
        {
            scale = 2;
        }
        else
        {
            scale = 3;
        }
        return scale;
    }

    public static Bitmap getVideoBitmap(String videoPath, int width, int height)
    {
        // Takes the MINI_KIND frame thumbnail, then extractThumbnail centre-crops and scales it to
        // exactly width × height.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        return bitmap;
    }

    /**
     * 通过bitmap, 来保存图片
     */
    public static void loadGalleryPic(final Activity activity, String url)
    {
        String file[] = url.split("/");
        String imageId = "";
        if (file == null || file.length == 0)
        {
            imageId = System.currentTimeMillis() + "";
        }
        else
        {
            imageId = file[file.length - 1];
        }
        // Only names containing a dot go on to loadImage, so ".../photo.jpg" is loaded as "photo";
        // an extensionless URL or the timestamp fallback downloads nothing.
        if (imageId.contains("."))
        {
            loadImage(activity, url, imageId.split("\\.")[0], activity.getString(com.drabetro.wnnews.R.string.upload_image_success), activity.getString(com.drabetro.wnnews.R.string.upload_image_fail), false);
        }
    }

    /**
     * Loads the full image through ImageLoader without a target view, then saves it; the error
     * text is toasted on a load failure and on a save failure, each time only when non-empty.
     */
    private static void loadImage(final Activity activity, final String imageUrl, final String imageName, final String success, final String error, final boolean isAd)
    {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener()
        {

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                if (!StringUtils.isEmpty(error))
                {
                    ToastUtils.show(activity, error);
                }
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage)
            {
                // Saving to the gallery writes to storage, so it runs on a new thread; toasts are
                // posted back with runOnUiThread because they must be shown from the main thread.
                new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            ImageLoaderUtil.saveBitmapToGallery(activity, loadedImage);
                            if (!StringUtils.isEmpty(success))
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        ToastUtils.show(activity, success);
                                    }
                                });
                            }
                            // Only ad downloads record their URI under "ad_http_path", and only
                            // after a save that did not throw.
                            if (isAd)
                            {
                                XmlUtils.getInstance(activity).saveKey("ad_http_path", imageUri);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            if (!StringUtils.isEmpty(error))
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        ToastUtils.show(activity, error);
                                    }
                                });
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        });
    }

    public static void setAccountIcon(final Context context, ImageView icon)
    {
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        // A missing splash entity, supersetting or colour icon URL falls back to the bundled
        // icon_clound drawable; otherwise the URL is loaded with that same drawable passed as the
        // default.
        if (splashStartEntity == null || splashStartEntity.getSupersetting() == null || StringUtils.isEmpty(splashStartEntity.getSupersetting().getIconColours()))
        {
            icon.setImageResource(com.drabetro.wnnews.R.drawable.icon_clound);
            return;
        }
        ImageLoaderUtils.display(context, splashStartEntity.getSupersetting().getIconColours(), icon, com.drabetro.wnnews.R.drawable.icon_clound, ImageOptionsUtils.getAccountOptions());
    }

    public static void setAccountTitleIcon(final Context context, ImageView title)
    {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        // With no colourless icon URL the title icon is hidden rather than given a default image.
        if (splashStartEntity == null || splashStartEntity.getSupersetting() == null || StringUtils.isEmpty(splashStartEntity.getSupersetting().getIconColourless()))
        {
            title.setVisibility(View.GONE);
        }
        else
        {
            title.setVisibility(View.VISIBLE);
            ImageLoaderUtils.display(context, splashStartEntity.getSupersetting().getIconColourless(), title, com.drabetro.wnnews.R.drawable.icon_head, ImageOptionsUtils.getAccountOptions());
        }
    }

    /**
     * 加载图片并设置为view的背景
     *
     * @param view
     * @param url
     * @param options
     */
    public static void setImageForView(final android.view.View view, String url, final DisplayImageOptions options)
    {
        // The bitmap becomes the view background, so this works for any View, not only ImageView;
        // a failure uses the fail drawable from options, and a cancelled load leaves the
        // background unchanged.
        ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener()
        {

            @Override
            public void onLoadingStarted(String imageUri, android.view.View loadedView)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, android.view.View loadedView, FailReason failReason)
            {
                view.setBackgroundDrawable(options.getImageOnFail(view.getContext().getResources()));
            }

            @Override
            public void onLoadingComplete(String imageUri, android.view.View loadedView, Bitmap loadedImage)
            {
                view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, android.view.View loadedView)
            {

            }
        });
    }

    // 加载raw资源图片
    @SuppressWarnings("resource")
    public static void setLocalSourceImg(Context context, int resource, ImageView iv)
    {
        // 获得图片的bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        /* 下面两个字段需要组合使用 */
        options.inPurgeable = true;
        // Android Lollipop and later ignore both purgeable flags.
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resource);
        Bitmap bm = BitmapFactory.decodeStream(is, null, options);
        // The raw stream is closed once decoding is done; a close failure is only logged.
        try { is.close(); } catch (IOException e) { e.printStackTrace(); }
        iv.setImageBitmap(bm);
    }

    public static void setNewsItemImage(Context context, String url, ImageView cover, DisplayImageOptions displayImageOption, final int errorImage)
    {
        // An empty URL shows errorImage at once, without any load.
        if (StringUtils.isEmpty(url))
        {
            cover.setImageResource(errorImage);
        }
        else
        {
            // GIF URLs skip the data-saving check below and always load; ".../a.GIF" matches too
            // because the URL is lower-cased first.
            if (url.toLowerCase().endsWith(".gif"))
            {
                ImageLoaderUtils.display(context, url, cover, com.drabetro.wnnews.R.drawable.loading_more_default_bg, displayImageOption);
                return;
            }
            // "isloadimage" defaults to false, so images always load until the setting is turned
            // on.
            boolean isLoadPicture = XmlUtils.getInstance(context).getKeyBooleanValue("isloadimage", false);
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (isLoadPicture && !AppUtil.isWifi(context))
            {// 判断3g还是wifi网络，如果不是wifi网络，根据设置处理
             // 手机磁盘中是否有缓存文件
                if (imageLoader.getDiskCache().get(url) != null)
                {
                    imageLoader.displayImage(url, cover, displayImageOption);
                }
                else
                {
                    cover.setImageResource(errorImage);
                }
            }
            else
            {// wifi或未开启省流量，加载网络图片
                imageLoader.displayImage(url, cover, displayImageOption);
            }
        }
    }

    /**
     * 将String Base64位编码转换为bitmap
     *
     * @param iconBase64 base64
     */
    public static Bitmap stringToBitmap(String iconBase64)
    {
        // Same decoding as base64ToBitmap, but any exception, including malformed Base64, is
        // logged and turned into null.
        try
        {
            byte[] bitmapArray = Base64.decode(iconBase64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads the raw bytes and scales the image to the given width while keeping its aspect
     * ratio; on an HTTP failure errorImage is shown instead.
     */
    public static void setNewsItemImage(String url, final ImageView topImage, final int width, final int errorImage)
    {
        AsyncHttpClient async = new AsyncHttpClient();
        async.get(url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, options);
                int bWidth = options.outWidth;
                int bHeight = options.outHeight;
                int imgHeight = 0;
                // Width 720 and a 1440×960 image give imgHeight = 720 × 960 / 1440 = 480 and
                // inSampleSize 2, decoding at 720×480. Images narrower than width, or width ≤ 0,
                // keep imgHeight 0 and are shown at full decoded size. Math.max keeps very wide
                // images at least 1 pixel high.
                if (width > 0 && bWidth >= width)
                {
                    imgHeight = Math.max(1, width * bHeight / bWidth);
                    options.inSampleSize = bWidth / width;
                }
                // 只读取尺寸时不会返回bitmap，需重新解码
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, options);
                if (bitmap != null && imgHeight > 0)
                {
                    // createScaledBitmap produces exactly width × imgHeight, which also covers the
                    // rounding of the sample size to a power of two.
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, imgHeight, true);
                }
                topImage.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                topImage.setImageResource(errorImage);
            }

        });
    }

    /**
     * 把图片按比例分必缩小到指定的分辨率
     *
     * @param imagePath
     * @return
     */
    public static Bitmap compressBitmap(String imagePath)
    {
        // Works like compressBitmap(Bitmap) but reads from a file path and has no 1 MB pre-pass:
        // bounds decode, sample by the longer side against 480×800, decode again, then compress. A
        // 1080×1920 portrait gives be = (int) 2.4 = 2 and decodes at 540×960. The path must name a
        // decodable image, since compress works on the decoded bitmap.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap newImage = BitmapFactory.decodeFile(imagePath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // 最大宽高为480*800
        float maxWidth = 480f;
        float maxHeight = 800f;
        int be = 1;// be=1表示不缩放
        if (width > height && width > maxWidth)
        {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / maxWidth);
        }
        else if (width < height && height > maxHeight)
        {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / maxHeight);
        }
        if (be <= 0)
        {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newImage = BitmapFactory.decodeFile(imagePath, newOpts);
        // 压缩好比例大小后再进行质量压缩
        newImage = compress(newImage);
        return newImage;
    }
}
