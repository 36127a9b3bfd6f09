package com.wondertek.cj_yun;

/**
 * Build switches of this app.
 */
public class AppFlags {
    /** The last guide page shows an enter button; otherwise a tap on the last image enters. */
    public static boolean showGuideEnterButton = true;
    /** Content requests go to the CDN gateway from the start data instead of the API host. */
    public static boolean useCdn = false;
}
