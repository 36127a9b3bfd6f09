package com.cytero.librarys.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Icon texts: the icons are characters held in string resources, drawn as the TextView's text.
 */
public class BgTool {

    public static void setTextBgIcon(Context context, TextView textView, int iconRes) {
        textView.setText(context.getString(iconRes));
    }

    public static void setTextBgIcon(Context context, TextView textView, int iconRes, int colorRes) {
        setTextBgIcon(context, textView, context.getString(iconRes), colorRes);
    }

    public static void setTextBgIcon(Context context, TextView textView, String icon, int colorRes) {
        textView.setText(icon);
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * With isColorValue true, color is a colour value (e.g. the theme colour); otherwise a resource id.
     */
    public static void setTextBgIcon(Context context, TextView textView, int iconRes, int color, boolean isColorValue) {
        setTextBgIcon(context, textView, iconRes);
        textView.setTextColor(isColorValue ? color : context.getResources().getColor(color));
    }

    /**
     * Sets the icon and keeps the view's own text colour.
     */
    public static void setTextBgIconTC(Context context, TextView textView, int iconRes) {
        setTextBgIcon(context, textView, iconRes);
    }

    /**
     * Sets the icon, and its colour from colorRes when applyColor is true.
     */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int colorRes, boolean applyColor) {
        if (applyColor) {
            setTextBgIcon(context, textView, iconRes, colorRes, false);
        } else {
            setTextBgIcon(context, textView, iconRes);
        }
    }

    /**
     * The weather item's icon is its icon character itself.
     */
    public static void setWeatherIcon(Context context, TextView textView, int colorRes, String icon) {
        setTextBgIcon(context, textView, icon, colorRes);
    }
}
