package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.DetailNewsVideoActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.CollectsNewsActivity;
import com.drabetro.cloud.activities.EditVerifiedActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.ImportantNewsActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.SearchNewsActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.drabetro.wnnews.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Opens the app's screens (a news item by its appid, a menu by its type, login, verification...)
 * and reads the app-wide switches of the start data (theme colour, comments, apps turned on).
 */
public class ActivityUtils {
    /** appid of each kind of content the server sends; links (3) and any other appid open as web pages. */
    public static final int APPID_ARTICLE = 1, APPID_GALLERY = 2, APPID_VIDEO = 4,
            APPID_AUDIO = 5, APPID_SPECIAL = 10, APPID_LIVE = 11;
    /** Menu ids of the kit tools (config.global.kit, by type); -100 is the weather entry the menus add. */
    private static final int MENU_WEATHER = -100, MENU_SEARCH = -101, MENU_COLLECT = -102,
            MENU_IMPORTANT = -103, MENU_SETTING = -104;
    private static final String[] KIT_TYPES = {"search", "collect", "important", "setting"};
    private static long lastClickTime;

    // ---- news items ----

    /** Opens position of list; the detail screen can page through the whole list. */
    public static void startNewsDetailActivity(Context context, int position, List<NewItem> list) {
        NewsItemEntity entity = new NewsItemEntity();
        entity.setLists(list);
        entity.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        NewItem item = list.get(position);
        startNewsDetailActivity(context, item.getAppid(), new Intent(), bundle, item, true);
    }

    /** Opens position of items, paging only through the items that have content (listPosition among them). */
    public static void startNewsDetailActivity(Context context, int position, int listPosition, List<NewItem> items, int listStyle) {
        List<NewItem> contents = new ArrayList<>();
        for (NewItem item : items) {
            if (!StringUtils.isEmpty(item.getContentid())) {
                contents.add(item);
            }
        }
        NewsItemEntity entity = new NewsItemEntity();
        entity.setLists(contents);
        entity.setPosition(listPosition);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        NewItem item = items.get(position);
        startNewsDetailActivity(context, item.getAppid(), new Intent(), bundle, item, true);
    }

    /** Opens item from a card list (listStyle) at position; bundle already holds its "entity". */
    public static void startNewsDetailActivity(Context context, int appId, Intent intent, Bundle bundle, NewItem item, int listStyle, int position) {
        startNewsDetailActivity(context, appId, intent, bundle, item, true);
    }

    /**
     * Opens the detail screen of the kind appId names. bundle holds "entity", the NewsItemEntity
     * of the list the item came from; screens of a single item get the item itself as "entity".
     * animate plays the opening animation (only from an activity).
     */
    public static void startNewsDetailActivity(Context context, int appId, Intent intent, Bundle bundle, NewItem item, boolean animate) {
        Class<?> screen = getDetailScreen(context, appId);
        bundle.putInt("modeID", appId);
        intent.setClass(context, screen);
        intent.putExtras(bundle);
        if (screen == DetailLinkItemActivity.class || screen == SpecialItemActivity.class || screen == DetailLiveActivity.class) {
            intent.putExtra("entity", item);
        } else if (screen == DetailNewsAudioFourActivity.class) {
            intent.putExtra("newItem", item);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (animate && context instanceof Activity) {
            AnimationUtil.setAcitiityAnimation((Activity) context, 0);
        }
    }

    /** Articles and audio have a page of their own in the card template (4). */
    private static Class<?> getDetailScreen(Context context, int appId) {
        boolean cards = TemplateManager.getTemplates(context) == 4;
        switch (appId) {
            case APPID_ARTICLE:
                return cards ? DetailNewsItemFourActivity.class : DetailNewsItemActivity.class;
            case APPID_GALLERY:
                return DetailPicItemActivity.class;
            case APPID_VIDEO:
                return DetailNewsVideoActivity.class;
            case APPID_AUDIO:
                return cards ? DetailNewsAudioFourActivity.class : DetailNewsAudioActivity.class;
            case APPID_SPECIAL:
                return SpecialItemActivity.class;
            case APPID_LIVE:
                return DetailLiveActivity.class;
            default:
                return DetailLinkItemActivity.class;
        }
    }

    public static NewItem slideNewItemToNewItem(SlideNewItem slide) {
        NewItem item = new NewItem(slide.getContentid(), slide.getAppid(), slide.getSiteid());
        item.setTitle(slide.getTitle());
        item.setThumb(slide.getThumb());
        item.setUrl(slide.getUrl());
        item.setPoster_id(slide.getPoster_id());
        item.setMenuid(slide.getMenuID());
        item.setType(slide.getType());
        return item;
    }

    public static NewItem importantNewsToNewItem(ImportantNewsEntity.ImportantNews news) {
        NewItem item = new NewItem(news.getContentid(), news.getAppid(), news.getSiteid());
        item.setTitle(news.getTitle());
        item.setSummary(news.getSummary());
        item.setThumb(news.getThumb());
        item.setUrl(news.getUrl());
        item.setCreated(news.getCreated());
        item.setIsReaded(news.getIsReaded());
        return item;
    }

    /** The pushed content; modelid is its appid. */
    public static NewItem pushNotificationToNewItem(PushNotificationEntity push) {
        NewItem item = new NewItem(push.getContentid(), push.getModelid());
        item.setTitle(push.getContent());
        return item;
    }

    /** Shows in the tag views what kind of content appid is (special, live, video, audio); others hide them. */
    public static void setNewsItemTag(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView, int appid, int colorRes) {
        int text = 0, icon = 0;
        if (appid == APPID_SPECIAL) {
            text = R.string.special;
        } else if (appid == APPID_LIVE) {
            text = R.string.live;
            icon = R.string.text_icon_live2;
        } else if (appid == APPID_VIDEO) {
            icon = R.string.text_icon_video_play;
        } else if (appid == APPID_AUDIO) {
            icon = R.string.text_icon_audio_status;
        }
        tagLayout.setVisibility(text == 0 && icon == 0 ? View.GONE : View.VISIBLE);
        tagView.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        iconView.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            tagView.setText(text);
            tagView.setTextColor(ContextCompat.getColor(context, colorRes));
        }
        if (icon != 0) {
            BgTool.setTextBgIcon(context, iconView, icon, colorRes);
        }
    }

    public static void setNewsItemTag(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView, int appid) {
        setNewsItemTag(context, tagLayout, tagView, iconView, appid, R.color.color_999999);
    }

    // ---- menus ----

    /** Apps 10016 (invite) and 10010 (points mall) have their own screen; other apps in ServerActivity, the rest as a channel. */
    public static void startActivity(Context context, MenuEntity menu) {
        Intent intent = new Intent();
        if ("app".equals(menu.getType()) && menu.getAppid() == AppConfig.APPID_INVITED) {
            intent.setClass(context, InviteActivity.class);
        } else if ("app".equals(menu.getType()) && menu.getAppid() == AppConfig.APPID_INTEGARLMALL) {
            intent.setClass(context, IntegarlMallActivity.class);
        } else {
            intent.setClass(context, "app".equals(menu.getType()) || "lbs".equals(menu.getType())
                    ? ServerActivity.class : FindNewsContainersActivity.class);
            intent.putExtra("MenuEntity", menu);
        }
        startWithAnimation(context, intent);
    }

    /** Opens a kit entry (see getKitMenuList) or the weather entry. */
    public static void startActivityForMenu(Context context, int menuId) {
        Class<?> screen;
        switch (menuId) {
            case MENU_WEATHER: screen = WeatherActivity.class; break;
            case MENU_SEARCH: screen = SearchNewsActivity.class; break;
            case MENU_COLLECT: screen = CollectsNewsActivity.class; break;
            case MENU_IMPORTANT: screen = ImportantNewsActivity.class; break;
            case MENU_SETTING: screen = SettingActivity.class; break;
            default: return;
        }
        startWithAnimation(context, new Intent(context, screen));
    }

    /** The tools of the start data's kit whose type this app knows, each under its tool's menu id. */
    public static List<MenuEntity> getKitMenuList(List<MenuEntity> kit) {
        List<MenuEntity> menus = new ArrayList<>();
        for (MenuEntity tool : kit) {
            int i = Arrays.asList(KIT_TYPES).indexOf(tool.getType());
            if (i >= 0) {
                tool.setMenuid(MENU_SEARCH - i);
                menus.add(tool);
            }
        }
        return menus;
    }

    /** Shows the menu's icon: an image address in iconView, otherwise the icon-font text in iconTv. */
    public static void setMenuIcon(Context context, TextView iconTv, ImageView iconView, MenuEntity menu, int colorRes) {
        String icon = menu.getIcon();
        boolean image = icon != null && icon.startsWith("http");
        iconView.setVisibility(image ? View.VISIBLE : View.GONE);
        iconTv.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            ImageLoader.getInstance().displayImage(icon, iconView, ImageOptionsUtils.getListOptions(7));
        } else {
            iconTv.setText(icon);
            iconTv.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    /** A round background in the menu's icon colour; none without one. */
    public static Drawable getMenuColorBg(Context context, String iconColor) {
        if (StringUtils.isEmpty(iconColor)) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor(iconColor));
        return drawable;
    }

    // ---- account, login and points ----

    public static boolean isLogin(Context context) {
        return AccountUtils.isLogin(context);
    }

    /**
     * Asks the server for the account last logged in on this device: with one, the quick login
     * screen offers it; with none (or no answer), the login screen opens.
     */
    public static void startLoginActivity(final Context context, final LoginType loginType) {
        CTMediaCloudRequest.getInstance().memberQuicklogin(AccountEntity.class, new CmsBackgroundSubscriber<AccountEntity>(context) {
            @Override
            public void onSuccess(AccountEntity account) {
                if (account == null || StringUtils.isEmpty(account.getMemberid())) {
                    onFailure(null);
                    return;
                }
                Intent intent = new Intent(context, com.drabetro.cloud.activities.QuickLoginActivity.class);
                intent.putExtra("accountEntity", account);
                intent.putExtra("LoginType", loginType);
                startWithAnimation(context, intent);
            }

            @Override
            public void onFailure(String error) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("LoginType", loginType);
                startWithAnimation(context, intent);
            }
        });
    }

    /** Real-name verification starts with name and identity number. */
    public static void startVerifiedActivity(Activity activity) {
        startWithAnimation(activity, new Intent(activity, EditVerifiedActivity.class));
    }

    /** Picks images in the gallery, keeping those already chosen. */
    public static void startSelectImageActivity(Activity activity, ArrayList<String> selected, int requestCode) {
        Intent intent = new Intent(activity, PicGalleryActivity.class);
        intent.putStringArrayListExtra("selectPhotos", selected);
        activity.startActivityForResult(intent, requestCode);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    /** This app's page in the system settings, where permissions are granted. */
    public static void startApplicationMannager(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Earns the points of an action (SYS_READ, SYS_SHARE, SYS_LOGIN...) for the logged-in member. */
    public static void getIntegarl(Context context, String type) {
        String memberId = AccountUtils.getMemberId(context);
        if (StringUtils.isEmpty(memberId)) {
            return;
        }
        CTMediaCloudRequest.getInstance().memberEarnIntegral(type, memberId, new CmsBackgroundSubscriber<String>(context) {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /** Counts a poster: shown on the splash screen, or opened as a detail page. */
    public static void getPoster(Context context, int posterId, boolean splash) {
        CTMediaCloudRequest.getInstance().adClickStatistics(posterId, splash ? "show" : "click", String.class,
                new CmsBackgroundSubscriber<String>(context) {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    /** Signs the logged-in member in to Changyan comments. */
    public static void loginCyanSDK(Context context, CallBack callBack) {
        AccountEntity account = AccountUtils.getAccountEntity(context);
        if (account == null) {
            return;
        }
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = account.getMemberid();
        info.nickname = account.getNickname();
        info.img_url = account.getThumb();
        CyanSdk.getInstance(context).setAccountInfo(info, callBack);
    }

    // ---- switches of the start data ----

    /** Whether the app that has appId is turned on (listed among the start data's apps). */
    public static boolean addBackgroundSwitch(Context context, int appId) {
        List<MenuEntity> apps = AppData.getInstance().getStartAppsEntity(context);
        if (apps != null) {
            for (MenuEntity app : apps) {
                if (app.getAppid() == appId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** config.global.comment: 0 comments off, 1 the CMS's own comments, 2 Changyan. */
    public static boolean isCanComment(Context context) {
        return getCommentMode(context) != 0;
    }

    public static boolean isOpenSysComment(Context context) {
        return getCommentMode(context) == 1;
    }

    public static boolean isOpenChangYan(Context context) {
        return getCommentMode(context) == 2;
    }

    /** The CMS's comments ask for a login first. */
    public static boolean isLoginToSysComment(Context context) {
        SplashStartEntity.Config.Global global = TemplateManager.getGlobal(context);
        return global != null && global.getComment_login() == 1;
    }

    /** Members must be verified by real name before they comment. */
    public static boolean isOpenMemberCert(Context context) {
        SplashStartEntity.Config.Global global = TemplateManager.getGlobal(context);
        return global != null && global.getMember_cert() == 1;
    }

    private static int getCommentMode(Context context) {
        SplashStartEntity.Config.Global global = TemplateManager.getGlobal(context);
        return global == null ? 1 : global.getComment();
    }

    /** Comments are kept per content kind: the module's appid is the item's. */
    public static int getModuleAppId(int sourceType) {
        return sourceType;
    }

    // ---- the home screen ----

    public static boolean isHomeActivity(Activity activity) {
        return activity instanceof HomeAppSlidingActivity || activity instanceof HomeAppTabActivity
                || activity instanceof HomeAppGridActivity || activity instanceof HomeAppCardActivity;
    }

    /** When the home screen opens: shows the news of a push that started the app (kept as "pushnotification"). */
    public static void initActivity(Activity activity) {
        XmlUtils xml = XmlUtils.getInstance(activity);
        String json = xml.getKeyStringValue("pushnotification", "");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        xml.saveKey("pushnotification", "");
        NewItem item = pushNotificationToNewItem(FastJsonTools.createJsonBean(json, PushNotificationEntity.class));
        List<NewItem> list = new ArrayList<>();
        list.add(item);
        startNewsDetailActivity(activity, 0, list);
    }

    /** Offers the update the start data announces when this version is older (always when forced). */
    public static void createUpdateDialog(final Activity activity) {
        final UpdateAppEntity update = AppData.getInstance().getUpdateAppEntity(activity);
        if (update == null || StringUtils.isEmpty(update.getAppversion())) {
            return;
        }
        String current = AppUtil.getAppCodeName(activity);
        final boolean force = update.getForce() == 1 || compareVersion(current, update.getMinversion()) < 0;
        if (!force && compareVersion(current, update.getAppversion()) >= 0) {
            return;
        }
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(activity.getString(R.string.app_name),
                update.getAppversion(), null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        if (force) {
                            activity.finish();
                        }
                    }
                });
        dialog.setCancelable(!force);
        dialog.show();
    }

    /** Compares dotted versions part by part: "2.10" is newer than "2.9". */
    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The number a version part starts with; 0 when it is missing or has none. */
    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Hands the social platforms the app ids of the start data (config.appkey). */
    public static void initShareSDKData(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        if (start == null || start.getConfig() == null || start.getConfig().getAppkey() == null) {
            return;
        }
        for (SplashStartEntity.Config.Appkey key : start.getConfig().getAppkey()) {
            if (key == null || StringUtils.isEmpty(key.getAppid())) {
                continue;
            }
            HashMap<String, Object> info = new HashMap<>();
            info.put("AppId", key.getAppid());
            info.put("AppKey", key.getAppid());
            info.put("Enable", "true");
            if ("SinaWeibo".equals(key.getName())) {
                ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, info);
            } else if ("WeixiSession".equals(key.getName())) {
                ShareSDK.setPlatformDevInfo(Wechat.NAME, info);
                ShareSDK.setPlatformDevInfo(WechatMoments.NAME, info);
            } else if ("QQ".equals(key.getName())) {
                ShareSDK.setPlatformDevInfo(QQ.NAME, info);
                ShareSDK.setPlatformDevInfo(QZone.NAME, info);
            }
        }
    }

    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(msgRes), null, null, listener).show();
    }

    // ---- speech input ----

    /** A recognizer with the SDK's defaults: Mandarin, results as JSON. */
    public static SpeechRecognizer initAsr(Context context) {
        return SpeechRecognizer.createRecognizer(context);
    }

    /** The words of a recognizer result: {"ws":[{"cw":[{"w":"..."}]}]}. */
    public static String parseGrammarResult(Context context, String json) {
        StringBuilder text = new StringBuilder();
        JSONArray words = JSON.parseObject(json).getJSONArray("ws");
        for (int i = 0; words != null && i < words.size(); i++) {
            JSONArray choices = words.getJSONObject(i).getJSONArray("cw");
            if (choices != null && !choices.isEmpty()) {
                JSONObject best = choices.getJSONObject(0);
                text.append(best.getString("w"));
            }
        }
        return text.toString();
    }

    // ---- looks ----

    /** display.style.color of the start data, or the app's red. */
    public static int getThemeColor(Context context) {
        SplashStartEntity.Display.Style style = TemplateManager.getStyle(context);
        if (style != null && !StringUtils.isEmpty(style.getColor())) {
            return Color.parseColor(style.getColor());
        }
        return ContextCompat.getColor(context, R.color.color_d92f44);
    }

    public static Integer[] getThemeRGB(Context context) {
        int color = getThemeColor(context);
        return new Integer[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /** The menu background: the template's background picture, or the theme colour. */
    public static void setThemeBg(Activity activity, SplashStartEntity start, ImageView view) {
        view.setBackgroundColor(getThemeColor(activity));
        if (start != null && start.getDisplay() != null && start.getDisplay().getStyle() != null
                && start.getDisplay().getStyle().getTemplates() != null
                && start.getDisplay().getStyle().getTemplates().getBg() != null) {
            String url = start.getDisplay().getStyle().getTemplates().getBg().getUrl();
            if (!StringUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, view, ImageOptionsUtils.getListOptions(2));
            }
        }
    }

    /** Tints an image, or a view's background, with color. */
    public static void setViewPictureColor(Context context, View view, int color) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** A pill button outlined in color (a colour value when isColorValue, else a colour resource), filled with fillColor. */
    public static GradientDrawable createDragShape(Context context, int color, boolean isColorValue, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_30DP));
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP),
                isColorValue ? color : ContextCompat.getColor(context, color));
        drawable.setColor(fillColor);
        return drawable;
    }

    /** The category chips: 1 the empty slot of a dragged chip, 2 a chip, 3 a fixed chip. */
    public static GradientDrawable createDragShape1(Context context) {
        GradientDrawable drawable = chip(context, Color.WHITE);
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), getThemeColor(context),
                context.getResources().getDimension(R.dimen.DIMEN_4DP), context.getResources().getDimension(R.dimen.DIMEN_2DP));
        return drawable;
    }

    public static GradientDrawable createDragShape2(Context context) {
        return chip(context, Color.WHITE);
    }

    public static GradientDrawable createDragShape3(Context context) {
        return chip(context, ContextCompat.getColor(context, R.color.color_f4f4f4));
    }

    private static GradientDrawable chip(Context context, int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_4DP));
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), ContextCompat.getColor(context, R.color.color_dddddd));
        drawable.setColor(fill);
        return drawable;
    }

    /** Chip text: dark, grey when the chip is fixed (disabled). */
    public static ColorStateList createDragColor(Context context) {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{ContextCompat.getColor(context, R.color.color_999999), ContextCompat.getColor(context, R.color.color_333333)});
    }

    public static GradientDrawable createShape(Context context, int fillRes, int strokeRes, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(ContextCompat.getColor(context, fillRes));
        drawable.setStroke(1, ContextCompat.getColor(context, strokeRes));
        return drawable;
    }

    /** A rectangle with topRadius and bottomRadius corners, outlined in color, or filled with it. */
    public static GradientDrawable drawRoundRect(int topRadius, int strokeWidth, int bottomRadius, int color, boolean filled) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius});
        drawable.setStroke(strokeWidth, color);
        drawable.setColor(filled ? color : Color.TRANSPARENT);
        return drawable;
    }

    /** The dimension named DIMEN_<px>PX, or 0 when there is none. */
    public static float getDimen(Context context, int px) {
        int id = context.getResources().getIdentifier("DIMEN_" + px + "PX", "dimen", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getDimension(id);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** Lays the page under a see-through status bar. */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** The status bar over the page: transparent, with dark icons when dark. */
    public static void setStatusBarStyle(Activity activity, boolean dark) {
        setStatusBarTransparent(activity);
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    // ---- small helpers ----

    /** True for a second tap within half a second. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** text with what regex matches removed. */
    public static String filterHtml(String text, String regex) {
        return text == null ? "" : text.replaceAll(regex, "");
    }

    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
            if (task.topActivity != null && className.equals(task.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Reply status of a tip-off: 2 and 5 not yet (the detail hides their reply), else replied. */
    public static String getBrokeTagString(Context context, String status) {
        return context.getString("2".equals(status) || "5".equals(status) ? R.string.no_reply : R.string.have_reply);
    }

    /** Status tag of a tip-off (1 refused, 2-3 waiting, 4 handled, else checking); consult rows show 2-3 as in progress. */
    public static int getBaoLiaoTagIcon(String status, boolean consult) {
        switch (status == null ? "" : status) {
            case "1": return R.drawable.broke_deal_tag_no_ver2;
            case "2": case "3": return consult ? R.drawable.broke_deal_tag_ing_ver2 : R.drawable.broke_deal_tag_wait_ver2;
            case "4": return R.drawable.broke_deal_tag_had_ver2;
            default: return R.drawable.broke_deal_tag_check_ver2;
        }
    }

    public static int getConsultTwoTagIcon(String status) {
        return getBaoLiaoTagIcon(status, true);
    }

    private static void startWithAnimation(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            AnimationUtil.setAcitiityAnimation((Activity) context, 0);
        }
    }
}
