/*
 * Offers static UI helpers: a plain message dialog, a forced-logout dialog that clears saved
 * session keys and opens the welcome screen, a centred long toast, and a check for whether a
 * service with a given class name is running. The logout path relies on SharedPrefereces for the
 * stored keys and on the application's activity manager to close the other screens.
 */
package com.ralteren.easybreakfast.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.ralteren.easybreakfast.activity.WelcomeActivity;
import com.ralteren.easybreakfast.frame.MyApplication;

import java.util.List;

public class ShowDialog {

	public static void show(Context context, String s) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(s).create().show();
	}
	
	public static void showExit(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The back key and outside taps cannot dismiss this dialog, so the user has to press the
		// button to leave it.
		builder.setCancelable(false);
		builder.setTitle("下线通知")
				.setMessage("你的账号在别处登录")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Clears userId, merchant image, name and status, pay-password
								// status and userTel; pwd, userName, headImg and the other keys
								// stay stored.
								SharedPrefereces.removeLogin(context);
								SharedPrefereces.removeMerchantImage(context);
								SharedPrefereces.removeMerchantName(context);
								SharedPrefereces.removeMerchantStatus(context);
								SharedPrefereces.removePayPwdStatus(context);
								SharedPrefereces.removePhone(context);
								Intent intent = new Intent();
								intent.setClass(context,
										WelcomeActivity.class);
								context.startActivity(intent);
								WelcomeActivity activity=new WelcomeActivity();
								MyApplication.getApplicationInstance().getManager().finishAllExceptActivity(activity);

							}
						}).create().show();

	}

	public static void showToa(Context context, String content) {
		Toast mToast = null;
		if (null == mToast) {
			mToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(content);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}

	/**
	 * 
		 * @param mContext
		 * @param className  判断的服务名字
		 * @return true 在运行 false 不在运行
		 */
	public static boolean isServiceRunning(Context mContext,String className) {
		
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)
				mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList 
				= activityManager.getRunningServices(30);
		if (!(serviceList.size()>0)) {
			return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
			LogUtils.d("--"+serviceList.get(i).service.getClassName());
			// Compares the fully qualified class name exactly, case included.
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
