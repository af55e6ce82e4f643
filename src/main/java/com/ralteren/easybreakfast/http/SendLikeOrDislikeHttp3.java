/*
 * Sends the same form POST as SendLikeOrDislikeHttp.loadDatas, passing every argument through and
 * returning its body unchanged.
 */
package com.ralteren.easybreakfast.http;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

public class SendLikeOrDislikeHttp3 {

	public static String loadDatas(String url, Map<String, String> values, Context context) throws IOException {
		return SendLikeOrDislikeHttp.loadDatas(url, values, context);
	}
}
