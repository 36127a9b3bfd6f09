// Stand-in for the ijk player library's OrientationHelper: turning the device sideways switches to full screen.
package com.zt.player;

import android.view.OrientationEventListener;

public class OrientationHelper extends OrientationEventListener {
    private final BaseIjkVideoView view;

    OrientationHelper(BaseIjkVideoView view) {
        super(view.getContext());
        this.view = view;
    }

    public void setEnable(boolean enable) {
        if (enable) {
            enable();
        } else {
            disable();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
        boolean portrait = orientation < 30 || orientation > 330;
        if (landscape) {
            view.setFullScreen(true);
        } else if (portrait) {
            view.setFullScreen(false);
        }
    }
}
