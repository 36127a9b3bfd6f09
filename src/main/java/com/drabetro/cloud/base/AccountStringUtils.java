/*
 * Fills string resources with the app's display name: the short name from the cached start
 * settings when it is present and non-empty, otherwise the app_name resource.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

public class AccountStringUtils {
    public static String getCloudAccount(Context context) {
        // The resource needs a placeholder for the name; without one, String.format ignores the
        // extra argument and the name is dropped.
        return String.format(context.getString(R.string.account),getCloudName(context));
    }

    public static String getCloudAccountOther(Context context,int res){
        return String.format(context.getString(res),getCloudName(context));
    }

    private static String getCloudName(Context context) {
        SplashStartEntity startEntity= AppData.getInstance().getSplashStartEntity(context);
        String name = context.getString(com.drabetro.wnnews.R.string.app_name);
        if (startEntity != null && startEntity.getSupersetting() != null
                && !StringUtils.isEmpty(startEntity.getSupersetting().getShortname())) {
            name = startEntity.getSupersetting().getShortname();
        }
        return name;
    }
}
