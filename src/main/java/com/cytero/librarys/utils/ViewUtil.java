/*
 * Small view helpers. The four Entry and Leave methods call one slide helper and differ only in
 * their start and end offsets, which are multiples of the view's height; each slide lasts 300 ms.
 * The other helpers set up marquee text and replace a view's width and height.
 */
package com.cytero.librarys.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Slides bars in and out over their own height. A bar that leaves is GONE once its slide ends.
 */
public class ViewUtil {

    public static void EntryFromTop(Context context, View view) {
        // -1 starts one full height above the view's place, so the view slides down into it.
        slide(view, -1, 0, false);
    }

    public static void LeaveFromTop(Context context, View view) {
        slide(view, 0, -1, true);
    }

    public static void EntryFromButtom(Context context, View view) {
        slide(view, 1, 0, false);
    }

    public static void LeaveFromButtom(Context context, View view) {
        slide(view, 0, 1, true);
    }

    private static void slide(final View view, float fromY, float toY, final boolean leave) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        if (leave) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation without fillAfter snaps the view back when it ends, so
                    // setting GONE here keeps a leaving bar hidden.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // An entering view is made visible before its slide starts so that it is drawn during
            // the slide.
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }

    /**
     * Makes a one-line title scroll when it is too long.
     */
    public static void setMarqueeText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever, and setSelected(true) is needed because the marquee runs
        // only on a selected or focused view.
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    public static void setLayoutParams(View view, int width, int height) {
        // The view must already have layout params, as it does once added to a parent; otherwise
        // params is null here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
