/*
 * Sets up the process when the app starts. It reads saved switches, configures the media cloud
 * request client from string resources, starts the image loader and registers the foreground
 * tracker's lifecycle callbacks. Third-party SDKs start only once the saved privacy agreement flag
 * is true.
 */
package com.drabetro.cloud.base;

import android.app.Application;

import app.common.AppForegroundTracker;

import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.cytero.librarys.utils.LocationUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.drabetro.wnnews.R;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

public class CmsCloudApplication extends Application {

    // 调试日志开关，关于页连点 7 次打开并保存
    public static boolean DEBUG_LOG = false;
    // 仅在 WiFi 下加载图片
    public static boolean isOnlyWifiLoadImage = false;

    @Override
    public void onCreate() {
        super.onCreate();
        XmlUtils xmlUtils = XmlUtils.getInstance(this);
        // The switch is read before the request config is built, because the config's log switch
        // takes this value.
        DEBUG_LOG = xmlUtils.getKeyBooleanValue("DEBUG_LOG", false);
        isOnlyWifiLoadImage = xmlUtils.getKeyBooleanValue("isloadimage", false);

        // The base URL, CDN, site id, signing secret and statistics URL all come from string
        // resources, so each build flavour can point elsewhere.
        CTMediaCloudConfig config = new CTMediaCloudConfig(this, getString(R.string.cms_base_url), getString(R.string.cms_cdn),
                getString(R.string.cms_site_id), getString(R.string.cms_secret_sign), getString(R.string.cms_tj_url));
        config.setLogEnable(DEBUG_LOG);
        CTMediaCloudRequest.getInstance().init(config);

        // The default configuration is used here, and display options are chosen per image by
        // ImageOptionsUtils.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 前后台切换统计启动（每个应用进程一个）
        registerActivityLifecycleCallbacks(new AppForegroundTracker().getLifecycleCallbacks());

        // 用户同意隐私协议后才启动第三方 SDK；首次同意时由 UserAgreementDialog 调用
        if (xmlUtils.getKeyBooleanValue(AppConfig.USER_AGREEMENT_PRIVACY, false)) {
            initThirdSDK();
        }
    }

    /**
     * Starts the Mob SDK, push and location tracking together. onCreate calls this only when the
     * agreement flag was already saved as true.
     */
    public void initThirdSDK() {
        MobSDK.init(this);
        JPushInterface.init(this);
        LocationUtils.getInstance().startLocation(this);
    }
}
