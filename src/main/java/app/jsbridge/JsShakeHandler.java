/*
 * Turns phone shakes into start and stop events for a web page's JavaScript bridge.
 * toggleListening registers or removes this object as an accelerometer listener. While it is
 * registered, onSensorChanged detects a shake, posts a shakeEnable JSON reply with status start to
 * the Handler as message code 200, and vibrates for one second. A background thread posts the
 * matching stop one second later. The shaking flag keeps shakes from overlapping.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkShakeEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

@SuppressLint("HandlerLeak")
public class JsShakeHandler implements SensorEventListener {
    private Activity activity;
    private Handler handler;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Tracks whether this object is registered; toggleListening flips it together with the
     * registration.
     */
    private boolean listening = false;
    private boolean shaking;

    public JsShakeHandler(Activity activity, Handler mHandler) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        this.handler = mHandler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // A shake is any axis above the threshold; further shakes are ignored for one second
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17) && !shaking) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendShakeStatus("start");
                    }
                });
                // Set right after start is queued, so later events within the same second fail the
                // check above.
                shaking = true;
                vibrator.vibrate(1000);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The sleep matches the one-second vibration; after it, stop is sent
                            // and shaking is cleared on the UI thread.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendShakeStatus("stop");
                                // The flag is cleared only after stop is sent, so the page gets
                                // stop before another start can be detected.
                                shaking = false;
                            }
                        });
                    }
                }.start();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void toggleListening() {
        if (listening) {
            sensorManager.unregisterListener(this);
            this.listening = false;
        } else {
            this.listening = true;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void sendShakeStatus(String status) {
        JsSdkEntity<JsSdkShakeEntity> entity = new JsSdkEntity<>();
        entity.setMethod("shakeEnable");
        JsSdkShakeEntity jsSdkShakeEntity = new JsSdkShakeEntity();
        jsSdkShakeEntity.setStatus(status);
        entity.setData(jsSdkShakeEntity);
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
