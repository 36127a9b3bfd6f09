/*
 * Inherits both button actions unchanged, forwarding only the activity that they finish or open
 * settings for.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * 读取存储被永久拒绝时的提示框(视频库)，同 PermDialogListener
 */
public class PermDialogClickListener extends PermDialogListener {

    public PermDialogClickListener(Activity activity) {
        super(activity);
    }
}
