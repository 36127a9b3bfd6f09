/*
 * Holds constants shared across the app: request action names, integer codes for request and
 * progress states, error texts shown to users, and key strings for local storage. Within this
 * code, ACCOUNT_INFO keys the saved account in AccountUtils. The Splash_*, Update_*,
 * Start_Apps_Data and DESTROY_NOTICE_DATA keys name the records AppData loads and saves, and
 * Audio_Data names the record AudioHelper saves. A few fields are static but not final, and the
 * storage paths are computed once when the class is first initialised.
 */
package com.drabetro.cloud.base;

import android.os.Environment;

import com.cytero.librarys.utils.FileUtlis;

/**
 * 常量配置类
 */

public class AppConfig {

    /**
     * Not final, so any code can change this count at run time, and every reader then sees the new
     * value.
     */
    public static int RECOMMEND_SIZE = 1;

    /**
     * app相关
     */
    public final static String ACTION_APP = "app";
    //分页 设置
    public final static int DEF_PAGE = 1;
    /**
     * Paging defaults: numbering starts at 1, with 10 items per page.
     */
    public final static int DEF_PAGESIZE = 10;
    public static final int OSTYPE = 1;//0:IOS  1:Android  2.Win10 mobile
    public static final boolean isDebug = true;
    /**
     * Each error text pairs with the code below it: DATA_ERR with 500, NET_ERR with 600.
     */
    public static final String DATA_ERR = "获取数据有误";
    public static final int DATA_ERR_SHOW = 500;
    public static final String NET_ERR = "网络有误,请检查网络";
    public static final int NET_ERR_SHOW = 600;
    /**
     * Together with the other request and progress codes here, these take distinct values (-5, -1,
     * 0 to 3, 5 to 13), so one switch can tell any two apart.
     */
    public static final int REQUEST_FINISH = 5;
    public static final int REQUEST_FAILURE = 6;
    /**
     * Fallback city: the name and the code form one pair.
     */
    public static final String DEFAULT_CITY_NAME = "北京市";
    public static final String DEFAULT_CITY_CODE = "CHBJ000000";
    /**
     * 请求成功,没有数据
     **/
    public static final int REQUEST_SUCCESS_NODATA = 13;
    /**
     * Storage key whose value equals its own name; it does not hold the setting itself.
     */
    public static final String isUsingX5WebView = "isUsingX5WebView";
    /**
     * 无网络
     **/
    public static final int NO_NETWORK = -5;
    /**
     * 请求失败
     **/
    public static final int STATEFAIL = -1;
    /**
     * 隐藏进度条
     **/
    public static final int HIDE_PROGRESS = 1;
    /**
     * 显示进度条
     **/
    public static final int SHWO_PROGRESS = 0;
    /**
     * Two mode values for special pages; 1 and 2 are the only values defined.
     */
    public static final int SPECIAL_MICROGRAPH_MODE = 1;
    public static final int SPECIAL_TIME_MODE = 2;
    /**
     * This id and APPID_PRICE_DRAW, APPID_INVITED and APPID_INTEGARLMALL below are all distinct
     * numbers.
     */
    public static final int APPID_CONTRIBUTE = 1010;
    public static final String CONTENT_PREFIX = "#";
    /**
     * Built once when AppConfig is initialised, so the timestamp stays the same for the whole
     * process rather than changing per use; loaded at millis 1000, it reads "?cmstopid=1000" every
     * time.
     */
    public static final String DEFAULT_URL_INDEX = "?cmstopid=" + System.currentTimeMillis();
    /**
     * 隐私协议
     **/
    public static final String USER_AGREEMENT_PRIVACY = "USER_AGREEMENT_PRIVACY";
    /**
     * sd卡目录
     **/
    public final static String MENU_DIR = "drabetroClould";
    final public static int WEATHER_MENUID = -100;
    public static final String WEBMAPURL = "http://cloud.api.example/map/index/index";
    /**
     * Key names only; each value is the key itself, not a path.
     */
    public static final String APPICON_HTTP_PATH = "appicon_http_path";
    public static final String AD_HTTP_PATH = "ad_http_path";
    /**
     * 主题背景
     */
    public static final String THEME_HTTP_PATH = "theme_http_path";
    /**
     * Base names with no file extension attached here.
     */
    public static final String THEME_BG_NAME = "theme_bg";
    public static final String LOGO_NAME = "logo";
    /**
     * 开屏广告
     ***/
    public static final String LAUNCH_AD_NAME = "launch_ad";
    public static final int APPID_PRICE_DRAW = 10004;
    public static final int APPID_INVITED = 10016;
    public static final int APPID_INTEGARLMALL = 10010;
    public static final String IMAGE_DATA_EXTRA = "id";

    /**
     * Action strings; several differ from their constant names, e.g. ACTION_INDEX is "wap" and
     * ACTION_IMPORTANTNEWS is "pushlog".
     */
    public static final String ACTION_ARTICLE_ZAN = "digg";
    public static final String ACTION_SEARCH_CONTENT_LIST = "search";
    public static final String ACTION_SPECIAL = "special";
    public static final String ACTION_VIDEO = "video";
    public static final String ACTION_LIVE = "live";
    public static final String ACTION_COUNT = "count";
    public static final String ACTION_CONTENT_LIST = "menudata";
    public static final String ACTION_INDEX = "wap";
    public static final String ACTION_START = "start";
    public static final String ACTION_LINK = "link";
    public static final String ACTION_MENU = "menu";
    public static final String ACTION_CONTENT_SLIDE = "contentslide";
    public static final String ACTION_ARTICLE_CONTENT = "article";
    public static final String ACTION_WEATHER = "weather";
    public static final String ACTION_CITY = "weathercity";
    public static final String ACTION_IMPORTANTNEWS = "pushlog";
    /**
     * Each SYS_* value equals its own name.
     */
    public static final String SYS_LIKE = "SYS_LIKE";
    public static final String SYS_REGISTER = "SYS_REGISTER";
    public static final String SYS_COLLECT = "SYS_COLLECT";
    public static final String SYS_COMMENT = "SYS_COMMENT";
    public static final String SYS_SHARE = "SYS_SHARE";
    public static final String SYS_READ = "SYS_READ";
    /**
     * 登陆注册
     */
    public static final String SYS_LOGIN = "SYS_LOGIN";
    public static final String FIRST_INSTALL_TJ = "first_install_tj";
    /**
     * TJ_FIRST and TJs are not final, and TJs is a shared mutable array, so writing an element
     * changes it for every reader.
     */
    public static String TJ_FIRST = "tj_first";
    public static String[] TJs = new String[]{"like", "share", "comment", "pv"};
    /**
     * Evaluates to 86,400,000, i.e. 24 × 60 × 60 × 1000.
     */
    public static final long SYNC_HITS = 86400000L;
    /**
     * 个性化装修版块数据
     **/
    public static final String INDIVIDUATION_ENTITY = "individuation_entity";
    /**
     * 首次请求权力
     **/
    public static final String FirstRequestPerm = "first_request_perm";
    public static final String FirstInApp = "first_in_app";
    /**
     * Same string as ACTION_APP, so the two names are interchangeable.
     */
    public static final String ACTION_APP_UPDATE = "app";
    public static final String ACTION_FEEDBACK = "feedback";
    /**
     * Same folder name as MENU_DIR, wrapped in slashes for joining onto a root path.
     */
    public static final String ADD_MENU_DIR = "/drabetroClould/";
    /**
     * AccountUtils saves and reads the account JSON under this key.
     */
    public static final String ACCOUNT_INFO = "account_info";
    /**
     * 用户离开时,保存
     **/
    public static final String DESTROY_NOTICE_DATA = "destroy_notice_data";
    /**
     * 已读消息列表
     **/
    public static final String README_READID_LIST = "readme_readid_list";
    /**
     * 已读消息实体类
     **/
    public static final String README_ENTITY = "readme_entity";
    //文件缓存缓存时间
    public final static String CACHETIME = "cachetime";
    //缓存刷新时间
    public final static long REFRESH_HOUR = 20 * 60 * 1000;
    //启动数据
    public static final String Splash_Data = "splashdata";
    //启动数据
    public static final String Splash_Menu = "splashmenu";
    /**
     * Keys for records AppData caches through AppUtil: the start apps list, the update info and
     * the sub entity.
     */
    public static final String Start_Apps_Data = "startappsdata";
    public static final String Update_App = "updateapp";
    public static final String Update_Sub = "appsub";
    /**
     * 版块分类对应关系 menuid:List<Menu>
     */
    public static final String Update_menuMap = "menuMap";
    /**
     * 二级版块 menuid:HashMap<Integer,List<Menu>>
     */

    public static final String Update_SubHash = "subHash";
    public static final int REQUEST_START = 3;
    public static final int DISS_PROGRESS = 2;
    public final static String CITYCODE = "citycode";
    public static final int REQUEST_SUCCESS = 12;
    public static final int REQUEST_SUCCESS_ON_THREAD = 9;
    public static final int REQUEST_START_ON_THREAD = 8;
    public static final String FIRST_CONSULT = "isfirstconsult";
    public static final int REQUEST_OFFLINE = 7;
    /**
     * 是否需要加载大图
     **/
    public final static String ISLOADIMAGE = "isloadimage";
    public static final String PUSHNOTIFICATION = "pushnotification";
    /**
     * 切换应用、屏幕尺寸
     */
    public static final int REQUEST_FAILURE_0002 = 10;
    /**
     * 缓存失效
     */
    public static final int REQUEST_FAILURE_0028 = 11;
    //图片存储路径
    public static final String Image_Left = "leftback";
    public static final String Image_Right = "rightback";
    public static final String Image_Start = "startback";
    public static final String ACTION_GALLERY_DETAIL = "gallery";
    /**
     * 音频数据
     ***/
    public static final String Audio_Data = "audiodata";
    /**
     * Package-private, so unlike the other keys it is visible only inside com.drabetro.cloud.base.
     */
    static final String ACTION_PRAISE = "articlepraise";
    public static final String PUSH_USER_TAG = "ilike_cartoon";
    //sdcard存储的地址
    public static final String SD_CARD = Environment.getExternalStorageDirectory().getPath() + "/manhuaren/";
    public static final String OLD_SD_CARD = Environment.getExternalStorageDirectory().getPath() + "/cartoon/";
    public static final String TEXTSIZE = "textSize";
    public static final String CONSULT_SEARCH_HISTORY = "CONSULT_SEARCH_HISTORY";
    public static final String BACK_ICON = "BACK_ICON";
    public static final String SHARE_USE_BACK_ICON = "SHARE_USE_BACK_ICON";


    public static final String CUSTOM_QIANDAO = "CUSTOM_QIANDAO";
    public static final String CUSTOM_YAOQING = "CUSTOM_YAOQING";
    /**
     * 拨打报料电话记录
     */
    public static final String BROKE_TEL = "BROKE_TEL";
    public final static String FILE_PROVIDER = "com.drabetro.wnnews.fileprovider";
    //图片文件夹的存储路径
    public static String IMAGE_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathImage;
    public static String AUDIO_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathAudio;
}
