// Stand-in for JPush's JPushMessage: the result of an alias, tag or mobile number operation (none reach this stand-in).
package cn.jpush.android.api;

public class JPushMessage {
    public String alias;
    public int sequence;
    public int errorCode;
}
