/*
 * Replies to deviceGetInfo with the device model, Android version, device id, a fixed JS SDK
 * version and the site id from resources, posted to the bridge handler as code 200.
 */
package app.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkDeviceEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.PhoneInfoUtils;
import com.drabetro.wnnews.R;

/**
 * JS SDK 设备信息获取
 */
public class JsDeviceInfoHandler {
    private Activity activity;
    private Handler handler;


    public JsDeviceInfoHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 功能：发送设备信息
     */
    public void sendDeviceInfo() {
        JsSdkEntity result = new JsSdkEntity<>();
        JsSdkDeviceEntity data = new JsSdkDeviceEntity();
        data.setName(PhoneInfoUtils.getModel());
        data.setOs("android");
        data.setType("Android");
        data.setVersion(PhoneInfoUtils.getSystemVerison());
        // The device id travels in the sign field.
        data.setSign(DeviceUtils.getDeviceId(activity));
        // Fixed string, not read from any build setting.
        data.setJssdkVersion("1.0.0");
        data.setSiteId(activity.getString(R.string.cms_site_id));
        result.setMethod("deviceGetInfo");
        result.setData(data);
        // A serialization failure only prints the stack trace; the page then gets no reply.
        try {
            String content = FastJsonTools.createJsonString(result);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = content;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
