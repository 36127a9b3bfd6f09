/*
 * Listens to the accelerometer while the screen is resumed and plays a shake effect when any axis
 * exceeds 17. The effect vibrates, shows two lines and slides the top and bottom halves apart,
 * vibrates again 500 ms later, and after another 500 ms slides the halves back and hides the
 * lines. A background thread times these steps and posts each one to the UI thread. The shaking
 * flag blocks new triggers until the final step clears it, and the listener is registered in
 * onResume and removed in onPause.
 */
package com.drabetro.cloud.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class ShakeActivity extends BaseActivity implements SensorEventListener {
    private RelativeLayout titleLayout;
    private TextView backButton, titleText;
    private LinearLayout topLayout, bottomLayout;
    private ImageView topLine, bottomLine;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Set true when a shake is detected and cleared only in the effect's last step, about one
     * second later.
     */
    private boolean shaking = false;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void afterViewInit() {
        // onResume dereferences sensorManager, so these services must be fetched before the first
        // onResume.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.shake);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        topLayout = findView(R.id.shake_top_layout);
        topLine = findView(R.id.shake_top_line);
        bottomLayout = findView(R.id.shake_bottom_layout);
        bottomLine = findView(R.id.shake_bottom_line);
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_shake;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops readings while the screen is hidden; an effect already started still
        // finishes its posted steps.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume because onPause removed it.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // Each axis is tested on its own: x = 18 triggers, while 12, 12, 12 does not, though
            // the combined magnitude is larger. Resting gravity is about 9.8, below the threshold.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17) && !shaking) {
                // Set before the thread starts, so readings that arrive during the effect cannot
                // start a second one.
                shaking = true;
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            //摇动手机后，再伴随震动提示~~
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vibrator.vibrate(300);
                                    topLine.setVisibility(View.VISIBLE);
                                    bottomLine.setVisibility(View.VISIBLE);
                                    animateLines(false);

                                }
                            });
                            // The sleeps run on the background thread, so the UI thread keeps
                            // drawing the animation.
                            Thread.sleep(500);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vibrator.vibrate(300);
                                }
                            });

                            Thread.sleep(500);
                            //在次进行移动
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared together with the reset animation, so a new shake
                                    // can begin once the halves start closing.
                                    shaking = false;
                                    animateLines(true);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void animateLines(boolean isReset) {

        // Fractions are of each layout's own height: opening moves the top half from 0 to -0.5
        // (up) and the bottom half from 0 to 0.5 (down); reset runs the same paths in reverse.
        float topFromY = isReset ? -0.5F : 0.F;
        float topToY = isReset ? 0.F : -0.5F;
        float bottomFromY = isReset ? 0.5F : 0.F;
        float bottomToY = isReset ? 0.F : 0.5F;

        TranslateAnimation topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, topFromY, Animation.RELATIVE_TO_SELF, topToY);
        topAnimation.setDuration(200);
        // Fill-after keeps each half at its end position; without it they would snap back after
        // 200 ms.
        topAnimation.setFillAfter(true);

        TranslateAnimation bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, bottomFromY, Animation.RELATIVE_TO_SELF, bottomToY);
        bottomAnimation.setDuration(200);
        bottomAnimation.setFillAfter(true);

        // Only the reset's bottom animation hides the lines, once it ends; both animations last
        // 200 ms, so the lines go away as the halves close.
        if (isReset) {
            bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topLine.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        bottomLayout.startAnimation(bottomAnimation);
        topLayout.startAnimation(topAnimation);
    }

}
