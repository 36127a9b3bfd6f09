/*
 * Signs directly built upload requests with the SDK's SignUtil, using the secret from the shared
 * CTMediaCloudRequest config.
 */
package app.callback;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.SignUtil;

import java.util.Map;

/**
 * 直接发出的上传请求的签名：与 SDK 的请求同一规则、同一密钥(应用设置里的 cms_secret_sign)
 */
public class RequestSigner {

    public static String md5Sign(Map<String, String> params, String time) {
        // The signature depends on params, time and the secret together. Changing any one of them
        // changes the result.
        return SignUtil.getSignStr(params, CTMediaCloudRequest.getInstance().getConfig().secretSign, time);
    }
}
