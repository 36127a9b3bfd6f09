/*
 * Holds the activity it was built with and acts on it from both dialog buttons. Each button
 * dismisses the dialog first, then either opens the app settings screen or finishes that activity.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.cytero.librarys.utils.DialogUtils;

/**
 * 读取存储被永久拒绝时的提示框(图库)：确定去应用设置授权，取消则关闭页面
 */
public class PermDialogListener implements DialogUtils.OnAlertDialogListener {
    private final Activity activity;

    public PermDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(Dialog dialog, View v) {
        dialog.dismiss();
        ActivityUtils.startApplicationMannager(activity);
    }

    @Override
    public void onNegativeClick(Dialog dialog, View v) {
        dialog.dismiss();
        activity.finish();
    }
}
