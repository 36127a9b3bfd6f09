package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * The app's look as the start data sets it: display.style.templates picks the home template and
 * the layout of the detail pages, the about section holds the about text and privacy page.
 */
public class TemplateManager {

    /** Home template: 1 sliding menu (also when unset), 2 tabs, 3 grid, 4 cards. */
    public static int getTemplates(Context context) {
        SplashStartEntity.Display.Style.Templates templates = getStyleTemplates(context);
        return templates == null || templates.getType() == 0 ? 1 : templates.getType();
    }

    /** Layout of the detail pages, 1 to 4; 2 (no comments) when unset. */
    public static int getNavType(Context context) {
        SplashStartEntity.Display.Style.Templates templates = getStyleTemplates(context);
        return templates == null || templates.getNavtype() == 0 ? 2 : templates.getNavtype();
    }

    /** Version of the server modules asked for (modules=name:version), 1 when unset. */
    public static int getApiVersion(Context context) {
        SplashStartEntity.Config.Global global = getGlobal(context);
        return global == null || global.getApi_version() == 0 ? 1 : global.getApi_version();
    }

    public static boolean hasPrivacy(Context context) {
        SplashStartEntity.About about = getAbout(context);
        return about != null && about.getPrivacy() != null && about.getPrivacy().length() > 0;
    }

    public static String getAboutIntroduction(Context context) {
        SplashStartEntity.About about = getAbout(context);
        return about == null ? "" : about.getIntroduction();
    }

    /** The share icon the start data named (saved by the splash screen). */
    public static String getBackiconUrl(Context context) {
        return XmlUtils.getInstance(context).getKeyStringValue("BACK_ICON", "");
    }

    static SplashStartEntity.Display.Style getStyle(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        return start == null || start.getDisplay() == null ? null : start.getDisplay().getStyle();
    }

    static SplashStartEntity.Config.Global getGlobal(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        return start == null || start.getConfig() == null ? null : start.getConfig().getGlobal();
    }

    private static SplashStartEntity.Display.Style.Templates getStyleTemplates(Context context) {
        SplashStartEntity.Display.Style style = getStyle(context);
        return style == null ? null : style.getTemplates();
    }

    private static SplashStartEntity.About getAbout(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        return start == null ? null : start.getAbout();
    }
}
