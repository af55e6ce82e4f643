/*
 * While created, the service listens to one sensor, chosen from MyApplication's isRangesensor at
 * creation, and broadcasts ConstantUrl.ACTION on a bump, at most once per QUIET_TIME. Changing the
 * flag later takes effect only in a new service instance.
 */
package com.ralteren.easybreakfast.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;

/**
 * 碰一碰：非接触式用距离传感器(靠近)，接触式用加速度传感器(碰撞)，检测到后发送广播ConstantUrl.ACTION
 */
public class PengService extends Service implements SensorEventListener {
	/** 碰撞时加速度与重力的差(m/s²) */
	private static final float BUMP_THRESHOLD = 15f;
	/** 两次广播的最小间隔 */
	private static final long QUIET_TIME = 2000;

	private SensorManager sensorManager;
	private boolean rangeSensor;
	private long lastBump;

	@Override
	public void onCreate() {
		super.onCreate();
		rangeSensor = MyApplication.getApplicationInstance().isRangesensor();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(rangeSensor ? Sensor.TYPE_PROXIMITY : Sensor.TYPE_ACCELEROMETER);
		// With no such sensor on the device nothing is registered, and no broadcast is ever sent.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		boolean bump;
		if (rangeSensor) {
			// Counts as near when the reading is below the sensor's maximum range, for example 0
			// against a maximum of 5.
			bump = event.values[0] < event.sensor.getMaximumRange();
		} else {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			// At rest, (0, 0, 9.8) has a magnitude equal to gravity and a difference of about 0. A
			// reading of (30, 0, 9.8) has a magnitude of about 31.6, about 21.7 above gravity,
			// which exceeds 15.
			bump = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH) > BUMP_THRESHOLD;
		}
		long now = System.currentTimeMillis();
		// lastBump starts at 0, so the first bump is always broadcast.
		if (bump && now - lastBump > QUIET_TIME) {
			lastBump = now;
			sendBroadcast(new Intent(ConstantUrl.ACTION));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
