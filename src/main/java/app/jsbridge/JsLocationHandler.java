/*
 * Builds location replies and map screens for a web page's JavaScript bridge. sendLocation reads
 * the last location held by LocationUtils, wraps it in a locationGetInfo entity, turns it into
 * JSON and posts it to the supplied Handler as message code 200. openMap starts NavMapActivity on
 * the given coordinates and address. The Activity and Handler come from the caller and are kept
 * for the object's life.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

public class JsLocationHandler {
    private Activity activity;
    private Handler handler;

    public JsLocationHandler(Activity activity, Handler mHandler) {
        this.activity = activity;
        this.handler = mHandler;
    }

    public void sendLocation() {
        TencentLocation location = LocationUtils.getInstance().getLocation();
        JsSdkEntity<JsSdkLocationEntity> entity = new JsSdkEntity<>();
        entity.setMethod("locationGetInfo");
        JsSdkLocationEntity jsSdkLocationEntity = new JsSdkLocationEntity();
        // With no location, the reply carries state false and no data object, so the page sees a
        // failed lookup rather than zero coordinates.
        if (location == null) {
            jsSdkLocationEntity.setState(false);
        } else {
            jsSdkLocationEntity.setState(true);
            JsSdkLocationEntity.JSLocation jsLocation = new JsSdkLocationEntity.JSLocation();
            jsLocation.setLatitude(location.getLatitude());
            jsLocation.setLongitude(location.getLongitude());
            jsLocation.setCountry(location.getNation());
            jsLocation.setArea(location.getDistrict());
            jsLocation.setCity(location.getCity());
            // The address joins the location parts from nation down to street number, with no
            // separator between them.
            String address = location.getNation() + location.getProvince() + location.getCity() + location.getDistrict() + location.getTown() + location.getVillage() + location.getStreet() + location.getStreetNo();
            jsLocation.setAddress(address);
            jsSdkLocationEntity.setData(jsLocation);
        }
        entity.setData(jsSdkLocationEntity);
        // Serialization or sending errors are only printed, and the page then gets no reply at
        // all.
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

    public void openMap(double latitude, double longitude, String address) {
        Intent intent = new Intent(activity, NavMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }
}
