/*
 * Receives the permission result for FindNewsContainersActivity's service page and then shows the
 * page, closes the screen, or explains the missing permissions.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

class PermissionHandler implements BaseFragmentActivity.PermissionCallback {
    final FindNewsContainersActivity activity;
    int retryCount;

    PermissionHandler(FindNewsContainersActivity activity) {
        this.activity = activity;
        retryCount = 0;
    }

    @Override
    public void noPermission(List<String> permList) {
        // An empty list means nothing is missing, so the fragment is wired and committed as
        // afterViewInit does.
        if (permList.size() == 0) {
            activity.contentFragment.setChangeViewByLink(activity);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.find_newscontainers_layout, activity.contentFragment).commit();
            return;
        }
        List<String> noAskPerms = new ArrayList<>();
        // Keeps the permissions for which Android reports that no rationale should be shown.
        for (String perm : permList) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                noAskPerms.add(perm);
            }
        }
        if (noAskPerms.size() == 0) {
            activity.finish();
        } else {
            for (int i = 0; i < noAskPerms.size(); i++) {
                // READ_PHONE_STATE gets the device message; any other permission, such as
                // location, gets the location message.
                int msgId = noAskPerms.get(i).equals(Manifest.permission.READ_PHONE_STATE) ? R.string.device_perm_dialog_msg : R.string.location_perm_dialog_msg;
                ActivityUtils.showPermDialog(activity, msgId,
                        new PermissionDialogListener(this, noAskPerms));
            }
        }
    }

}
