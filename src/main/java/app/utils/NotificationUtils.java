/*
 * Registers a notification channel that uses its id as its visible name and has low importance.
 */
package app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NotificationUtils {

    /**
     * Creates the channel on Android O and later, where a notification needs one.
     */
    public static void createNotificationChannel(NotificationManager manager, String channelId) {
        // Below Android O there are no channels and no NotificationChannel class, so the call is
        // skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Another name for createNotificationChannel.
     */
    public static void createChannel(NotificationManager manager, String channelId) {
        createNotificationChannel(manager, channelId);
    }
}
