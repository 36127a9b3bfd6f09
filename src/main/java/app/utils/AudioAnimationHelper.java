package app.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.wnnews.R;

/**
 * The type tag of a news item, and the blinking "playing" tag of the item whose audio plays.
 */
public class AudioAnimationHelper {

    /** The appid callers pass for the item that is playing. */
    private static final int PLAYING = -10;

    public static void setSolidColor(GradientDrawable drawable, int color) {
        drawable.setColor(color);
    }

    /**
     * Shows the tag for appid (PLAYING for the playing item), in colorRes, or the tag's own colour
     * when colorRes is -1. With show false the tag is hidden.
     */
    public static void showTag(Context context, LinearLayout tagLayout, TextView tagText, TextView tagIcon,
                               int appid, int colorRes, boolean show) {
        tagIcon.clearAnimation();
        if (!show) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        if (appid == PLAYING) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("正在播放");
            tagIcon.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(context, tagIcon, R.string.text_icon_audio_status);
            Animation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            tagIcon.startAnimation(blink);
        } else if (colorRes == -1) {
            ActivityUtils.setNewsItemTag(context, tagLayout, tagText, tagIcon, appid);
        } else {
            ActivityUtils.setNewsItemTag(context, tagLayout, tagText, tagIcon, appid, colorRes);
        }
    }

    public static void updateAudioTag(Context context, LinearLayout tagLayout, TextView tagText, TextView tagIcon,
                                      int appid, int colorRes) {
        showTag(context, tagLayout, tagText, tagIcon, appid, colorRes, true);
    }

    public static void applyTagAnimation(Context context, LinearLayout tagLayout, TextView tagText, TextView tagIcon,
                                         int appid, int colorRes) {
        showTag(context, tagLayout, tagText, tagIcon, appid, colorRes, true);
    }

    public static void updatePlayingViews(Context context, LinearLayout tagLayout, TextView tagText, TextView tagIcon,
                                          int appid, int colorRes) {
        showTag(context, tagLayout, tagText, tagIcon, appid, colorRes, true);
    }
}
