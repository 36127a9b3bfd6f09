/*
 * Base dialog with no title bar, a transparent background and full opacity. Its window parameters
 * are kept in layoutParams so subclasses can adjust them.
 */
package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.wnnews.R;

public class FullScreenDialog extends Dialog {
    protected WindowManager.LayoutParams layoutParams;

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow(context);
    }

    public FullScreenDialog(Context context) {
        super(context);
        setupWindow(context);
    }



    private void setupWindow(Context context) {
        // requestWindowFeature has to run before any content is set, which is why it is called
        // from the constructors.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉对话框标题
        this.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        Window window = this.getWindow();
        layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }
}
