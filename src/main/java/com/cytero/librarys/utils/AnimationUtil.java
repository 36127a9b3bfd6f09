package com.cytero.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.drabetro.wnnews.R;

/**
 * 页面切换动画
 */
public class AnimationUtil {

    /**
     * Call right after startActivity or finish. 0 opens (new page enters from the right), 1 closes
     * (page leaves to the right), 5 fades; -1 is handled by the callers as no animation.
     */
    public static void setAcitiityAnimation(Activity activity, int type) {
        switch (type) {
            case 0:
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case 1:
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case 5:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Shows the view and slides it down from above its own top in 200 ms.
     */
    public static void entryFromTopSpeed(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        animation.setAnimationListener(listener);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
