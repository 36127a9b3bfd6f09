/*
 * Reports the current network type to a web page through the JavaScript bridge. sendNetworkInfo
 * asks NetWorkUtil for the type, wraps it in a networkGetInfo entity, turns it into JSON and posts
 * it to the supplied Handler as message code 200.
 */
package app.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkNetworkEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.NetWorkUtil;
import com.drabetro.ctmediacloud.util.StringUtils;

public class JsNetworkHandler {
    private Activity activity;
    private Handler handler;

    public JsNetworkHandler(Activity activity, Handler mHandler) {
        this.activity = activity;
        this.handler = mHandler;
    }

    public void sendNetworkInfo() {
        JsSdkEntity<JsSdkNetworkEntity> entity = new JsSdkEntity<>();
        entity.setMethod("networkGetInfo");
        JsSdkNetworkEntity jsSdkNetworkEntity = new JsSdkNetworkEntity();
        String currentNetworkType = NetWorkUtil.getCurrentNetworkType(activity);
        // An empty or missing type string counts as no connection: state false and no type set.
        if (StringUtils.isEmpty(currentNetworkType)) {
            jsSdkNetworkEntity.setState(false);
        } else {
            jsSdkNetworkEntity.setState(true);
            jsSdkNetworkEntity.setType(currentNetworkType);
        }
        entity.setData(jsSdkNetworkEntity);
        // On a serialization error the stack trace is printed and no message is posted.
        try {
            String json = FastJsonTools.createJsonString(entity);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = json;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
