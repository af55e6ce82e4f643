/*
 * Holds the app's broadcast action strings and server endpoint URLs, plus the external-storage
 * folder paths the app writes to. Most URLs are built by appending path segments to one base
 * address. All derived constants are computed once, when the class is first loaded. create() makes
 * the image folder, and two helpers delete a directory tree or a single file.
 */
package com.ralteren.easybreakfast.utils;

import android.os.Environment;

import java.io.File;

public final class ConstantUrl {

	public static final String ACTION = "FOR_INTENT";
	public static final String INFORMlOCKSCREEN="INFORMlOCKSCREEN";
	public static final String MYBROAD="DDDDDEEEEFASKDFJA";
	public static final String WHICHRADIO="DDDDDEEEEFASKDFJARWERWEER";
	
	public static final String JUDGEMONEY="http://api.example/App/wallet.php";
	public static final String JUDGEPADLAR="http://api.example/App/collection.php";
	
	public static final String JUDGEPADLARff="http://api.example/App/record.php";
	
	public static final String TOSEVICEFORSTARTPAYHTTP_CLIENT="http://api.example/bpeng.php";

	private static final String name = "QuickBreak";

	/**
	 * This field is not final, but reassigning it at run time would not change the URLs below.
	 * They are concatenated during static initialization, which runs in source order after this
	 * line.
	 */
	private static String BASE_URL = "http://api.example/peng";
	private static final String BASE_URL_USER = BASE_URL+"/index.php/app/user/";
	private static final String BASE_URL_ORDER = BASE_URL+"/index.php/app/order/";
	private static final String BASE_URL_INDEX = BASE_URL+"/index.php/app/index/";

	private static final String BASE_URL_APP = BASE_URL + "/index.php/App/";
	
	public static final String MERCHANTMENUDETAILS=BASE_URL + "/index.php/app/index/detail";
	
	public static final String TOSEVICEFORSTARTPAYHTTP_MERCHANT=BASE_URL_APP + "Touch/touchLog";

	public static final String URL_LOGIN = BASE_URL_USER + "login";
	public static final String REGISTERACTIVITY = BASE_URL_USER + "register";
	public static final String URL_RECHARGE = BASE_URL_USER + "recharge";
	public static final String URL_CODE = BASE_URL_USER + "smsSend";
	public static final String URL_USERINFO = BASE_URL_USER + "index";
	public static final String PERSONAGEWALLET = BASE_URL_USER + "wallet";
	
	public static final String MAKESUREPAY=BASE_URL_APP+"pay/pay";
	
	public static final String HOMEPAGE=BASE_URL_APP+"index/index";

	public static final String SENDLACOTION=BASE_URL_APP+"Touch/updateMerchantLonLat";

	public static final String URL_SETTING_PAY_PWD = BASE_URL_USER+"payPwd";
	public static final String URL_VERTIFY_PAY_PWD = BASE_URL_USER+"verifyPayPwd";
	public static final String URL_SETTING_NAME_IMG = BASE_URL_USER+"updateImgName";
	public static final String SETPAYMENTPASSWORD=BASE_URL_USER+"payPwd";
	public static final String MAKESUREPYAMENTPASSWORD=BASE_URL_USER+"verifyPayPwd";
	public static final String URL_FORGET=BASE_URL_USER+"forget";
	
	
	public static final String UPDATELATANDLONG=BASE_URL_APP+"Touch/getMerchantLatLon";
	
	public static final String URL_CERTIFICATION = BASE_URL_USER+"certification";

	public static final String URL_CHANGE_PWD = BASE_URL_USER+"updatePwd";

	/**
	 * Read when the class loads, so the folder paths depend on the storage state at that moment.
	 */
	private final static String PATH = Environment.getExternalStorageDirectory()
			.getPath();
	public final static String PATH_QUICK = PATH + File.separator + name;
	public final static String PATH_IAMGE = PATH_QUICK + File.separator
			+ "image";

	// Creates the image directory if it does not exist yet
	public static void create() {
		File file = new File(PATH_IAMGE);
		if (!file.exists()) {
			// mkdirs also creates the QuickBreak base folder if it is missing; its boolean result
			// is not checked.
			file.mkdirs();
		}
	}

	/**
	 * Deletes a directory and everything in it; returns true on success.
	 */
	public static boolean deleteDirectory(String filePath) {
		boolean flag = false;
		// A trailing separator is added first, so "a/b" and "a/b/" are handled the same way.
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		// A missing path or a plain file returns false and deletes nothing.
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// Children are removed first: files directly, subfolders recursively. The first failure
		// stops the loop and leaves the remaining entries and this folder in place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// A folder can only be deleted once it is empty, which is why it is deleted last.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes a single file; returns true if it was deleted.
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// Returns false for directories and missing paths.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	public static final String URL_SETFREE = BASE_URL_USER + "setFree";
	public static final String URL_VERTIFY_PHONE = BASE_URL_USER
			+ "forgetPayPwd";

	public static final String URL_CERTIFICATION_INFO = BASE_URL_USER
			+ "getCertification";
	public static final String URL_UPDETE_VERSION = BASE_URL_INDEX + "upgrade";
	public static final String URL_WITHDRAW = BASE_URL_ORDER + "withdrawal";

	public static final String URL_INSURANCE = BASE_URL_USER + "insurance";

	public static final String URL_BILL = BASE_URL_ORDER + "billOrder";
}
