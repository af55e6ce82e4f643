/*
 * Form-POSTs the map through SendLikeOrDislikeHttp.loadDatas with no Context and returns the
 * response body.
 */
package com.ralteren.easybreakfast.http;

import java.io.IOException;
import java.util.Map;

public class ToSeviceForStartPayHttp {

	public static String ToSeviceForStartPayHttpMethod(String url, Map<String, String> values) throws IOException {
		return SendLikeOrDislikeHttp.loadDatas(url, values, null);
	}
}
