/*
 * Holds process-wide state for the app. onCreate publishes the instance through a static getter
 * and initialises the image loader with its defaults. The remaining fields are plain slots that
 * screens and services read and write through that instance. The payment page stores its handler
 * with setPayHanler, the download service reads downLoadFileHandler, and the bump service reads
 * isRangesensor when it is created. ActivityManager keeps the opened screens so that all but one
 * kind can be closed together, and the location getters query the system on every call.
 */
package com.ralteren.easybreakfast.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存全局状态和打开的界面
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getApplicationInstance returns null for anything that runs before the
	 * Application has been created.
	 */
	private static MyApplication instance;
	/**
	 * One list per process, created together with the application object.
	 */
	private final ActivityManager manager = new ActivityManager();

	/**
	 * Balance kept as text; the payment page treats both null and the literal text "null" as no
	 * balance.
	 */
	private String money;
	private String integral;
	private String maxMoney;
	private Handler mHandler;
	private Handler payHanler;
	private Handler wxPayHandler;
	private Handler downLoadFileHandler;
	private int downFileStutas;
	private boolean isLockScreen;
	private boolean isRangesensor;
	private boolean gatheringOrPayment;
	private boolean shakeCounts;
	private boolean fragment5_shoukuan;
	private boolean runningService;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getApplicationInstance() {
		return instance;
	}

	public ActivityManager getManager() {
		return manager;
	}

	/** 打开的界面 */
	public static class ActivityManager {
		/**
		 * Filled only through pushOneActivity, and entries leave it only in
		 * finishAllExceptActivity.
		 */
		private final List<Activity> activities = new ArrayList<Activity>();

		public void pushOneActivity(Activity activity) {
			activities.add(activity);
		}

		/** 关闭除了给定界面的类以外的所有界面 */
		public void finishAllExceptActivity(Activity activity) {
			// Iterates over a copy because the loop removes from the list; removing from the list
			// being iterated would throw ConcurrentModificationException.
			for (Activity a : new ArrayList<Activity>(activities)) {
				// Compares classes, not instances, so every open screen of the same class as the
				// argument stays open, including other instances of it.
				if (a.getClass() != activity.getClass()) {
					a.finish();
					activities.remove(a);
				}
			}
		}
	}

	/** 最后一次知道的位置 */
	private Location lastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// Only enabled providers are asked, and the newest fix by time wins; for example, a
			// fix taken 10 s ago beats one taken a minute ago, whichever provider gave it.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// Without location permission a SecurityException ends the search, and the fix found
			// so far, possibly null, is still returned.
			e.printStackTrace();
		}
		return best;
	}

	public double getLatitude() {
		Location l = lastLocation();
		// 0 when no provider has a fix, so a caller can't tell it from a real 0 coordinate; each
		// getter queries again, so latitude and longitude read one after the other may come from
		// different fixes.
		return l == null ? 0 : l.getLatitude();
	}

	public double getLongitude() {
		Location l = lastLocation();
		return l == null ? 0 : l.getLongitude();
	}

	public String getMoney() { return money; }
	public void setMoney(String money) { this.money = money; }
	public void setIntegral(String integral) { this.integral = integral; }
	public void setMaxMoney(String maxMoney) { this.maxMoney = maxMoney; }
	public Handler getmHandler() { return mHandler; }
	public void setmHandler(Handler mHandler) { this.mHandler = mHandler; }
	public Handler getPayHanler() { return payHanler; }
	public void setPayHanler(Handler payHanler) { this.payHanler = payHanler; }
	public Handler getWxPayHandler() { return wxPayHandler; }
	public void setWxPayHandler(Handler wxPayHandler) { this.wxPayHandler = wxPayHandler; }
	public Handler getDownLoadFileHandler() { return downLoadFileHandler; }
	public void setDownLoadFileHandler(Handler downLoadFileHandler) { this.downLoadFileHandler = downLoadFileHandler; }
	public int getDownFileStutas() { return downFileStutas; }
	public void setDownFileStutas(int downFileStutas) { this.downFileStutas = downFileStutas; }
	public boolean isLockScreen() { return isLockScreen; }
	public void setIsLockScreen(boolean isLockScreen) { this.isLockScreen = isLockScreen; }
	public boolean isRangesensor() { return isRangesensor; }
	public void setIsRangesensor(boolean isRangesensor) { this.isRangesensor = isRangesensor; }
	public void setGatheringOrPayment(boolean gatheringOrPayment) { this.gatheringOrPayment = gatheringOrPayment; }
	public boolean isShakeCounts() { return shakeCounts; }
	public void setShakeCounts(boolean shakeCounts) { this.shakeCounts = shakeCounts; }
	public boolean isFragment5_shoukuan() { return fragment5_shoukuan; }
	public void setFragment5_shoukuan(boolean fragment5_shoukuan) { this.fragment5_shoukuan = fragment5_shoukuan; }
	public boolean isRunningService() { return runningService; }
	public void setRunningService(boolean runningService) { this.runningService = runningService; }
}
