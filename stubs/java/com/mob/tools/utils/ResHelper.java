// Stand-in for MobTools' ResHelper: resource ids looked up by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    /** The id of the app's string resource of that name, or 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
