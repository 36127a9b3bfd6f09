/*
 * Supplies the fixed three-page start slideshow. The constructor builds one stretched ImageView
 * per drawable and decodes its bitmap at once, so paging only adds and removes those same views.
 * Image taps reach the listener set by setOnImageClickListener, which is read at tap time.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.wnnews.R;
import com.wondertek.cj_yun.AppFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StartSlideAdapter extends PagerAdapter {

    private Context context;

    /**
     * The number and order of pages follow this array.
     */
    private int[] slideResIds = {R.drawable.slide_one, R.drawable.slide_two, R.drawable.slide_three};

    private List<ImageView> views;
    
    private OnImageClickListener listener;

	public StartSlideAdapter(Context context) {
		this.context = context;
		views = new ArrayList<ImageView>();
		for (int i = 0, c = slideResIds.length; i < c; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Taps are forwarded only when AppFlags.showGuideEnterButton is false. Otherwise the slides get
			// no click handler here.
			if (!AppFlags.showGuideEnterButton) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onImageViewClick(v);
						}
					}
				});
			}
			loadImage(imageView, slideResIds[i]);
			views.add(imageView);
		}
	}

	/**
	 * Removes the same view that instantiateItem added; the view stays in the list for reuse.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = views.get(position);
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.listener = onImageClickListener;
	}

	private void loadImage(ImageView imageView, int resourseId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, which
		// halves each slide's bitmap memory.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The stream is closed in finally even if decoding throws, and a failure while closing is
		// ignored.
		InputStream stream = context.getResources().openRawResource(resourseId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(stream, null, options);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// ignore
			}
		}
		// Passing Resources lets the drawable take its target density from them.
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
		imageView.setImageDrawable(bd);
	}
	
	/**
	 * Receives the tapped slide's ImageView.
	 */
	public interface OnImageClickListener {
		void onImageViewClick(View v);
	}
}
