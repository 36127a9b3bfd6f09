/*
 * Builds gallery pages. An entry without commend images becomes a zoomable PhotoView, and an entry
 * with them becomes an inflated CommendPicsView page. Whether photos download depends on the
 * stored "isloadimage" flag, read once in the constructor: when it is true and the device is not
 * on Wi-Fi, a placeholder is shown instead. Taps on a photo and the back button on a commend page
 * both act on the activity given to the constructor. setGalleryImages replaces the list, and
 * because getItemPosition returns POSITION_NONE, every page is rebuilt.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.views.CommendPicsView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.photoview.PhotoView;
import com.cytero.librarys.photoview.PhotoViewAttacher;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.utils.ImageLoaderUtils;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private List<GalleryDeailEntity.GalleryImages> galleryImages;
    private Activity activity;
    private DisplayImageOptions displayOptions;
    private String title;
    /**
     * Read only at construction, so changing the setting later does not affect an existing
     * adapter.
     */
    private boolean isLoadImage = false;

    public PhotoViewPagerAdapter(List<GalleryDeailEntity.GalleryImages> galleryImages,
                                 Activity activity) {
        super();
        this.galleryImages = galleryImages;
        this.activity = activity;
        ImageLoader.getInstance();
        displayOptions = ImageOptionsUtils.getListOptions(4);
        // Defaults to false, so images load normally unless the flag has been stored as true.
        isLoadImage = XmlUtils.getInstance(activity).getKeyBooleanValue("isloadimage", false);
    }

    /**
     * Same as the two-argument constructor, but also keeps a title that only commend pages use;
     * the other constructor leaves it null.
     */
    public PhotoViewPagerAdapter(List<GalleryDeailEntity.GalleryImages> galleryImages, Activity activity, String title) {
        this.galleryImages = galleryImages;
        this.activity = activity;
        this.title = title;
        ImageLoader.getInstance();
        displayOptions = ImageOptionsUtils.getListOptions(4);
        isLoadImage = XmlUtils.getInstance(activity).getKeyBooleanValue("isloadimage", false);
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // galleryImages must be non-null, since its size is read directly.
        return galleryImages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page kind depends only on whether the entry carries commend images.
        if (galleryImages.get(position).getCommendsImgs() == null) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Downloading is skipped only when the flag is on and isWifi reports false; otherwise
            // the image loads with a loading placeholder.
            if (isLoadImage && !AppUtil.isWifi(activity)) {
                photoView.setImageResource(R.drawable.loadfail_top_default_bg);
            } else {
                ImageLoaderUtils.loadImage(activity, galleryImages.get(position).getImage(), photoView,
                        R.drawable.loading_more_default_bg, displayOptions);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((DetailPicItemActivity) activity).handlePhotoTap();
                }
            });
            return photoView;
        } else {
            CommendPicsView commendPicsView = (CommendPicsView) LayoutInflater.from(activity).inflate(
                    R.layout.view_commendspics, null);
            TextView back_tv = (TextView) commendPicsView
                    .findViewById(R.id.commendspics_back);
            BgTool.setTextBgIcon(activity, back_tv, R.string.txicon_top_back_48,
                    R.color.color_666666);
            back_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The back button finishes the activity and then applies the transition
                    // animation selected by 1.
                    activity.finish();
                    AnimationUtil.setAcitiityAnimation(activity, 1);
                }
            });
            container.addView(commendPicsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            commendPicsView.setData(galleryImages.get(position).getCommendsImgs(), activity, title);
            return commendPicsView;
        }
    }

    public void setGalleryImages(List<GalleryDeailEntity.GalleryImages> galleryImages) {
        this.galleryImages = galleryImages;
        // Each page is rebuilt against the new list, because getItemPosition returns
        // POSITION_NONE.
        notifyDataSetChanged();
    }
}
