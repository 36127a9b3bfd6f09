/*
 * Builds and sends signed requests to a content-management web API and turns each JSON reply into
 * an entity class chosen by the caller, which it delivers to an RxJava Subscriber. One shared
 * instance must first be given a CTMediaCloudConfig through init, which builds the Retrofit
 * ApiService that every request goes through. The config also supplies the context, site id,
 * signing secret and the base, CDN and statistics URLs. Each public request method fills a Params
 * object and passes it to getData, getCdnData, postData or an upload method; these add device and
 * site fields, a sign and a time, and subscribe on the IO scheduler. Replies pass through
 * ParseEntityFunc, which checks the state flag and extracts the data field named after the
 * request's module before parsing it. Most calls return an OpenCmsClient wrapping the running
 * subscription.
 */
package com.drabetro.ctmediacloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.MediaFileType;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.listener.ProgressRequestBody;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.ctmediacloud.util.LogUtil;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.drabetro.ctmediacloud.util.ReflectUtil;
import com.drabetro.ctmediacloud.util.SignUtil;
import com.drabetro.ctmediacloud.util.StatusBarUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.drabetro.wnnews.R;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * http请求管理
 */

public class CTMediaCloudRequest {

    /**
     * Built on each init from the config's OkHttpClient, base URL, FastJson converter and RxJava
     * call adapter, and used here only to create mApiService.
     */
    private Retrofit mRetrofit;
    /**
     * Created lazily by getInstance and shared process-wide; it holds no config and no service
     * until init is called on it.
     */
    private static CTMediaCloudRequest instance;
    private static final String LOG_INIT_CONFIG = "Initialize CTMediaCloudRequest with configuration";
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CTMediaCloudRequest configuration can not be initialized with null";
    /**
     * Proxy through which every GET, POST and upload in this class is sent. It is null until init
     * runs, so any request method called before init fails with a NullPointerException.
     */
    private ApiService mApiService;
    /**
     * Source of the context, site id, sign secret, base URL, CDN URL and statistics URL. The
     * request helpers read it again on every call rather than caching its values.
     */
    private CTMediaCloudConfig ctMediaCloudConfig;

    /**
     * The method is synchronized, so only one thread at a time reaches the null check and a single
     * instance is created and then returned to all later callers.
     */
    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            synchronized (CTMediaCloudRequest.class) {
                if (null == instance) {
                    instance = new CTMediaCloudRequest();
                }
            }
        }
        return instance;
    }

    /**
     * A null config is rejected before anything is stored. Calling init again replaces the config
     * and builds a fresh Retrofit and ApiService, while observables created earlier keep the
     * service they were built from.
     */
    public synchronized void init(CTMediaCloudConfig configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        LogUtil.d("init", LOG_INIT_CONFIG, configuration.isLogEnable);
        ctMediaCloudConfig = configuration;
        // Must come after the assignment above, because instance() reads the OkHttpClient and base
        // URL from ctMediaCloudConfig.
        instance();
    }

    /**
     * Only getCdnData reads the CDN value, and it falls back to the base URL whenever that value
     * is empty. Like every setter here, this needs init to have run first.
     */
    public void setCdn(String cdn){
        ctMediaCloudConfig.setCdn(cdn);
    }

    private void instance() {
        // Retrofit needs a base URL to build. The GET and POST helpers later pass absolute URLs
        // made from the config, while the upload calls pass only a path segment such as upload or
        // member.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(ctMediaCloudConfig.okHttpClient);
        builder.addConverterFactory(FastJsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(ctMediaCloudConfig.baseUrl);
        mRetrofit = builder.build();
        mApiService = mRetrofit.create(ApiService.class);
    }

    /**
     * Each request helper passes ctMediaCloudConfig.isLogEnable to LogUtil.d, so this flag decides
     * whether the request URLs they build are printed.
     */
    public void setLogEnable(boolean isLogEnable) {
        ctMediaCloudConfig.setLogEnable(isLogEnable);
    }

    public CTMediaCloudConfig getConfig() {
        return ctMediaCloudConfig;
    }

    /**
     * A plain GET against the base URL. The modules argument names the key under data that
     * ParseEntityFunc reads back, and it matches the part before the colon in the request's
     * modules parameter. For example, datalist:1 is paired with datalist, so data.datalist is
     * parsed.
     */
    private <T> OpenCmsClient getData(String action, String modules, Params params, Class<T> classEntity, Subscriber<T> subscriber){
        return getUrlData(action,modules,params,false,classEntity,subscriber);
    }

    /**
     * Same as getData but prefers the configured CDN host. The detail requests for article, video,
     * link, audio, special and report content use it.
     */
    private <T> OpenCmsClient getCdnData(String action, String modules, Params params, Class<T> classEntity, Subscriber<T> subscriber){
        return getUrlData(action,modules,params,true,classEntity,subscriber);
    }

    /**
     * Shared GET path: pick a host, add the common signed fields, log the full URL, then subscribe
     * with IO scheduling and entity parsing.
     */
    private <T> OpenCmsClient getUrlData(String action, String modules, Params params,boolean requestCdn, Class<T> classEntity, Subscriber<T> subscriber){
        String url;
        String baseUrl = ctMediaCloudConfig.baseUrl;
        // The CDN host is used only when it is both requested and non-empty. With cdn unset, a CDN
        // request quietly goes to the base URL instead.
        if(requestCdn && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)){
            baseUrl = ctMediaCloudConfig.cdn;
        }
        // Joined by plain concatenation, so the base or CDN value must already end with any
        // separator the action needs. For example, a base ending in a slash plus menudata gives
        // that base followed directly by menudata.
        url = baseUrl + action;
        // createParams adds the shared device, site, sign and time fields to the caller's Params
        // and returns it, creating a new one when null is passed.
        params = createParams(params);
        LogUtil.d("getUrlData", "request:" + StringUtils.getUrlWithQueryString(url,params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // Scheduling is composed before parsing, so the map inside parseEntityFunc runs after
        // observeOn, on the Android main thread, just like the subscriber callbacks. The request
        // starts as soon as subscribe is called.
        Subscription ms = mApiService.getUrlData(url,params.getUrlParams())
                .compose(schedulersTransformer()).compose(parseEntityFunc(modules, classEntity)).subscribe(subscriber);

        // The network call is already under way when this wrapper is returned. It only gives the
        // caller a handle on the subscription.
        return new OpenCmsClient(ms);
    }

    /**
     * POST variant. The shared fields, modules, sign and time go into the URL query string, while
     * the caller's own Params are handed to postUrlData separately. modulesPostName carries the
     * full modules value, such as cloudlogin:1, and modules names the data key read back, such as
     * cloudlogin.
     */
    private <T> OpenCmsClient postData(String action, String modules, String modulesPostName, Params params, Class<T> classEntity, Subscriber<T> subscriber){
        // params1 holds only the shared fields plus sign and time. The caller's fields enter it
        // solely through the signature.
        Params params1 = getRequestParams(params,modulesPostName);
        String url = StringUtils.getUrlWithQueryString(ctMediaCloudConfig.baseUrl+action,params1.getUrlParams());
        LogUtil.d("postData", "request:" + url, ctMediaCloudConfig.isLogEnable);
        // The original params, not params1, are the second argument to postUrlData, so caller
        // fields such as account or password do not appear in the URL logged above.
        Subscription ms = mApiService.postUrlData(url,params.getUrlParams())
                .compose(schedulersTransformer()).compose(parseEntityFunc(modules, classEntity)).subscribe(subscriber);

        return new OpenCmsClient(ms);
    }

    /**
     * Returns the shared fields plus sign and time. The sign is computed over those shared fields
     * together with the caller's fields, so it covers both sets even though only the shared ones
     * are returned.
     */
    private Params getRequestParams(Params params, String modulesPostName){
        Params requestParams = new Params();
        requestParams.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        requestParams.put("siteid", ctMediaCloudConfig.siteId);
        requestParams.put("clientid","1");
        requestParams.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        requestParams.put("system_name", "android");
        requestParams.put("modules", modulesPostName);
        // The clock is read once and that value is used for both signing and the time field.
        // Reading it a second time would make the sent time differ from the signed one.
        long time = System.currentTimeMillis();
        requestParams.put("type", "android");

        // The sign input is the shared fields followed by the caller's fields. Neither sign nor
        // time has been put yet, so neither is part of its own input.
        Params sign = new Params(requestParams.getUrlParams());
        sign.putAll(params.getUrlParams());
        requestParams.put("sign", SignUtil.getSignStr(sign.getUrlParams(), ctMediaCloudConfig.secretSign,time+""));
        requestParams.put("time",""+time);

        return requestParams;
    }

    /**
     * Mutates and returns the Params it is given; a null argument yields a new object holding only
     * the shared fields. If the caller already set device_id, siteid or another shared key, that
     * key is put again here with the shared value.
     */
    private Params createParams(Params params) {
        if(params == null) params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("clientid","1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));

        // One timestamp serves both the sign and the time field, which keeps the two equal.
        long time = System.currentTimeMillis();
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("system_name", "android");
        params.put("type", "android");
        // The sign covers every field put so far, including the caller's, but not sign or time.
        // Any field added after this line would travel unsigned.
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign,time+""));
        params.put("time",""+time);
        return params;
    }

    // Parses the response body and maps the given module's data to the entity class
    private <T> Observable.Transformer<ResponseBody, T> parseEntityFunc(final String modules, final Class<T> classEntity){

        // Applies ParseEntityFunc to each ResponseBody. HandleError passes any error along
        // unchanged, whether it comes from the network, from parsing or from a false state, and
        // the subscriber receives it in onError. Raw Transformer types are used, so the element
        // type is checked only by casts at run time.
        return new Observable.Transformer() {
            @Override
            public Object call(Object o) {
                return ((Observable)o).map(new ParseEntityFunc<T>(modules,classEntity))
                        .onErrorResumeNext(new HandleError<T>());
            }
        };
    }

    /**
     * Turns one response body into T in stages: read the text, parse the envelope, check the state
     * flag, then either return the whole text or parse the named data field into classEntity.
     */
    private class ParseEntityFunc<T> implements Func1<ResponseBody, T> {
        private Class<T> classEntity;
        private String module;

        public ParseEntityFunc(String module, Class<T> classEntity) {
            this.classEntity = classEntity;
            this.module = module;
        }
        @Override
        public T call(ResponseBody responseBody) {
            String response;
            try {
                // string() consumes the body, so it can be read only once, and the finally closes
                // it on both success and failure. An IOException becomes a RuntimeException
                // carrying only the original message.
                response = responseBody.string();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }finally {
                responseBody.close();
            }
            BaseResultEntity info;
            try {
                // Any failure while parsing the envelope, not only malformed JSON, is reported as
                // a fastjson JSONException with the original message.
                info = FastJsonTools.createJsonBean(response, BaseResultEntity.class);
            }catch (Exception e){
                throw new JSONException((e.getMessage()));
            }

            // A false state flag stops processing here with a CmsException holding the server's
            // error value, before any entity parsing, and the subscriber sees it in onError.
            if (!info.isState()) {
                throw new CmsException(info.getError());
            }

            // With null or String.class, the subscriber receives the full reply text, envelope
            // included, and not just the module's data. Callers that pass String.class, such as
            // requestFeedback and the comment actions, get this form.
            if(classEntity == null || classEntity == String.class){
                return (T) response;
            }

            // An envelope without data produces a null emission rather than an error, so
            // subscribers must accept null in onNext.
            if(info.getData() == null){
                return null;
            }

            String data = null;
            try {
                // Reads the field of the data object whose name equals module, such as common or
                // datalist, and casts it to String. A missing field or refused access is only
                // printed and leaves data null.
                data = (String) ReflectUtil.getValue(info.getData(), module);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            try {
                // Parses the field's JSON text into classEntity. Any failure reaches the
                // subscriber as a JSONException.
                T t = FastJsonTools.createJsonBean(data, (Class<T>) (classEntity == null ? String.class: classEntity));
                return t;
            }catch (Exception e){
                throw new JSONException((e.getMessage()));
            }
        }
    }

    /**
     * Re-emits the same throwable as an error Observable, so the onErrorResumeNext step leaves the
     * error the subscriber sees unchanged.
     */
    private class HandleError<T> implements Func1<Throwable, Observable<T>> {
        @Override
        public Observable<T> call(Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * Subscription and unsubscription happen on the IO pool and emissions move to the Android main
     * thread. Both the parsed requests and tjUrlData use this transformer.
     */
    private Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    // Fires a statistics request and ignores its result
    private void tjUrlData(String url, Params params) {
        // Unlike getData, this path adds no device, site or sign fields, so the URL and params go
        // out exactly as given.
        if (params == null) {
            params = new Params();
        }
        LogUtil.d("tjUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // Results and errors are both dropped and no OpenCmsClient is returned, so the caller
        // cannot cancel these requests.
        mApiService.getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * Pages through the stream action and reads data.datalist. page and pageSize are always sent,
     * with no special handling for -1.
     */
    public <T> OpenCmsClient requestTvLives(int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", ""+page);
        params.put("pagesize",""+pageSize);
        params.put("modules","datalist:1");
        return getData("stream", "datalist", params, entity, subscriber);
    }

    /**
     * Convenience form that passes -1 for page and pageSize; the full overload treats -1 as not
     * set and leaves those parameters out.
     */
    public <T> OpenCmsClient requestNewsListData(String menuId, Class<T> entity, Subscriber<T> subscriber){
        return requestNewsListData(menuId,-1,-1,entity,subscriber);
    }

    /**
     * Asks the share action for the area list near the given coordinate strings and reads
     * data.arealist.
     */
    public <T> OpenCmsClient requestLocalCityList(String lng, String lat, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules","arealist:1");
        params.put("lng",lng);
        params.put("lat",lat);
        return getData("share", "arealist", params, entity, subscriber);
    }

    /**
     * Forwards null list site, slider and content ids, which the empty checks in the full overload
     * then skip.
     */
    public <T> OpenCmsClient requestNewsListData(String menuId, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        return requestNewsListData(menuId,page,pageSize,null,null,null,entity,subscriber);
    }

    /**
     * Area-name form. lng and lat are passed as null, and because areaName is checked first, those
     * nulls are never put.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize, String listSiteId, String sliderId, String contentId,
                                 String areaName, Class<T> entity, Subscriber<T> subscriber) {
        return requestNewsLocalListData(menuId, page, pageSize, listSiteId, sliderId, contentId,null,null,areaName,entity,subscriber);
    }

    /**
     * Coordinate form. areaName is null, so the private overload puts lng and lat.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize, String listSiteId, String sliderId, String contentId,
                                 String lng, String lat, Class<T> entity, Subscriber<T> subscriber) {
        return requestNewsLocalListData(menuId, page, pageSize, listSiteId, sliderId, contentId, lng, lat, null, entity, subscriber);
    }

    /**
     * -1 for page or pageSize, and empty strings for the ids, leave those parameters out.
     * thumbrate always carries the device image scale from DeviceUtils. For example, page 2 with
     * pageSize -1 sends page=2 and no pagesize.
     */
    public <T> OpenCmsClient requestNewsListData(String menuId, int page, int pageSize, String listSiteId, String sliderId, String contentId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuId);
        params.put("modules", "common:1");
        params.put("slide", "0");
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext)+"");
        if (page != -1) {
            params.put("page", page + "");
        }
        if (pageSize != -1) {
            params.put("pagesize", pageSize + "");
        }
        if (!StringUtils.isEmpty(listSiteId)) {
            params.put("listsiteid", listSiteId);
        }
        if (!StringUtils.isEmpty(sliderId)) {
            params.put("sliderid", sliderId);
        }
        if (!StringUtils.isEmpty(contentId)) {
            params.put("contentid", contentId);
        }
        return getData("menudata", "common", params, entity, subscriber);
    }

    /**
     * Follows the same optional-field rules as requestNewsListData but uses the share action and
     * reads data.lbs. A non-empty areaName replaces the coordinates entirely.
     */
    private <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize, String listSiteId, String sliderId, String contentId,
                                 String lng, String lat, String areaName, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuId);
        params.put("modules", "lbs:1");
        if (!StringUtils.isEmpty(areaName)) {
            params.put("areaname", areaName);
        } else {
            params.put("lng", lng);
            params.put("lat", lat);
        }
        if (page != -1) {
            params.put("page", page + "");
        }
        if (pageSize != -1) {
            params.put("pagesize", pageSize + "");
        }
        if (!StringUtils.isEmpty(listSiteId)) {
            params.put("listsiteid", listSiteId);
        }
        if (!StringUtils.isEmpty(sliderId)) {
            params.put("sliderid", sliderId);
        }
        if (!StringUtils.isEmpty(contentId)) {
            params.put("contentid", contentId);
        }
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext)+"");
        return getData("share", "lbs", params, entity, subscriber);
    }

    /**
     * A non-empty location takes priority, and weatherid is then not sent. With an empty location,
     * weatherid is sent instead, and a null id becomes an empty string.
     */
    public <T> OpenCmsClient requestWeather(String weatherId,String location, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        if(StringUtils.isEmpty(location)) {
            params.put("weatherid", weatherId == null ? "" : weatherId);
        }else{
            params.put("location",location == null ? "" : location);
        }
        return getData("weather", "common", params, entity, subscriber);
    }

    /**
     * Asks for the startup data as raw text and processes it before the caller's subscriber sees
     * anything, so the cachetime bookkeeping runs on every successful start call.
     */
    public <T> OpenCmsClient appStartData(Class<T> entity, Subscriber<T> subscriber){
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_name", "android");
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("system_width", DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext)+"");
        params.put("system_height", DeviceUtils.getScreenHeight(ctMediaCloudConfig.mContext)+"");
        params.put("modules", "common:2");
        // Sends the cachetime last saved by this method's onNext, or 0 when none has been saved or
        // after clearCacheTimePrefs.
        params.put("cachetime",
                XmlUtils.getInstance(ctMediaCloudConfig.mContext).getKeyStringValue("cachetime", "0"));
        // Half the screen width in pixels, using integer division; a screen 1080 px wide sends
        // 540.
        params.put("nav_width",
                DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext)
                        / 2 + "");
        // Status bar height plus the DIMEN_44DP resource in pixels; for example, 63 plus 132 sends
        // 195.
        params.put(
                "nav_height",
                StatusBarUtils.getStatusBarHeight(ctMediaCloudConfig.mContext)
                        + ctMediaCloudConfig.mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_44DP));
        // String.class makes ParseEntityFunc pass the whole reply through, envelope included, so
        // this wrapper can read data.common itself.
        return getData("start", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Completion and errors are forwarded unchanged to the caller's subscriber, and
                // the stack trace is printed first on error.
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                subscriber.onError(e);
            }

            @Override
            public void onNext(String s) {
                // Parses the full reply as a generic object. The nested data.common object is
                // looked up again for each read rather than held in a local variable.
                JSONObject json = JSON.parseObject(s);
                if ((json.getJSONObject("data")) != null
                        && (json.getJSONObject("data")
                        .getJSONObject("common")) != null) {
                    boolean isLocalData = json.getJSONObject("data")
                            .getJSONObject("common")
                            .getBoolean("localdata");
                    String cachetime = json.getJSONObject("data")
                            .getJSONObject("common")
                            .getString("cachetime");

                    // The server's cachetime is saved only when localdata is false. When it is
                    // true, the saved value stays as it was and is sent again on the next start
                    // call.
                    if (isLocalData == false) {
                        XmlUtils.getInstance(ctMediaCloudConfig.mContext).saveKey(
                                "cachetime", cachetime);
                    }
                }
                BaseResultEntity info;
                try {
                    // The reply is parsed a second time as an envelope so that data.common can be
                    // reached as a typed value for the entity conversion.
                    info = FastJsonTools.createJsonBean(s, BaseResultEntity.class);
                }catch (Exception e){
                    throw new JSONException((e.getMessage()));
                }
                // A null or String entity receives the raw reply; otherwise the common value is
                // parsed into entity. Exceptions thrown from this onNext are caught by RxJava's
                // SafeSubscriber wrapper and delivered to the onError above.
                if (entity == null || entity == String.class) {
                    subscriber.onNext((T) s);
                } else {
                    Object obj;
                    try {
                        obj = FastJsonTools.createJsonBean(info.getData().getCommon(), entity);
                    }catch (Exception e){
                        throw new JSONException((e.getMessage()));
                    }
                    subscriber.onNext((T) obj);
                }
                return;
            }
        });
    }

    /**
     * Writes 0, the same default that appStartData and requestStartCache send when nothing has
     * been saved.
     */
    public void clearCacheTimePrefs() {
        XmlUtils.getInstance(ctMediaCloudConfig.mContext).saveKey("cachetime", "0");
    }

    /**
     * Empty or null location strings are sent as empty strings rather than left out, and the
     * country argument is sent under the county key.
     */
    public <T> OpenCmsClient appInstallation(String province, String city, String country, String lng, String lat, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "installation:1");
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("province", (StringUtils.isEmpty(province) ? "" : province));
        params.put("city", (StringUtils.isEmpty(city) ? "" : city));
        params.put("county", (StringUtils.isEmpty(country) ? "" : country));
        params.put("longitude", (StringUtils.isEmpty(lng) ? "" : lng));
        params.put("latitude", (StringUtils.isEmpty(lat) ? "" : lat));
        return getData("stat", "installation", params, entity, subscriber);
    }

    /**
     * Sends the same saved cachetime as appStartData and reads data.cache. It puts no device_id of
     * its own, but createParams still adds one.
     */
    public <T> OpenCmsClient requestStartCache(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_name", "android");
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("system_width", DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext)+"");
        params.put("system_height", DeviceUtils.getScreenHeight(ctMediaCloudConfig.mContext)+"");
        params.put("modules", "cache:1");
        params.put("cachetime", XmlUtils.getInstance(ctMediaCloudConfig.mContext).getKeyStringValue("cachetime", "0"));
        return getData("cache", "cache", params, entity, subscriber);
    }

    /**
     * page, pageSize and keyword are always sent as given, and results come from data.common of
     * the search action.
     */
    public <T> OpenCmsClient searchNewsListData(int page, int pageSize, String keyword, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("keyword", keyword);
        params.put("modules", "common:1");
        return getData("search", "common", params, entity, subscriber);
    }

    /**
     * All the app/twowei calls share one action and are told apart by the flag value. The wx calls
     * read data.wx and the wb calls read data.wb.
     */
    public <T> OpenCmsClient requestWeChatContentList(String accountId, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("wechatid", accountId);
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("flag", "OfficialContent");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, entity, subscriber);
    }

    /**
     * The numeric content id is turned into text, and the ArticleContent flag selects a single
     * item.
     */
    public <T> OpenCmsClient requestWeChatDetail(int contentId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", contentId + "");
        params.put("flag", "ArticleContent");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, entity, subscriber);
    }

    /**
     * Uses the wbNewVideo flag on the same app/twowei action and reads data.wb.
     */
    public <T> OpenCmsClient requestWeiBoVideoUrl(String contentId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "wb:1");
        params.put("flag", "wbNewVideo");
        params.put("contentid", contentId);
        return getData("app/twowei", "wb", params, entity, subscriber);
    }

    /**
     * Uses the WbContent flag with page and pageSize always sent.
     */
    public <T> OpenCmsClient requestWeiBoContentList(String accountId, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("weiboid", accountId);
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("flag", "WbContent");
        params.put("modules", "wb:1");
        return getData("app/twowei", "wb", params, entity, subscriber);
    }

    /**
     * Uses the WbList flag with no other parameters beyond the shared ones.
     */
    public <T> OpenCmsClient requestWeiBoRecommendList(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("flag", "WbList");
        params.put("modules", "wb:1");
        return getData("app/twowei", "wb", params, entity, subscriber);
    }

    /**
     * Uses the WxList flag and reads data.wx.
     */
    public <T> OpenCmsClient requestWeChatRecommendList(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("flag", "WxList");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, entity, subscriber);
    }

    /**
     * Reads data.config from app/twowei with no flag.
     */
    public <T> OpenCmsClient requestTwoWeiConfig(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "config:1");
        return getData("app/twowei", "config", params, entity, subscriber);

    }

    /**
     * Passes String.class, so onNext receives the full reply text. feedback_type is put as an int
     * through the Params overload, and modules is common:2.
     */
    public OpenCmsClient requestFeedback(String email, String feedback,String mobile, int feedbackType, String memberId, String images, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("email", email);
        params.put("content", feedback);
        params.put("mobile", mobile);
        params.put("feedback_type", feedbackType);
        params.put("memberid", memberId);
        params.put("images", images);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * Shorter form with modules common:1 and no mobile, member, images or app version fields.
     */
    public OpenCmsClient requestFeedback(String email, String feedback, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("email", email);
        params.put("content", feedback);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * page and pageSize are put here as ints rather than as strings, and the reply is read from
     * data.get.
     */
    public <T> OpenCmsClient requestMyFeedback(String memberId, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "get:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "get", params, entity, subscriber);
    }

    /**
     * Reads the list of feedback types from data.type and sends only the device description
     * fields.
     */
    public <T> OpenCmsClient requestFeedbackProblemType(Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("modules", "type:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "type", params, entity, subscriber);
    }

    /**
     * The type argument is sent under the captcha key, and data.captcha is read back.
     */
    public <T> OpenCmsClient requestMemberCaptcha(String mobile, String type, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("mobile", mobile);
        params.put("captcha", type);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "captcha:2");
        return getData("member", "captcha", params, entity, subscriber);
    }

    /**
     * comid is sent as reply_id; createParams then adds the shared fields and the sign.
     */
    public <T> OpenCmsClient sendComment(String contentId, int appId, long comid, String memberId, String content, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("content_id", contentId);
        params.put("reply_id", comid + "");
        params.put("appid", appId);
        params.put("member_id", memberId);
        params.put("content", content);
        params.put("modules", "reply:1");
        return getData("comment", "reply", params, entity, subscriber);
    }

    /**
     * Like the support and report actions below, this passes String.class, so the subscriber gets
     * the raw reply text.
     */
    public OpenCmsClient requestDeleteComment(String memberId, String commentId, Subscriber subscriber) {

        Params params = new Params();
        params.put("modules", "delete:1");
        params.put("comment_id", commentId);
        params.put("user_id", memberId);
        return getData("comment", "delete", params, String.class, subscriber);
    }

    /**
     * The long comment id is sent as text.
     */
    public OpenCmsClient requestCommentSupport(long commentId, Subscriber subscriber) {

        Params params = new Params();
        params.put("modules", "support:1");
        params.put("comment_id", commentId + "");
        return getData("comment", "support", params, String.class, subscriber);
    }

    public OpenCmsClient requestCommentReport(String memberId, long commentId, Subscriber subscriber) {

        Params params = new Params();
        params.put("modules", "report:1");
        params.put("comment_id", commentId + "");
        params.put("user_id", memberId);
        return getData("comment", "report", params, String.class, subscriber);
    }

    /**
     * page_size here uses an underscore, unlike the pagesize key used by most other list calls.
     */
    public <T> OpenCmsClient requestMyComments(String memberId, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("page_size", pageSize);
        params.put("page", page);
        params.put("member_id", memberId);
        params.put("modules", "mycomment:1");
        return getData("comment", "mycomment", params, entity, subscriber);
    }

    /**
     * Sent to the member action and read as raw text; thumb goes under the thumbs key.
     */
    public OpenCmsClient requestReport(String detail, String contentTitle, String contentId, String type, String thumb, Subscriber subscriber) {

        Params params = new Params();
        params.put("modules", "complaint:1");
        params.put("complaint_content", detail);
        params.put("content_title", contentTitle);
        params.put("content_id", contentId);
        params.put("complaint_type", type);
        params.put("thumbs", thumb);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        return getData("member", "complaint", params, String.class, subscriber);
    }

    /**
     * Reads data.common from the weathercity action.
     */
    public <T> OpenCmsClient requestCityList(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("weathercity", "common", params, entity, subscriber);
    }

    /**
     * Builds a multipart form with up to three images under zm, fm and sc, skipping any empty
     * path, and signs its own query fields instead of using createParams. system_name carries the
     * app code name here rather than android. With all three paths empty, build() throws, because
     * OkHttp requires at least one part.
     */
    public OpenCmsClient uploadIDCardPhoto(String id,String frontPhoto, String backPhoto,String handPhoto, final UploadSubscriber subscriber) {
        MultipartBody.Builder multiBuidler = new MultipartBody.Builder();
        multiBuidler.setType(MultipartBody.FORM);
        if(!StringUtils.isEmpty(frontPhoto)) {
            File reqBodyFront = new File(frontPhoto);
            RequestBody requestBodyFront = RequestBody.create(MediaType.parse("application/otcet-stream"), reqBodyFront);
            multiBuidler.addFormDataPart("zm",reqBodyFront.getName(),requestBodyFront);
        }
        if(!StringUtils.isEmpty(backPhoto)) {
            File reqBodyBack = new File(backPhoto);
            RequestBody requestBodyBack = RequestBody.create(MediaType.parse("application/otcet-stream"), reqBodyBack);
            multiBuidler.addFormDataPart("fm", reqBodyBack.getName(), requestBodyBack);
        }
        if(!StringUtils.isEmpty(handPhoto)) {
            File handBodyBack = new File(handPhoto);
            RequestBody requestBodyBack = RequestBody.create(MediaType.parse("application/otcet-stream"), handBodyBack);
            multiBuidler.addFormDataPart("sc", handBodyBack.getName(), requestBodyBack);
        }

        Params params = new Params();
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid",ctMediaCloudConfig.siteId);
        params.put("clientid","1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules","certappend:1");
        params.put("memberid",id);

        // The clock is read once so that the sign and the time field share the same value.
        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        params.put("time",""+time);

        // Only the parts list of the built form is passed on. String.class for certappend means
        // the subscriber gets the full reply text.
        Subscription ms = mApiService.uploadFile("member",params.getUrlParams(),multiBuidler.build().parts())
                .compose(schedulersTransformer()).compose(parseEntityFunc("certappend", String.class)).subscribe(subscriber);
        return new OpenCmsClient(ms);
    }

    /**
     * Uses the same member action and certappend module as the photo upload, but as a plain signed
     * GET read as raw text.
     */
    public OpenCmsClient addRealNameAndIdentityNum(final String id ,String name, String idNumber ,final Subscriber subscriber) {

        Params params = new Params();
        params.put("memberid", id);
        params.put("modules", "certappend:1");
        params.put("truename", name);
        params.put("id_card_number", idNumber);
        return getData("member", "certappend", params, String.class, subscriber);
    }

    /**
     * Reads data.resendsms; the captcha argument is sent as given.
     */
    public <T> OpenCmsClient memberResendSms(String mobile,String captcha, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("mobile",mobile);
        params.put("captcha",captcha);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "resendsms:2");
        return getData("member", "resendsms", params, entity, subscriber);
    }

    /**
     * Goes through postData, so account and password stay out of the logged URL. modules is
     * supplied as cloudlogin:1 through modulesPostName rather than placed in params.
     */
    public <T> OpenCmsClient memberLogin(String account, String passWord, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("account", account);
        params.put("password", passWord);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "cloudlogin", "cloudlogin:1", params, entity, subscriber);

    }

    /**
     * The sms argument is sent under the code key, and the reply is read from data.regist.
     */
    public <T> OpenCmsClient memberRegist(String phone, String password, String sms, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("code", sms);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "regist", "regist:1", params, entity, subscriber);
    }

    /**
     * Carries no device_id in the POST data; the shared query fields still include one.
     */
    public <T> OpenCmsClient memberNewpw(String phone, String password, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phone);
        params.put("password", password);
        return postData("member", "newpw", "newpw:1", params, entity, subscriber);
    }

    /**
     * The password argument is actually sent as the SMS code under the code key.
     */
    public <T> OpenCmsClient memberValidSms(String phone, String password, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("mobile", phone);
        params.put("code", password);
        params.put("modules", "validsms:1");
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return getData("member", "validsms", params, entity, subscriber);
    }

    /**
     * Sends only the device id and reads data.quicklogin.
     */
    public <T> OpenCmsClient memberQuicklogin(Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "quicklogin:1");
        return getData("member", "quicklogin", params, entity, subscriber);
    }

    /**
     * Reads data.destroynotice with no caller fields.
     */
    public <T> OpenCmsClient getCancelNotice(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "destroynotice:1");
        return getData("member", "destroynotice", params, entity, subscriber);
    }

    /**
     * The id is sent as member_id and the reply is read from data.destroy.
     */
    public <T> OpenCmsClient requestCancelAccount(String id, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("member_id", id);
        params.put("modules", "destroy:1");
        return getData("member", "destroy", params, entity, subscriber);
    }

    /**
     * Reads data.common from the service action.
     */
    public <T> OpenCmsClient requestServiceData(Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("modules", "common:1");
        return getData("service", "common", params, entity, subscriber);
    }

    /**
     * Reads data.recommendwords from the search action.
     */
    public <T> OpenCmsClient requestHotSearchWords(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "recommendwords:1");
        return getData("search", "recommendwords", params, entity, subscriber);
    }

    /**
     * The article, video, link and audio detail requests all go through requestDetailCdnData and
     * so prefer the CDN host.
     */
    public <T> OpenCmsClient requestArticleContentData(String contentId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        return requestDetailCdnData("article", contentId, sharesiteid, entity, subscriber);
    }

    /**
     * sharesiteid is sent only when it is non-empty. The modules value common:2 and the data key
     * common are shared by all four detail kinds.
     */
    private <T> OpenCmsClient requestDetailCdnData(String action, String contentId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        if(!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid", contentId);
        params.put("modules","common:2");
        return getCdnData(action, "common", params, entity, subscriber);
    }

    public <T> OpenCmsClient requestVideoContentData(String contentId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        return requestDetailCdnData("video", contentId, sharesiteid, entity, subscriber);
    }

    public <T> OpenCmsClient requestLinkContentData(String contentId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        return requestDetailCdnData("link", contentId, sharesiteid, entity, subscriber);
    }

    /**
     * Unlike the other detail kinds, gallery goes to the base URL and uses common:1.
     */
    public <T> OpenCmsClient requestGalleryData(String contentId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        if(!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid", contentId);
        params.put("modules","common:1");
        return getData("gallery", "common", params, entity, subscriber);
    }
    public <T> OpenCmsClient requestAudioContentData(String contentId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        return requestDetailCdnData("audio",contentId,sharesiteid,entity,subscriber);
    }

    /**
     * A CDN request in which memberid and sharesiteid are optional and skipped when empty.
     */
    public <T> OpenCmsClient requestSpecialContentData(String contentId, String sharesiteid, String memberid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        if(!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        if(!StringUtils.isEmpty(memberid)){
            params.put("memberid",memberid);
        }
        params.put("contentid", contentId);
        params.put("modules","common:1");
        return getCdnData("special", "common", params, entity, subscriber);
    }

    /**
     * Reads data.common from the pushlog action.
     */
    public <T> OpenCmsClient requestImportantNews(Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("pushlog","common" ,params,entity,subscriber);
    }

    /**
     * Sent to the config's tjUrl without device fields or a sign. aid is always 1, and a null url
     * becomes the text null through string concatenation.
     */
    public void requestTj(String url, String action) {
        Params params = new Params();
        params.put("sid", ctMediaCloudConfig.siteId);
        params.put("aid", 1+"");
        params.put("cid", url+"");
        params.put("action", action);
        params.put("type", "app");
        tjUrlData(ctMediaCloudConfig.tjUrl, params);
    }

    /**
     * stat_type is sent as given, and the reply is read from data.start of the stat action.
     */
    public <T> OpenCmsClient requestAppStartTj(String statType, Class<T> entity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "start:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("stat_type", statType);
        return getData("stat", "start", params, entity, subscriber);
    }

    /**
     * Calls the given URL with no parameters at all and ignores both results and errors.
     */
    public void requestStartTJ(String url) {
        tjUrlData(url, null);
    }

    /**
     * The contribute calls share one action and choose their operation through op: list, stat,
     * add, content or delete.
     */
    public <T> OpenCmsClient requestContributionList(String memberId, String status, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("status", status);
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("op", "list");
        return getData("contribute", "common", params, entity, subscriber);
    }

    public <T> OpenCmsClient requestContributionStatistics(String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("memberid", memberId);
        params.put("op", "stat");
        return getData("contribute", "common", params, entity, subscriber);
    }

    /**
     * A POST with op add. contentId goes under contributeid and stype under status, and modules
     * also travels in the query as common:1.
     */
    public <T> OpenCmsClient sendContribution(String contentId, String stype, String title, String content, String thumb_ratio, String thumb, String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contentId);
        params.put("status", stype);
        params.put("title", title);
        params.put("content", content);
        params.put("thumb_ratio", thumb_ratio);
        params.put("thumb", thumb);
        params.put("memberid", memberId);
        params.put("op", "add");
        return postData("contribute", "common", "common:1", params, entity, subscriber);
    }

    /**
     * Uses op content to fetch one contribution for the member.
     */
    public <T> OpenCmsClient requestContributionDeatail(String contentId, String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contentId);
        params.put("memberid", memberId);
        params.put("op", "content");
        return getData("contribute", "common", params, entity, subscriber);
    }

    /**
     * Uses op delete, sent as a signed GET.
     */
    public <T> OpenCmsClient requestContributionDelete(String contentId, String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contentId);
        params.put("memberid", memberId);
        params.put("op", "delete");
        return getData("contribute", "common", params, entity, subscriber);
    }

    /**
     * brand_id is added only when it is non-empty, and the anonymous argument is sent as
     * anonymity. A POST whose query carries publish:2.
     */
    public <T> OpenCmsClient sendReport(String title, String content, String memberId, String location, String longitude, String latitude, String anonymous, String brand_id,String datainfo, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("title",title);
        params.put("content",content);
        params.put("memberid",memberId);
        params.put("location",location);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("anonymity",anonymous);
        params.put("datainfo",datainfo);
        if(!StringUtils.isEmpty(brand_id)){
            params.put("brand_id",brand_id);
        }
        return postData("report", "publish", "publish:2", params, entity, subscriber);
    }
    /**
     * Public list of reports, filtered by brand_id.
     */
    public <T> OpenCmsClient requestBrokeListData(int page, int pageSize, String brand_id, Class<T> entity, Subscriber<T> subscriber) {
        return requestBrokeData(page,pageSize, brand_id,null,false, entity, subscriber);
    }
    /**
     * The member's own reports, chosen by passing mine as true.
     */
    public <T> OpenCmsClient requestMyBrokeListData(int page, int pageSize, String memberid, Class<T> entity, Subscriber<T> subscriber) {
        return requestBrokeData(page,pageSize, null, memberid, true,entity, subscriber);
    }

    /**
     * mine selects mylist:2 with memberid, otherwise datalist:2 with brand_id. The data key read
     * back follows the same choice.
     */
    private <T> OpenCmsClient requestBrokeData(int page, int pageSize, String brand_id,String memberid,boolean mine, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", page+"");
        params.put("pagesize", pageSize+"");
        if(mine) {
            params.put("modules", "mylist:2");
            params.put("memberid",memberid);
        }else{
            params.put("modules", "datalist:2");
            params.put("brand_id", brand_id);
        }
        return getData("report", mine ? "mylist":"datalist", params, entity, subscriber);
    }
    /**
     * A CDN request that reads data.content for one report id.
     */
    public <T> OpenCmsClient requestBrokeItemDetail(String contentId, Class<T> entity, Subscriber<T> subscriber){
        Params params = new Params();
        params.put("modules", "content:2");
        params.put("reportid", contentId);
        return getCdnData("report", "content", params, entity, subscriber);
    }
    /**
     * Reads data.setting from the report action.
     */
    public <T> OpenCmsClient requestBrokeSettingData(Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:2");
        return getData("report", "setting", params, entity, subscriber);
    }
    /**
     * Reads data.blacklist for the given member_id.
     */
    public <T> OpenCmsClient requestBrokeBlackListData(String memberId, Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "blacklist:2");
        params.put("member_id", memberId);
        return getData("report", "blacklist", params, entity, subscriber);
    }
    /**
     * Reads data.brand from the report action.
     */
    public <T> OpenCmsClient requestBrokeBrand(Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "brand:2");
        return getData("report","brand", params, entity, subscriber);
    }

    /**
     * Whole-file upload. audio is renamed sound, and the null and -1 sentinels make the full
     * overload send the file in one part with no size, offset, chunk or appid override.
     */
    public <T> OpenCmsClient uploadFile(String fileType, String filePathString, int moduleType, Class<T> entity,UploadSubscriber<T> subscriber){
        return uploadFile("audio".equals(fileType) ? "sound" : fileType,filePathString,moduleType,null,-1L,-1L,null,null,-1,-1,entity,subscriber);
    }

    public <T> OpenCmsClient uploadFile(String fileType, String filePathString, int module_type,String filename,long filesize,long offset,
                   String originName,String filetype,int chunksize,int appid, Class<T> entity,UploadSubscriber<T> subscriber) {
        MediaType mediaType = MediaType.parse("application/otcet-stream");
        File reqBodyFile = new File(filePathString);

        MultipartBody.Part filepart = null;
        // Whole-file mode needs all three of an empty filename, filesize -1 and offset -1; any
        // other combination reads one block through FileUtils.getBlock. For example, offset 0 with
        // chunksize 1048576 sends the block that starts at the beginning of the file.
        if(TextUtils.isEmpty(filename) && filesize == -1 && offset == -1)
        {
            RequestBody requestBodyFile = RequestBody.create(mediaType, reqBodyFile);
            // The body is wrapped in ProgressRequestBody, which is given the subscriber.
            filepart = MultipartBody.Part.createFormData("file", reqBodyFile.getName(), new ProgressRequestBody(requestBodyFile,subscriber));
        }else{
            RequestBody requestBodyFile = RequestBody.create(mediaType,FileUtils.getBlock(offset, reqBodyFile, chunksize));
            filepart = MultipartBody.Part.createFormData("file", reqBodyFile.getName(), new ProgressRequestBody(requestBodyFile,subscriber));
        }

        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid","1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        params.put("modules", "common:"+module_type);
        params.put("system_name", "android");
        params.put("type", "android");
        // appid starts at 210 and is put again below only when the caller passes a positive value.
        params.put("appid","210");
        params.put("file_type",fileType);
        // The local file path is sent as the file identifier.
        params.put("file_identifier",filePathString);
        params.put("filename",filename);
        // Sentinel values skip the optional numeric fields: filesize and chunksize when not
        // positive, offset when negative. An offset of 0 is therefore still sent.
        if(filesize > 0) {
            params.put("filesize", filesize);
        }
        if(offset >= 0) {
            params.put("offset", offset);
        }
        params.put("originName",originName);
        if(chunksize > 0) {
            params.put("chunksize", chunksize);
        }
        if(appid > 0) {
            params.put("appid", appid);
        }
        params.put("filetype", filetype);

        // The clock is read once, after all other fields are in place, so the sign covers them all
        // and matches the time field.
        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        params.put("time",""+time);

        // The upload path segment goes to ApiService.uploadFile, and the reply's common key is
        // parsed into entity.
        Subscription ms = mApiService.uploadFile("upload",params.getUrlParams(),filepart)
                .compose(schedulersTransformer()).compose(parseEntityFunc("common", entity)).subscribe(subscriber);
        return new OpenCmsClient(ms);
    }

    public <T> OpenCmsClient uploadQuery(String vid, Class<T> entity,Subscriber<T> subscriber){
        Params params = new Params();
        params.put("vid",vid);
        params.put("modules","common:1");
        return getData("uploadquery","common",params,entity,subscriber);
    }


    /**
     * The enum picks the file_type text for IMAGE, SOUND and VIDEO; any other value leaves
     * file_type unset.
     */
    public <T> OpenCmsClient uploadFile(MediaFileType fileType, String filePathString, int moduleType, Class<T> entity,UploadSubscriber<T> subscriber) {
            File reqBodyFile = new File(filePathString);
            RequestBody requestBodyFile = RequestBody.create(MediaType.parse("application/otcet-stream"), reqBodyFile);

            MultipartBody.Part filepart = MultipartBody.Part.createFormData("file", reqBodyFile.getName(), new ProgressRequestBody(requestBodyFile,subscriber));

            Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid","1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        params.put("modules","common:"+moduleType);
        params.put("system_name", "android");
        params.put("type", "android");
        params.put("appid","210");
        if(fileType == MediaFileType.IMAGE){
            params.put("file_type","image");
        }else if(fileType == MediaFileType.SOUND){
            params.put("file_type","sound");
        }else if(fileType == MediaFileType.VIDEO){
            params.put("file_type","video");
        }
        params.put("file_identifier",filePathString);

        // The sign is computed after file_identifier is put, so it covers every field above.
        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        params.put("time",""+time);

        Subscription ms = mApiService.uploadFile("upload",params.getUrlParams(),filepart)
                .compose(schedulersTransformer()).compose(parseEntityFunc("common", entity)).subscribe(subscriber);
        return new OpenCmsClient(ms);
    }

    /**
     * Sends the image under the form part name thumb to the member action. system_name carries the
     * app code name, as in uploadIDCardPhoto.
     */
    public <T> OpenCmsClient uploadAccountThumb(String memberId,String filePathString, Class<T> entity,UploadSubscriber<T> subscriber) {
        File reqBodyFile = new File(filePathString);
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse("application/otcet-stream"), reqBodyFile);

        MultipartBody.Part filepart = MultipartBody.Part.createFormData("thumb", reqBodyFile.getName(), new ProgressRequestBody(requestBodyFile,subscriber));

        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid","1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules","editthumb:1");
        params.put("memberid",memberId);

        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        params.put("time",""+time);

        // Reads data.editthumb from the reply into entity.
        Subscription ms = mApiService.uploadFile("member",params.getUrlParams(),filepart)
                .compose(schedulersTransformer()).compose(parseEntityFunc("editthumb", entity)).subscribe(subscriber);
        return new OpenCmsClient(ms);
    }

    /**
     * Updates one field at a time: key names the member field and value gives its new content,
     * both in the POST data.
     */
    public <T> OpenCmsClient editAccount(String memberId,String key,String value, Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid",memberId);
        params.put("key",key);
        params.put("value", value);
        return postData("member", "editbasic", "editbasic:1", params, entity, subscriber);
    }

    /**
     * The old and new passwords go in the POST data under orgpass and newpass.
     */
    public <T> OpenCmsClient editPassword(String memberId,String orgPassword,String newPassword, Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid",memberId);
        params.put("orgpass",orgPassword);
        params.put("newpass", newPassword);
        return postData("member", "editpw", "editpw:1", params, entity, subscriber);
    }

    /**
     * account is the mobile number being bound, and code is its verification code.
     */
    public <T> OpenCmsClient bindMobile(String memberId,String account,String code, Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid",memberId);
        params.put("account",account);
        params.put("code", code);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindmobile", "bindmobile:1", params, entity, subscriber);
    }

    /**
     * Binds the given email account with no verification code.
     */
    public <T> OpenCmsClient bindEmail(String memberId,String account, Class<T> entity,Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid",memberId);
        params.put("account",account);
        return postData("member", "bindemail", "bindemail:1", params, entity, subscriber);
    }

    /**
     * A null refresh token is sent as an empty string; every other field is sent as given, with
     * via under platform and image under figureurl.
     */
    public <T> OpenCmsClient socialLogin(String via,String userName,String id, String accessToken, String gender,String image,String address, String refreshToken, String expiresIn, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform",via);
        params.put("nickname",userName);
        params.put("openid",id);
        params.put("access_token",accessToken);
        params.put("gender",gender);
        params.put("figureurl",image);
        params.put("address",address);
        params.put("refresh_token",refreshToken == null ? "" :refreshToken);
        params.put("expires_in",expiresIn);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "sociallogin", "sociallogin:1", params, entity, subscriber);
    }

    /**
     * Links the social openid to an existing account checked by password.
     */
    public <T> OpenCmsClient bindLogin(String via,String id, String bindAccount, String password, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform",via);
        params.put("openid",id);
        params.put("account",bindAccount);
        params.put("password",password);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindlogin", "bindlogin:1", params, entity, subscriber);

    }

    /**
     * Links the social openid to an existing memberid without a password.
     */
    public <T> OpenCmsClient bindQuick(String via,String id, String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform",via);
        params.put("openid",id);
        params.put("memberid",memberId);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindquick", "bindquick:1", params, entity, subscriber);

    }

    /**
     * Registers a new account for the social openid, sending authcode under code.
     */
    public <T> OpenCmsClient bindRegist(String via,String id, String phone, String password,String authcode, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform",via);
        params.put("openid",id);
        params.put("mobile",phone);
        params.put("password",password);
        params.put("code",authcode);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindregist", "bindregist:1", params, entity, subscriber);

    }

    /**
     * The phone goes under account and authcode under captcha, with the module version bindsms:2.
     */
    public <T> OpenCmsClient bindSms(String memberId, String phone,String authcode, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid",memberId);
        params.put("captcha",authcode);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("account",phone);
        return postData("member", "bindsms", "bindsms:2", params, entity, subscriber);

    }

    /**
     * Sends the member and device ids and reads data.loginout.
     */
    public <T> OpenCmsClient loginOut(String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid",memberId);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules","loginout:1");
        return getData("member","loginout",params,entity,subscriber);
    }

    /**
     * Reads data.getmember with module version 2.
     */
    public <T> OpenCmsClient getMember(String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid",memberId);
        params.put("modules","getmember:2");
        return getData("member","getmember",params,entity,subscriber);
    }

    /**
     * Reads data.needcaptcha for the given mobile number.
     */
    public <T> OpenCmsClient needCaptcha(String phone, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile",phone);
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules","needcaptcha:1");
        return getData("member","needcaptcha",params,entity,subscriber);
    }

    /**
     * captcha is put only when type is non-empty, and the reply is read from data.verifymobile.
     */
    public <T> OpenCmsClient requestMemberCaptcha2(String phone,String type, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile",phone);
        if(!TextUtils.isEmpty(type)) {
            params.put("captcha",type);
        }
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules","verifymobile:1");
        return getData("member","verifymobile",params,entity,subscriber);
    }

    /**
     * Reads the reply as raw text through String.class.
     */
    public OpenCmsClient confirmPictureVerificationCode(String phone,String code,Subscriber subscriber){
        Params params = new Params();
        params.put("modules", "checkcaptcha:1");
        params.put("device_id",DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("mobile",phone);
        params.put("captcha",code);
        return getData("member", "checkcaptcha", params, String.class, subscriber);
    }

    /**
     * The phone argument is sent under the code key.
     */
    public <T> OpenCmsClient verifyCode(String account, String phone, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("account", account);
        params.put("code", phone);
        params.put("modules", "checkphone:1");
        return getData("member", "checkphone", params, entity, subscriber);
    }

    /**
     * The member id is sent under the memberId key, written in camel case, and the reply is read
     * from data.detail.
     */
    public <T> OpenCmsClient requestMemberIntegral(String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("memberId", memberId);
        return getData("credit", "detail", params, entity, subscriber);
    }

    /**
     * siteid is put here and again by createParams, and the member id goes under both memberid and
     * memberId. contentId joins the member id and the current millisecond, so member 42 at 123456
     * ms sends 42_123456, and calls within the same millisecond share one value.
     */
    public OpenCmsClient memberEarnIntegral(String type, String memberId, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("creditType", type);
        params.put("memberid", memberId);
        params.put("memberId", memberId);
        params.put("contentId", memberId+"_"+System.currentTimeMillis());
        return getData("credit", "common", params, String.class, subscriber);
    }

    /**
     * Same menudata action as the news list, plus memberid and the device image scale.
     */
    public <T> OpenCmsClient requestPersonalData(String menuId, String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("menuid", menuId);
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext)+"");
        params.put("memberid", memberId);
        return getData("menudata","common", params, entity, subscriber);
    }

    /**
     * Reads data.setting from the player action.
     */
    public <T> OpenCmsClient requestAd(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("player","setting", params, entity, subscriber);
    }

    /**
     * The poster id is sent as text with the given stat_type.
     */
    public <T> OpenCmsClient adClickStatistics(int posterId, String statType, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("posterid", posterId+"");
        params.put("stat_type", statType);
        return getData("poster","common", params, entity, subscriber);
    }

    /**
     * The statType number is sent under the appid key.
     */
    public <T> OpenCmsClient requestADNews(String posterId,int statType, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "page:1");
        params.put("contentid", posterId);
        params.put("appid",statType+"");
        return getData("poster","page", params, entity, subscriber);
    }

    /**
     * The length number is sent under the appid key.
     */
    public <T> OpenCmsClient requestRecommendNews(String contentId, int length,Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "datalist:1");
        params.put("contentid", contentId);
        params.put("appid",length+"");
        return getData("related","datalist",params,entity,subscriber);
    }

    /**
     * The menu id is sent as text, and only the common module is read.
     */
    public <T> OpenCmsClient requestReadmeList(int menu_id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("menuid", menu_id+"");
        return getData("menudata","common",params,entity,subscriber);

    }

    /**
     * The page is always sent; the reply is read from data.contentlist.
     */
    public <T> OpenCmsClient requestReadmeContentList(String menu_id, String content_id, int page, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "contentlist:1");
        params.put("menuid", menu_id);
        params.put("content_id", content_id);
        params.put("page", page+"");
        return getData("menudata","contentlist",params,entity,subscriber);
    }

    /**
     * Reads data.datalist from the streamradio action.
     */
    public <T> OpenCmsClient requestTvBroadcast(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "datalist:1");
        return getData("streamradio","datalist",params,entity,subscriber);
    }

    /**
     * The id is put as an int under the id key.
     */
    public <T> OpenCmsClient requestTvBroadcastControlUrl(int sid,Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("id", sid);
        params.put("modules", "control:1");
        return getData("streamradio","control",params,entity,subscriber);
    }

    /**
     * type is sent as pull_mode and startTime as last_starttime text, with the module version
     * content:2.
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int id, String type, long startTime, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pull_mode", type);
        params.put("last_starttime", startTime+"");
        params.put("streamid",id+"");
        params.put("modules", "content:2");
        return getData("streamradio","content",params,entity,subscriber);
    }

    /**
     * pagesize, page and appid are put as ints.
     */
    public <T> OpenCmsClient requestTopicComments(String topicId, int page, int pageSize, int appId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", topicId);
        params.put("pagesize",pageSize);
        params.put("page", page);
        params.put("appid", appId);
        params.put("modules", "common:1");
        return getData("comment","common",params,entity,subscriber);

    }

    /**
     * The typed Subscriber<String> receives the raw reply text.
     */
    public OpenCmsClient consultDigg(String id, Subscriber<String> subscriber) {
        Params params = new Params();
        params.put("modules", "digg:1");
        params.put("contentid",id);

        return getData("app/politics","digg",params,String.class,subscriber);
    }

    /**
     * memberid is added only when it is non-empty.
     */
    public OpenCmsClient consultFollow(String id, String memberId, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "follow:1");
        params.put("contentid",id);
        if(!StringUtils.isEmpty(memberId)){
            params.put("memberid", memberId);
        }
        return getData("app/politics","follow",params,String.class,subscriber);
    }

    /**
     * A digg on generic content, read as raw text.
     */
    public OpenCmsClient requestDigg(String contentId, Subscriber subscriber) {
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("modules", "common:1");
        return getData("digg","common",params,String.class,subscriber);
    }

    /**
     * sharesiteid is optional, and thumbrate carries the device image scale. The reply is read
     * from data.newcom.
     */
    public <T> OpenCmsClient requestSpecialListData(String topicId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        if(!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid",topicId);
        params.put("modules", "newcom:1");
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext)+"");

        return getData("special","newcom",params,entity,subscriber);
    }

    /**
     * The search text is sent under the keyword key.
     */
    public <T> OpenCmsClient requestConsultSearchList(int pageSize, int page, String content, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pagesize", pageSize+"");
        params.put("page",page+"");
        params.put("modules", "search:1");
        params.put("keyword", content);
        return getData("app/politics","search",params,entity,subscriber);
    }

    /**
     * A POST with create:2. The name argument is sent as anonymity, names as realname and photos
     * as files.
     */
    public <T> OpenCmsClient sendConsult(String title, String content, String id, String name, String photos, String names, String phone, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", id);
        params.put("anonymity", name);
        params.put("files", photos);
        params.put("realname", names);
        params.put("mobile", phone);
        return postData("app/politics", "create", "create:2", params, entity, subscriber);
    }

    /**
     * Reads data.content with module version 3 for one consultation.
     */
    public <T> OpenCmsClient requestConsultDetailData(String feedId, String memberId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "content:3");
        params.put("contentid", feedId);
        params.put("memberid", memberId);
        return getData("app/politics","content",params,entity,subscriber);
    }

    /**
     * Reads data.group for the given group id.
     */
    public <T> OpenCmsClient requestConsultGovernmentDetail(String groupId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "group:1");
        params.put("groupid", groupId);
        return getData("app/politics","group",params,entity,subscriber);
    }

    /**
     * Reads data.myfollow for the member.
     */
    public <T> OpenCmsClient requestConsultMyAttentionList(String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "myfollow:1");
        params.put("memberid", id);
        return getData("app/politics","myfollow",params,entity,subscriber);
    }

    /**
     * Reads data.mylist with module version 3, sending page and pagesize as text.
     */
    public <T> OpenCmsClient requestConsultMyQuestion(String id, int pageSize,int currentPage, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mylist:3");
        params.put("memberid", id);
        params.put("pagesize", pageSize+"");
        params.put("page", currentPage+"");
        return getData("app/politics","mylist",params,entity,subscriber);
    }

    /**
     * Same menudata action and thumbrate as requestPersonalData.
     */
    public <T> OpenCmsClient requestIndividuationData(String menu_id, String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("menuid", menu_id);
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext)+"");
        params.put("memberid", id);
        return getData("menudata","common",params,entity,subscriber);
    }

    /**
     * menuid is fixed at 33 here, and the reply is read from data.service.
     */
    public <T> OpenCmsClient requestIndividuationMoreService(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "service:1");
        params.put("menuid", "33");
        return getData("menudata","service",params,entity,subscriber);
    }

    /**
     * Reads data.mobileverify with module version 2.
     */
    public <T> OpenCmsClient requestConsultVerificationCode(String mobile, String captcha, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules","mobileverify:2");
        return getData("app/politics","mobileverify",params,entity,subscriber);
    }

    /**
     * The code argument is sent under the captcha key, and the reply is read as raw text.
     */
    public OpenCmsClient requestConfirmMobileverify(String mobile, String code, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules","mobileverifysms:1");
        params.put("mobile", mobile);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("captcha", code);
        return getData("app/politics","mobileverifysms",params,String.class,subscriber);
    }

    /**
     * The three scores are sent as rate1, rate2 and rate3, in the order of the arguments.
     */
    public OpenCmsClient requestAssetmentConsult(int replySpeed, int administrativeCapability, int service, String commentId, Subscriber subscriber) {
        Params params = new Params();
        params.put("rate1", replySpeed+"");
        params.put("rate2", administrativeCapability+"");
        params.put("rate3", service+"");
        params.put("replyid", commentId+"");
        params.put("modules","score:1");
        return getData("app/politics","score",params,String.class,subscriber);
    }

    /**
     * The phone number is sent under the account key.
     */
    public <T> OpenCmsClient requestMemberResetpw(String phone, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("account", phone);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "resetpw:1");
        return getData("member", "resetpw", params, entity, subscriber);
    }

    /**
     * An areaid or level of 0 leaves that parameter out; the other three numbers are always sent.
     */
    public <T> OpenCmsClient requestConsultRankList(int stattype, int statcase, int stattime, int areaid, int level, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "stat:1");
        params.put("stattype", stattype+"");
        params.put("statcase", statcase+"");
        params.put("stattime", stattime+"");
        if(areaid != 0) {
            params.put("areaid", areaid + "");
        }
        if(level != 0) {
            params.put("level", level + "");
        }
        return getData("app/politics", "stat", params, entity, subscriber);
    }

    /**
     * Reads data.start from app/politics.
     */
    public <T> OpenCmsClient requestConsultStartData(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "start:1");
        return getData("app/politics","start",params,entity,subscriber);
    }

    /**
     * Reads data.setting from app/politics.
     */
    public <T> OpenCmsClient requestConsultSettingData(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/politics","setting",params,entity,subscriber);
    }

    /**
     * list_type is always 1, and an areaId of 0 leaves out area_id.
     */
    public <T> OpenCmsClient requestConsultMainList(int pageSize, int currentPage, int areaId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "index:2");
        params.put("list_type", "1");
        params.put("pagesize", pageSize+"");
        params.put("page", currentPage+"");
        if(areaId != 0) {
            params.put("area_id", areaId + "");
        }
        return getData("app/politics","index",params,entity,subscriber);
    }

    /**
     * Reads data.area from app/politics.
     */
    public <T> OpenCmsClient requestConsultMainAreaList(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "area:1");
        return getData("app/politics","area",params,entity,subscriber);
    }

    /**
     * A page or pageSize of -1 leaves that parameter out; areaid is always put as an int.
     */
    public <T> OpenCmsClient requestPoliticianList(int areaId, int currentPage, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "home:1");
        params.put("areaid", areaId);
        if (currentPage != -1) {
            params.put("page", currentPage + "");
        }
        if (pageSize != -1) {
            params.put("pagesize", pageSize + "");
        }
        return getData("political","home",params,entity,subscriber);

    }

    /**
     * Reads data.area from the political action.
     */
    public <T> OpenCmsClient requestPoliticianLocationList(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "area:1");
        return getData("political","area",params,entity,subscriber);
    }

    /**
     * sites is sent as political_siteid.
     */
    public <T> OpenCmsClient requestPoliticianDetail(String id, String sites, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "content:1");
        params.put("political_siteid", sites);
        params.put("contentid", id);
        return getData("political","content",params,entity,subscriber);
    }

    /**
     * Reads data.setting from app/invited.
     */
    public <T> OpenCmsClient requestInviteSetting(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/invited","setting",params,entity,subscriber);
    }

    /**
     * The nickname is sent as membername along with the device id.
     */
    public <T> OpenCmsClient invitedInCode(String code, String id, String nikename, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("code", code);
        params.put("memberid", id);
        params.put("membername", nikename);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "incode:1");
        return getData("app/invited","incode",params,entity,subscriber);
    }

    /**
     * Reads data.incheck for the member.
     */
    public <T> OpenCmsClient invitedInCheck(String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", id);
        params.put("modules", "incheck:1");
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return getData("app/invited","incheck",params,entity,subscriber);
    }

    /**
     * page and pagesize arrive as strings and are sent unchanged.
     */
    public <T> OpenCmsClient requestMyInviteList(String id, String page, String pagesize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", id);
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("modules", "mylist:1");
        return getData("app/invited","mylist",params,entity,subscriber);
    }

    /**
     * Reads data.mycode for the member.
     */
    public <T> OpenCmsClient requestMyInvitedCode(String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", id);
        params.put("modules", "mycode:1");
        return getData("app/invited","mycode",params,entity,subscriber);
    }

    /**
     * The id is sent as bind_id.
     */
    public <T> OpenCmsClient requestIntegarlMallSign(String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "sign:1");
        params.put("bind_id", id);
        return getData("app/mall","sign",params,entity,subscriber);
    }

    /**
     * bind_id is added only when the id is non-null.
     */
    public <T> OpenCmsClient requestIntegarlMall(String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "index:1");
        if(id != null){
            params.put("bind_id", id);
        }
        return getData("app/mall","index",params,entity,subscriber);
    }

    /**
     * Reads data.advdetail for the given flash_id.
     */
    public <T> OpenCmsClient requestIntegarlAdvDetail(String flash_id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "advdetail:1");
        params.put("flash_id", flash_id);
        return getData("app/mall","advdetail",params,entity,subscriber);
    }

    /**
     * Reads data.checkgoods for the goods id and bind_id.
     */
    public <T> OpenCmsClient integarlGoodsCanExchange(String id, String goodsId,Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "checkgoods:1");
        params.put("goods_id", goodsId);
        params.put("bind_id", id);
        return getData("app/mall","checkgoods",params,entity,subscriber);
    }

    /**
     * The member_id argument is sent as bind_id and the bind_id argument as goods_id. isLimit is
     * sent as text under islimit.
     */
    public <T> OpenCmsClient requestGetIntegarlGood(String member_id, String bind_id, String name, String phone, String address,int isLimit,Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "addorder:1");
        params.put("bind_id", member_id);
        params.put("goods_id", bind_id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("islimit", isLimit+"");
        return getData("app/mall","addorder",params,entity,subscriber);
    }

    /**
     * Reads data.integral for the given bind_id.
     */
    public <T> OpenCmsClient requestIntegarlRules(String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "integral:1");
        params.put("bind_id", id);
        return getData("app/mall","integral",params,entity,subscriber);
    }

    /**
     * Reads data.record for the given bind_id.
     */
    public <T> OpenCmsClient requestIntegarlExchangeRecord(String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "record:1");
        params.put("bind_id", id);
        return getData("app/mall","record",params,entity,subscriber);
    }

    /**
     * Reads data.detail for one goods id.
     */
    public <T> OpenCmsClient requestIntegarlGoodsDetail(String goods_id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("goods_id", goods_id);
        return getData("app/mall","detail",params,entity,subscriber);
    }

    /**
     * Reads data.menu from the share action.
     */
    public <T> OpenCmsClient requestShareMenu(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "menu:1");
        return getData("share", "menu", params, entity, subscriber);
    }

    /**
     * Live posts: passes isDbp as false, so the post:3 module is used.
     */
    public <T> OpenCmsClient requestLiveRoomContent(int live_id, int lastId, int refresh, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        return requestLiveContent(live_id,lastId, refresh, sharesiteid, false,entity, subscriber);
    }

    /**
     * isDbp chooses between comment:1 and post:3 and between the data keys comment and post.
     * lastid and backward are always sent, and sharesiteid only when non-empty.
     */
    private <T> OpenCmsClient requestLiveContent(int live_id, int lastId, int refresh, String sharesiteid, boolean isDbp,Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid",sharesiteid);
        }
        if(isDbp) {
            params.put("modules","comment:1");
        }else{
            params.put("modules","post:3");
        }
        params.put("liveid", live_id+"");
        params.put("lastid",lastId+"");
        params.put("backward",refresh+"");
        return getData("live",isDbp ? "comment":"post",params,entity,subscriber);
    }

    /**
     * Live chat: passes isDbp as true, so the comment module is used.
     */
    public <T> OpenCmsClient requestLiveChatContent(int live_id, int lastId, int refresh, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        return requestLiveContent(live_id, lastId, refresh, sharesiteid, true, entity, subscriber);
    }

    /**
     * rtype is put only when postcontentid is non-null, and rid only when postOrComment is not -1.
     */
    public <T> OpenCmsClient liveCommentPublish(String sharesiteid,int live_id, String memberId, String content, String postcontentid, int postOrComment, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid",sharesiteid);
        }
        params.put("modules","publish:1");
        params.put("liveid", live_id+"");
        params.put("memberid",memberId);
        params.put("content",content);
        if(postcontentid != null) {
            params.put("rtype", postcontentid);
        }
        if(postOrComment != -1) {
            params.put("rid", postOrComment+"");
        }
        return getData("live", "publish", params, entity, subscriber);
    }

    /**
     * isPost sends the postid as postid with digg:3; otherwise the same value goes out as
     * commentid with digg:4.
     */
    public <T> OpenCmsClient liveDigg(String sharesiteid, String contentid, int live_id, String memberId, String postid, boolean isPost, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid", contentid);
        params.put("liveid", live_id+"");
        params.put("memberid", memberId);

        if(isPost){
            params.put("postid", postid);
            params.put("modules", "digg:3");
        }else{

            params.put("commentid", postid);
            params.put("modules", "digg:4");
        }
        return getData("live", "digg", params, entity, subscriber);
    }

    /**
     * sharesiteid is optional; contentid and postid are always sent.
     */
    public <T> OpenCmsClient liveShare(String contentId, String postId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("postid", postId);
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("modules", "share:3");
        return getData("live", "share", params, entity, subscriber);
    }

    /**
     * Reads data.common with module version 3 for the live item.
     */
    public <T> OpenCmsClient requestLiveVideoDetail(String contentId, String sharesiteid, Class<T> entity, Subscriber<T> subscriber){
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("modules", "common:3");
        params.put("contentid",contentId);
        return getData("live", "common", params, entity, subscriber);
    }

    /**
     * page is sent only when it is positive.
     */
    public <T> OpenCmsClient requestLiveRelatedContent(int live_id,String sharesiteid, int page, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid",sharesiteid);
        }
        params.put("modules","related:1");
        params.put("liveid", live_id+"");
        if(page > 0) {
            params.put("page", page + "");
        }
        return getData("live", "related", params, entity, subscriber);
    }

    /**
     * Reads data.common from the ctmedia action, with page and pagesize as text.
     */
    public <T> OpenCmsClient requestOAHomePage(String id, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pageSize);
        params.put("memberid", id);
        return getData("ctmedia","common",params,entity,subscriber);
    }

    /**
     * categoryid is added only when the id is non-null.
     */
    public <T> OpenCmsClient requestOAPersonalPage(String memberId, int pageNo, int pageSize, String account, String id, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "account:1");
        params.put("page", ""+pageNo);
        params.put("pagesize", ""+pageSize);
        params.put("accountid", account);
        params.put("memberid", memberId);
        if(id != null) {
            params.put("categoryid", id);
        }
        return getData("ctmedia","account",params,entity,subscriber);
    }

    /**
     * Reads data.arealist from ctmedia.
     */
    public <T> OpenCmsClient requestOAAreaList(Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getData("ctmedia","arealist",params,entity,subscriber);
    }

    /**
     * keyword is optional, while areaid and isrecommend are always put as given.
     */
    public <T> OpenCmsClient requestOASubscribeList(String memberid, int pageno, int pageSize, String areaid, String isrecommend, String keyword, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", ""+pageno);
        params.put("pagesize", ""+pageSize);
        params.put("memberid", memberid);
        params.put("areaid", areaid);
        params.put("isrecommend", isrecommend);
        if(keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("ctmedia","subscribelist",params,entity,subscriber);

    }

    /**
     * keyword is optional, and the reply is read from data.mysubscribe.
     */
    public <T> OpenCmsClient requestOAMySubscribe(String memberid, int pageno, int pageSize, String keyword, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mysubscribe:1");
        params.put("page", ""+pageno);
        params.put("pagesize", ""+pageSize);
        params.put("memberid", memberid);
        if(keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("ctmedia","mysubscribe",params,entity,subscriber);
    }

    /**
     * Subscribe and unsubscribe differ only in their module and data key.
     */
    public <T> OpenCmsClient subscribeOA(String memberid, String accountid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "subscribe:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return getData("ctmedia","subscribe",params,entity,subscriber);
    }

    public <T> OpenCmsClient unsubscribeOA(String memberid, String accountid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "unsubscribe:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return getData("ctmedia","unsubscribe",params,entity,subscriber);
    }

    /**
     * Reads data.detail for one content id and member.
     */
    public <T> OpenCmsClient requestOAArticleDetail(String memberid, String contentid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", contentid);
        params.put("memberid", memberid);
        return getData("ctmedia","detail",params,entity,subscriber);
    }

    /**
     * Reads data.share for the member and content id.
     */
    public <T> OpenCmsClient shareOA(String memberId, String contentId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "share:1");
        params.put("memberid", memberId);
        params.put("contentid", contentId);
        return getData("ctmedia","share",params,entity,subscriber);
    }

    /**
     * Sends only the content id and reads data.praise.
     */
    public <T> OpenCmsClient praiseOA(String contentId, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "praise:1");
        params.put("contentid", contentId);
        return getData("ctmedia","praise",params,entity,subscriber);
    }

    /**
     * accountid and memberid are optional when null; flag, page and pageSize are always sent as
     * text.
     */
    public <T> OpenCmsClient requestOAFaqList(String accountid, String memberid, int flag, int page, int pageSize, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faq:1");
        if(accountid != null) {
            params.put("accountid", accountid);
        }
        if(memberid != null) {
            params.put("memberid", memberid);
        }
        params.put("flag", flag+"");
        params.put("page", page+"");
        params.put("pagesize", pageSize+"");
        return getData("ctmedia","faq",params,entity,subscriber);
    }

    /**
     * Reads data.faqdetail for the given faqid.
     */
    public <T> OpenCmsClient requestOAFaqDetail(String faqid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqdetail:1");
        params.put("faqid", faqid);
        return getData("ctmedia","faqdetail",params,entity,subscriber);
    }

    /**
     * thumbs and parentid are added only when non-null; the other fields are always sent.
     */
    public <T> OpenCmsClient postOAFaq(String memberid, String accountid, String question, String thumbs, String parentid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqpost:1");
        params.put("memberid",memberid);
        params.put("accountid", accountid);
        params.put("question", question);
        if(thumbs != null) {
            params.put("thumbs", thumbs);
        }
        if(parentid != null) {
            params.put("parentid", parentid);
        }
        return getData("ctmedia","faqpost",params,entity,subscriber);

    }

    /**
     * Reads data.faqdel for the member and faqid.
     */
    public <T> OpenCmsClient deleteOAFaq(String memberid, String faqid, Class<T> entity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqdel:1");
        params.put("memberid",memberid);
        params.put("faqid", faqid);
        return getData("ctmedia","faqdel",params,entity,subscriber);
    }
}
