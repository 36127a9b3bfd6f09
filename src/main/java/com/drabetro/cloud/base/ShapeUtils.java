/*
 * Builds solid-colour rectangle GradientDrawables in code, optionally with a stroke border. The
 * single-radius and bordered variants both lead into the per-corner method, so every drawable gets
 * its shape, corner radii and fill colour set the same way.
 */
package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

/**
 * Rectangle backgrounds built in code.
 */
public class ShapeUtils {

    public static GradientDrawable createRectangleGradientDrawable(float radius, int color) {
        // Eight copies of the radius, because setCornerRadii takes an x and a y radius for each of
        // the four corners.
        return createRectangleGradientDrawable(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, color);
    }

    /** radii: top-left, top-right, bottom-right, bottom-left, each as an x,y pair. */
    public static GradientDrawable createRectangleGradientDrawable(float[] radii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRectangleGradientDrawableWithBorder(float radius, int borderColor, int color, int strokeWidth) {
        GradientDrawable drawable = createRectangleGradientDrawable(radius, color);
        drawable.setStroke(strokeWidth, borderColor);
        return drawable;
    }
}
