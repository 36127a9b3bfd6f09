// Stand-in for JPush's CustomMessage: a message passed through to the app without a notification.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
