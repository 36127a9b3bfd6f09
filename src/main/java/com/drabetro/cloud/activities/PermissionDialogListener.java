/*
 * Handles one permission dialog from PermissionHandler and shares that handler's retryCount and
 * activity with the other dialogs of the same batch.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.cytero.librarys.utils.DialogUtils;

import java.util.List;

/**
 * PermissionHandler 为每个不再询问的权限弹一个框；确定计入 retryCount，最后一个框确定后去应用设置授权。取消则关闭页面
 */
class PermissionDialogListener implements DialogUtils.OnAlertDialogListener {
    private final PermissionHandler handler;
    private final List<String> noAskPerms;

    PermissionDialogListener(PermissionHandler handler, List<String> noAskPerms) {
        this.handler = handler;
        this.noAskPerms = noAskPerms;
    }

    @Override
    public void onPositiveClick(Dialog dialog, View v) {
        dialog.dismiss();
        // Counts confirmations on the handler, not per dialog. With two never-ask permissions the
        // first OK makes the count 1 and the second makes it 2, which opens the app settings.
        if (++handler.retryCount == noAskPerms.size()) {
            ActivityUtils.startApplicationMannager(handler.activity);
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog, View v) {
        dialog.dismiss();
        handler.activity.finish();
    }
}
