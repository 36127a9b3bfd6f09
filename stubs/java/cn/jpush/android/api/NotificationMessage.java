// Stand-in for JPush's NotificationMessage: a notification the user tapped.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** The push's extra fields as JSON. */
    public String notificationExtras;
}
