/*
 * Detects a shake of the phone from accelerometer readings and, on every other detected shake,
 * opens ShakeNewActivity and plays a shake sound. A single lazily created instance from
 * getInstance holds the sensor registration. registShake must run before unRegistShake because it
 * sets the context and sensor manager that both use. Readings are only examined while
 * appUtil.isBackground returns false, and getShakeState keeps the previous sample's time and axis
 * values between events.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.activity.ShakeNewActivity;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.AppUtil;

public class ShakeSupport
{
    private static ShakeSupport shakeSupport;

    /**
     * Set true when a shake opens the activity; setQuickOpen lets other code reset it, and this
     * class never reads it.
     */
    private boolean isQuickOpen = false;

    private SensorManager mSensorMgr;

    /**
     * Scaled change in summed acceleration that counts as a shake; getShakeState shows the
     * scaling.
     */
    private static final int FORCE_THRESHOLD = 2300;

    /**
     * Minimum gap in milliseconds between compared samples; closer samples are dropped entirely.
     */
    private static final int TIME_THRESHOLD = 100;

    private long mLastTime;

    private long lastShacke = 0;

    /**
     * Previous sample's axis values, seeded at -1 so the first comparison has a baseline.
     */
    private float mLastX = -1.0f;

    private float mLastY = -1.0f;

    private float mLastZ = -1.0f;

    private SensorManager sensorManager;

    private Context mContext;

    private AppUtil appUtil;

    private ShakeSupport()
    {

    }

    public static ShakeSupport getInstance()
    {
        if (shakeSupport == null) {
            shakeSupport = new ShakeSupport();
            // appUtil is created here, and the listener creates it again if it is ever missing
            // before use.
            shakeSupport.appUtil = new AppUtil();
        }
        return shakeSupport;
    }

    // 注册摇晃（甩）手机监听
    public void registShake(Context context)
    {
        mContext = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 为加速度传感器注册监听器
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 第三个参数是传感器事件的采样频率
        sensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 注销摇晃（甩）手机监听
     */
    public void unRegistShake()
    {
        // Uses the manager obtained in registShake, so it needs a prior registShake call.
        sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Counts qualifying shakes starting at 1; odd values trigger, so the 1st, 3rd and 5th shakes
     * open the activity and the ones between only advance the count.
     */
    int count = 1;

    private SensorEventListener sensorEventListener = new SensorEventListener()
                                                    {
                                                        @Override
                                                        public void onSensorChanged(SensorEvent event)
                                                        {
                                                            if (appUtil == null) {
                                                                appUtil = new AppUtil();
                                                            }
                                                            if (!appUtil.isBackground(mContext)) {
                                                                getShakeState(event);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAccuracyChanged(Sensor sensor, int accuracy)
                                                        {

                                                        }
                                                    };

    /**
     * Compares the sum of the three axes with the previous sample's sum, divides by the elapsed
     * milliseconds and scales by 10000. Example: sums of 9.8 then 40.0 over 120 ms give 30.2 / 120
     * × 10000 ≈ 2517, above 2300, so it is a shake. The first event has mLastTime 0, so the huge
     * interval makes the force near zero and only seeds the last values.
     */
    private void getShakeState(SensorEvent event)
    {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - mLastTime;
        if (timeInterval > TIME_THRESHOLD) {
            // 重力感应
            float force = Math.abs(event.values[0] + event.values[1] + event.values[2] - mLastX - mLastY - mLastZ)
                    / timeInterval * 10000;
            if (force > FORCE_THRESHOLD) {
                // 每两次有效摇晃只触发一次
                if (count % 2 != 0) {
                    Intent intent = new Intent(BaseApplication.context(), ShakeNewActivity.class);
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.context().startActivity(intent);
                    isQuickOpen = true;
                    // Sound failures are caught and printed, so they do not affect the activity
                    // launch already made.
                    try {
                        ShakePullFuckAnimSupport shakePullFuckAnimSupport = new ShakePullFuckAnimSupport(mContext);
                        shakePullFuckAnimSupport.playLocalAudio_usingDescriptor(R.raw.cbb_didi_voice_shake);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                count++;
            }
            // Stored for every sample past the time gate, shake or not, so the next force is
            // measured against this reading.
            mLastTime = currentTime;
            mLastX = event.values[0];
            mLastY = event.values[1];
            mLastZ = event.values[2];
        }

    }

    public void setQuickOpen(boolean quickOpen)
    {
        this.isQuickOpen = quickOpen;
    }
}
