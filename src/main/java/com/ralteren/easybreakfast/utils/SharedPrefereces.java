/*
 * Reads, writes and deletes login and account settings as single key-value pairs in the private
 * SharedPreferences file named "login". Every method opens that file from the given Context and
 * touches exactly one key, so callers combine them, for example to clear a session key by key.
 * Writers use commit, which writes synchronously on the calling thread, and its boolean result is
 * discarded here. Getters fall back to a per-key default when the key is absent, which callers
 * cannot tell apart from a stored value equal to that default.
 */
package com.ralteren.easybreakfast.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefereces {

	/** 保存登录用户 */
	public static void saveLogin(Context context, String userId) {
		// MODE_PRIVATE keeps the file private to this app, and every method below opens the same
		// file this way, so all keys share one namespace.
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Passing null to putString acts like remove, so a null userId makes getLogin yield the
		// empty-string default again.
		sp.edit().putString("userId", userId).commit();
	}

	/** 保存登录手机 */
	public static void savePhone(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Stored under userTel, the key that getPhone reads and removePhone deletes.
		sp.edit().putString("userTel", phone).commit();
	}

	/** 保存登录状态 */
	public static void saveStatus(Context context, int status) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// status is an int key, separate from the string key loginStatus further down; the two are
		// stored and read independently.
		sp.edit().putInt("status", status).commit();
	}

	/** 获取登录状态 */
	public static int getStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// An absent status reads as 0, the same as a stored 0.
		return sp.getInt("status", 0);
	}

	/** 获取登录用户 */
	public static String getLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Returns the empty string, not null, before any saveLogin or after removeLogin.
		return sp.getString("userId", "");
	}

	/** 获取登录手机号 */
	public static String getPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getString("userTel", "");
	}

	/** 删除 */
	public static void removeLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Removes only userId; the phone, password and other keys stay until their own remove
		// methods run.
		sp.edit().remove("userId").commit();
	}

	/** 删除 */
	public static void removePhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Removes only userTel, so a user id can remain stored without a phone number.
		sp.edit().remove("userTel").commit();
	}

	/** 保存密码 */
	public static void savePwd(Context context, String pwd) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Stores the string exactly as passed, under key pwd.
		sp.edit().putString("pwd", pwd).commit();
	}

	/** 获取密码 */
	public static String getPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getString("pwd", "");
	}

	/** 保存NTP时间 */
	public static void saveNTPtime(Context context, long pwd) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// The pwd parameter carries the long time value, stored under key NtpTiem, which
		// getNTPtime reads back with the same spelling.
		sp.edit().putLong("NtpTiem", pwd).commit();
	}

	/** 获取NTP时间 */
	public static Long getNTPtime(Context context) {
		long ntpTime = 0;
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// The primitive long result is autoboxed into the Long return type, so callers get 0
		// rather than null when the key is absent.
		return sp.getLong("NtpTiem", ntpTime);
	}

	/** 删除密码 */
	public static void removePwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Only pwd is removed; userId and userTel remain.
		sp.edit().remove("pwd").commit();
	}
	/** 支付密码状态 */
	public static void savePayPwdStatus(Context context, int payPwdStatus) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putInt("payPwdStatus", payPwdStatus).commit();
	}
	
	public static int getPayPwdStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// -1 marks an unsaved pay-password status, so a stored 0 stays distinguishable from
		// absence.
		return sp.getInt("payPwdStatus", -1);
	}

	public static void removePayPwdStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("payPwdStatus").commit();
	}

	/** 商家图片 */
	public static void saveMerchantImage(Context context, String url) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putString("merchantImage", url).commit();
	}
	
	public static String getMerchantImage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getString("merchantImage", "");
	}

	public static void removeMerchantImage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("merchantImage").commit();
	}
	
	/** 商家名称 */
	public static void saveMerchantName(Context context, String merchantName) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putString("merchantName", merchantName).commit();
	}
	
	public static String getMerchantName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getString("merchantName", "");
	}

	public static void removeMerchantName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("merchantName").commit();
	}

	/** 商家状态 */
	public static void saveMerchantStatus(Context context, int userType) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putInt("merchantStatus", userType).commit();
	}
	
	public static int getMerchantStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Like payPwdStatus and freeStatus, an unsaved merchant status reads as -1.
		return sp.getInt("merchantStatus", -1);
	}

	public static void removeMerchantStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("merchantStatus").commit();
	}
	
	/** 免费玩状态 */
	public static void saveFreeStatus(Context context, int userType) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putInt("freeStatus", userType).commit();
	}
	
	public static int getFreeStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getInt("freeStatus", -1);
	}

	public static void removeFreeStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// After removal getFreeStatus reports -1 again.
		sp.edit().remove("freeStatus").commit();
	}
	
	/** 免费玩金额 */
	public static void saveFreeMoney(Context context, String userType) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Stored as a string, not a number, so any parsing is left to callers.
		sp.edit().putString("freeMoney", userType).commit();
	}
	
	public static String getFreeMoney(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Unlike the other string keys, an absent freeMoney reads as "50" rather than "".
		return sp.getString("freeMoney", "50");
	}

	public static void removeFreeMoney(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// After removal getFreeMoney reports "50" again, not an empty string.
		sp.edit().remove("freeMoney").commit();
	}
	
	/** 用户名*/
	public static void saveUserName(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putString("userName", userName).commit();
	}
	
	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getString("userName", "");
	}

	public static void removeUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("userName").commit();
	}
	/** 用户头像 */
	public static void saveHeadImg(Context context, String headImg) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putString("headImg", headImg).commit();
	}
	
	public static String getHeadImg(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getString("headImg", "");
	}

	public static void removeHeadImg(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("headImg").commit();
	}
	
	/** 创建状态,用来登录时候选择登录哪儿个界面 */
	public static void saveCreateStatus(Context context, boolean status) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Boolean flag; getCreateStatus returns false both when false was saved and when the key
		// was never saved or was removed.
		sp.edit().putBoolean("createStatus", status).commit();
	}
	
	public static boolean getCreateStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getBoolean("createStatus", false);
	}

	public static void removeCreateStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("createStatus").commit();
	}

	/** 保险状态*/
	
	public static void saveInsuranceStatus(Context context, int insurance) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putInt("insuranceStatus", insurance).commit();
	}
	
	public static int getInsuranceStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// An absent insurance status reads as 0.
		return sp.getInt("insuranceStatus", 0);
	}

	public static void removeInsuranceStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("insuranceStatus").commit();
	}
	
	/** 返回的Activity pageId */
	public static void saveWhichPageId(Context context, int insurance) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// The insurance parameter carries the page id, stored under whichpageid.
		sp.edit().putInt("whichpageid", insurance).commit();
	}
	
	public static int getWhichPageId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// An absent page id reads as 0, so a real page id of 0 cannot be told apart from none.
		return sp.getInt("whichpageid", 0);
	}
	
	public static void removeWhichPageId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("whichpageid").commit();
	}
	/** 登录状态*/
	
	public static void saveLoginStatus(Context context, String loginStatus) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putString("loginStatus", loginStatus).commit();
	}
	
	public static String getLoginStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Returns "" when absent, the same default as the other account strings except freeMoney.
		return sp.getString("loginStatus", "");
	}

	public static void removeLoginStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().remove("loginStatus").commit();
	}
	/** 获取手机制动栏状态*/
	
	public static void saveIsRangesenor(Context context,boolean b) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putBoolean("IsRangesenor", b).commit();
	}
	
	public static boolean getIsRangesenor(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Defaults to true, the only boolean key here whose absent value is true.
		return sp.getBoolean("IsRangesenor", true);
	}

	public static void removeIsRangesenor(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// After removal getIsRangesenor reports true, the same as the never-saved state.
		sp.edit().remove("IsRangesenor").commit();
	}
}
