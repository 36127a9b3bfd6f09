package app.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.Logger;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS SDK 消息处理类
 * <p/>
 * 约束：每个JS HANDLE单独创建一个Handle对象，CloudJsBride只负责分发处理并返回结果
 */
@SuppressLint("HandlerLeak")
public class CloudJsBridge {
    /**
     * Static, so each new bridge replaces it; the feature handlers keep the instance passed to
     * them, while anything reading this field later reaches the handler of the bridge built last.
     */
    public static Handler messageHandler;
    private JsAccountHandler accountHandler;
    private LinkHandler linkHandler;
    private ShareManager shareHandler;
    private JsLocationHandler locationHandler;
    private JsDeviceInfoHandler deviceHandler;
    private JsNetworkHandler networkHandler;
    private JsScanHandler qrcodeHandler;
    private JsPictureHandler imageHandler;
    private JsAudioRecordHandler audioHandler;
    private VideoSelector videoHandler;
    private JsShakeHandler shakeHandler;
    private UploadStatusQuery transStatusHandler;
    /**
     * Hosts the progress bar and runs the reply script; a null WebView makes showProgress and
     * hideProgress do nothing.
     */
    private CmsWebView webView;
    private ProgressBar progressBar;
    /**
     * True while progressBar is attached to the WebView; keeps showProgress from adding it twice
     * and hideProgress from removing a bar that is not there.
     */
    private boolean progressShown;
    private NewItem currentItem;
    private JsNavigationHandler pushHandler;
    /**
     * Passed to every photo preview; stays 0 until setPhotoLimit is called.
     */
    private int photoLimit;
    /**
     * Starts true, so a bridge built without a page URL, or with no auth domain list in the splash
     * config, answers every request; only the URL constructor can clear it.
     */
    private boolean authorized = true;

    public CloudJsBridge(Activity activity, CmsWebView webView) {
        initViews(activity, webView);
    }

    public CloudJsBridge(Activity activity, CmsWebView webView, String url) {
        initViews(activity, webView);
        // The splash config is read once here; later config changes do not affect this bridge.
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(activity);
        // 查找url匹配的授权域名，未匹配时不提供用户、设备及位置信息
        if (splashStartEntity != null && splashStartEntity.getConfig() != null && splashStartEntity.getConfig().getGlobal() != null &&
                splashStartEntity.getConfig().getGlobal().getAuth_domain() != null) {
            // A configured list makes access opt-in: cleared here and set again only by the first
            // matching domain, so a null url stays unauthorized.
            authorized = false;
            for (SplashStartEntity.Config.Global.AuthDomain domain : splashStartEntity.getConfig().getGlobal().getAuth_domain()) {
                if (domain.getUrl() != null && url != null && hostMatches(url, domain.getUrl().toString())) {
                    authorized = true;
                    break;
                }
            }

        }

    }

    private static boolean hostMatches(String url, String domain) {
        String host = Uri.parse(url).getHost();
        String domainHost = Uri.parse(domain.contains("://") ? domain : "http://" + domain).getHost();
        // A URL or domain without a host, or with an empty domain host, never matches.
        if (host == null || domainHost == null || domainHost.isEmpty())
            return false;
        host = host.toLowerCase(Locale.ROOT);
        domainHost = domainHost.toLowerCase(Locale.ROOT);
        return host.equals(domainHost) || host.endsWith("." + domainHost);
    }

    private void hideProgress() {
        if (webView == null)
            return;
        if (progressShown)
            webView.removeView(progressBar);
        progressShown = false;
    }

    /**
     * longitude, latitude and address are all required; a missing one or invalid JSON prints the
     * stack trace and returns false, so nothing opens.
     */
    private boolean handleLocationMap(String content) {
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                double longitude = json.getDouble("longitude");
                double latitude = json.getDouble("latitude");
                String location = json.getString("address");
                locationHandler.openMap(latitude, longitude, location);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 功能：处理photoPreview方法
     */
    private boolean handlePhotoPreview(String content) {
        // Requires "imgs" (an array of URL strings) and "id" (the starting index); left, top,
        // width and height default to 0 and go to openPhotoPreview together with photoLimit.
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                JSONArray urls = json.getJSONArray("imgs");
                ArrayList<String> urlList = new ArrayList<>();
                int index = json.getInt("id");//初始位置索引
                int startX = json.has("left") ? json.getInt("left") : 0;
                int startY = json.has("top") ? json.getInt("top") : 0;
                int width = json.has("width") ? json.getInt("width") : 0;
                int height = json.has("height") ? json.getInt("height") : 0;
                for (int i = 0; i < urls.length(); i++) {
                    urlList.add(urls.getString(i));
                }
                imageHandler.openPhotoPreview(urlList, index, startX, startY, width, height, photoLimit);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 功能：处理photoSelect方法
     */
    private boolean handlePhotoSelect(String content) {
        // Requires an integer "max", handed to pickPhoto; a missing or non-integer value returns
        // false.
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                int max = json.getInt("max");
                imageHandler.pickPhoto(max);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean handleSharePanel(String content) {
        // Only "type" is required; title, content, image and url default to empty strings. share
        // takes them in the order type, url, image, title, content.
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                int type = json.getInt("type");

                String title = json.has("title") ? json.getString("title") : "";
                String shareContent = json.has("content") ? json.getString("content") : "";
                String imageUrl = json.has("image") ? json.getString("image") : "";
                String shareUrl = json.has("url") ? json.getString("url") : "";
                shareHandler.share(type, shareUrl, imageUrl, title, shareContent);
                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 功能：查询上传状态
     */
    private boolean handleTransStatusQuery(String content) {
        // Passes the task "id" to the upload status query, which answers through messageHandler;
        // without an id the method returns false.
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String taskid = json.getString("id");
                transStatusHandler.queryUploadStatus(taskid);
                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setCurrentItem(NewItem item) {
        // Its root menu id is copied onto items opened through openContentView; null leaves those
        // items unchanged.
        currentItem = item;
    }

    /**
     * 功能：处理打开网页内链接
     */
    private boolean handleLinkOpen(String content) {
        // Opens the "url" value through LinkHandler; a missing url returns false.
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String url = json.getString("url");
                linkHandler.openUrl(url);
                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    /**
     * 功能：全局初始化
     */
    private void initViews(Activity activity, CmsWebView webView) {
        // Read once here and captured by the message handler for every upload it starts.
        final int apiVersion = TemplateManager.getApiVersion(activity);
        this.webView = webView;
        // Built with Handler's no-argument constructor, so messages run on the Looper of the
        // thread that constructs the bridge; that thread must have one, such as the UI thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Every 200 reply, upload result or not, removes the progress bar before the
                    // JSON text in msg.obj is passed to mediaCloudCallback.
                    case 200:
                        hideProgress();
                        CloudJsBridge.this.webView.loadJavascript("javascript:mediaCloudCallback(" + (String) msg.obj
                                + ")");
                        Logger.i((String) msg.obj);

                        break;
                    // msg.obj is the image list handed to uploadImages.
                    case 202:
                        showProgress();
                        imageHandler.uploadImages((ArrayList) msg.obj, progressBar, apiVersion);
                        break;
                    // msg.obj is the recorded file path and arg1 its duration, matching
                    // uploadAudio's parameters.
                    case 203:
                        showProgress();
                        audioHandler.uploadAudio((String) msg.obj, msg.arg1, progressBar, apiVersion);
                        break;
                    // msg.obj must be a VideoUploadActivity.VideoEntity.
                    case 204:
                        showProgress();
                        videoHandler.uploadVideo((VideoUploadActivity.VideoEntity) msg.obj, progressBar, apiVersion);
                        break;
                }

            }
        };
        // One horizontal bar per bridge, placed at the WebView's top-left corner and as wide as
        // its parent; max 100 matches the percentage values set during uploads.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension
                (R.dimen.DIMEN_5PX), 0, 0));
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable
                .webview_progressbar_bg));
        progressBar.setMax(100);

        // Handlers given messageHandler reply asynchronously through code 200; the link, share and
        // scan handlers receive only the activity.
        accountHandler = new JsAccountHandler(activity, messageHandler);
        linkHandler = new LinkHandler(activity);
        shareHandler = new ShareManager(activity);
        locationHandler = new JsLocationHandler(activity, messageHandler);
        deviceHandler = new JsDeviceInfoHandler(activity, messageHandler);
        networkHandler = new JsNetworkHandler(activity, messageHandler);
        qrcodeHandler = new JsScanHandler(activity);
        imageHandler = new JsPictureHandler(activity, messageHandler);
        audioHandler = new JsAudioRecordHandler(activity, messageHandler);
        videoHandler = new VideoSelector(activity, messageHandler);
        shakeHandler = new JsShakeHandler(activity, messageHandler);
        transStatusHandler = new UploadStatusQuery(activity, messageHandler);
        pushHandler = new JsNavigationHandler(activity, messageHandler);
    }

    /**
     * 功能：显示进度条
     */
    private void showProgress() {
        if (webView == null)
            return;

        // Each upload start resets the bar to 0; the view is added to the WebView only once.
        progressBar.setProgress(0);
        if (!progressShown)
            webView.addView(progressBar);
        progressShown = true;
    }

    public boolean handleUrl(String url) {
        try {
            // Decoding happens before the scheme check; if it throws, the raw URL is used
            // unchanged.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(url)) {
            if (!url.startsWith("cloudjs://"))
                return false;

            String constant = url.replace("cloudjs://", "");
            if (StringUtils.isEmpty(constant))
                return false;

            if (constant.startsWith("userGetInfo")) {
                // Unauthorized pages get true but no reply; the other gated commands below behave
                // the same way.
                if (authorized) {
                    accountHandler.requestUserInfo();
                }
                return true;
            }
            if (constant.startsWith("userLogin")) {
                if (authorized) {
                    accountHandler.login(false);
                }
                return true;
            }
            if (constant.startsWith("linkOpen")) {
                // Splitting on every "=" also cuts JSON values that contain "=", so joinParams
                // glues the pieces back. Without any "=" the check falls through to later commands
                // and the method ends with false.
                String[] params = constant.split("=");
                if (params.length >= 2) {
                    return handleLinkOpen(joinParams(params));
                }
            }
            if (constant.startsWith("sharePanel")) {
                String[] params = constant.split("=");
                if (params.length >= 2) {
                    return handleSharePanel(joinParams(params));
                }
            }
            if (constant.startsWith("locationGetInfo")) {
                // Location data is gated by authorized like user data.
                if (authorized) {
                    locationHandler.sendLocation();
                }
                return true;
            }
            if (constant.startsWith("locationMap")) {
                String[] params = constant.split("=");
                if (params.length >= 2) {
                    return handleLocationMap(joinParams(params));
                }
            }
            if (constant.startsWith("deviceGetInfo")) {
                if (authorized) {
                    deviceHandler.sendDeviceInfo();
                }

                return true;
            }
            if (constant.startsWith("networkGetInfo")) {
                // Network info is answered regardless of authorized.
                networkHandler.sendNetworkInfo();
                return true;
            }
            if (constant.startsWith("qrcodeScan")) {
                qrcodeHandler.openScanner();
                return true;
            }
            if (constant.startsWith("photoSelect")) {
                String[] params = constant.split("=");
                if (params.length >= 2) {
                    return handlePhotoSelect(joinParams(params));
                }
            }
            if (constant.startsWith("photoPreview")) {
                String[] params = constant.split("=");
                if (params.length >= 2) {
                    return handlePhotoPreview(joinParams(params));
                }
            }
            if (constant.startsWith("audioRecord")) {
                audioHandler.startRecording();
                return true;
            }

            if (constant.startsWith("videoSelect")) {
                videoHandler.selectVideo();
                return true;
            }
            if (constant.startsWith("shakeEnable")) {
                // Each request flips shake listening, so two requests in a row turn it off again.
                shakeHandler.toggleListening();
                return true;
            }
            if (constant.startsWith("transStatusQuery")) {
                String[] params = constant.split("=");
                if (params.length >= 2) {
                    return handleTransStatusQuery(joinParams(params));
                }
            }
            if (constant.startsWith("pushLiveViewController")) {
                // These push commands take their JSON after "params="; they return true even when
                // the split gives other than two pieces or a field is missing, in which case
                // nothing opens.
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        JSONObject json = new JSONObject(params[1]);

                        pushHandler.openLive(json.getString("contentid"), json.getString("title"), json.getString
                                ("sharesiteid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (constant.startsWith("pushBrokeViewController")) {
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        JSONObject json = new JSONObject(params[1]);

                        pushHandler.openAppMenu(json.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (constant.startsWith("pushPoliticsViewController")) {
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        JSONObject json = new JSONObject(params[1]);

                        pushHandler.openSecondAppMenu(json.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (constant.startsWith("push2WeiViewController")) {
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        JSONObject json = new JSONObject(params[1]);

                        pushHandler.openThirdAppMenu(json.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (constant.startsWith("pushLinkViewController")) {
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        JSONObject json = new JSONObject(params[1]);

                        pushHandler.openLink(json.getString("title"), json.getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (constant.startsWith("pushTvStreamController")) {
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        JSONObject json = new JSONObject(params[1]);

                        // sharesiteid is read as an int here, while the live view reads it as a
                        // string.
                        pushHandler.openStreamMenu(json.getString("title"), json.getInt("sharesiteid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (constant.startsWith("pushPicDetailController")) {
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        JSONObject json = new JSONObject(params[1]);

                        pushHandler.openPicDetail(json.getString("siteid"), json.getString("contentid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (constant.startsWith("userGetEncryptInfo")) {

                // Encrypted account info is gated by authorized like the plain user info.
                if (authorized) {
                    accountHandler.sendEncryptInfo("userGetEncryptInfo");
                }
                return true;

            }
            if (constant.startsWith("reLogin")) {

                // reLogin forces the login screen even when an account is already stored.
                if (authorized) {
                    accountHandler.login(true);
                }
                return true;

            }
            if (constant.startsWith("openContentView")) {
                // Parses the params JSON into a NewItem and tags it with the current item's root
                // menu id; a parse exception returns false, and a request without exactly one
                // "params=" falls through to the final false.
                String[] params = constant.split("params=");

                if (params.length == 2) {
                    try {
                        NewItem item = FastJsonTools.createJsonBean(params[1].toString(), NewItem.class);
                        if (currentItem != null) {
                            item.setRootMenuId(currentItem.getRootMenuId());
                        }
                        pushHandler.openNewsDetail(item);
                        return true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            }

        }
        return false;
    }

    /**
     * Rebuilds the argument from piece 1 onward, joined with "=". For "linkOpen={"url":"a?b=c"}"
     * the pieces are "linkOpen", "{"url":"a?b" and "c"}", which gives back {"url":"a?b=c"}.
     * Callers pass at least two pieces.
     */
    private String joinParams(String[] params) {
        String result = params[1];
        for (int i = 0; i < params.length; i++) {
            if (i > 1) {
                // 值中含有的"="被拆开后重新拼接
                result += ("=" + params[i]);
            }
        }
        return result;
    }

    /**
     * Read each time a photoPreview request is handled, so it must be set before the page asks.
     */
    public void setPhotoLimit(int photoLimit) {
        this.photoLimit = photoLimit;
    }
}
