/*
 * Vibrates the device once for the given number of milliseconds through the activity's vibrator
 * service.
 */
package com.ralteren.easybreakfast.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class SysUtil {

	/** 震动 */
	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
