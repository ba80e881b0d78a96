package com.cytalia.common.util;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpClientUtil {

	/**
	 * Posts the map as a UTF-8 form (a null value goes as an empty one) and answers the reply
	 * body, or null on an IOException. Every caller passes "post".
	 */
	public static String sendHttpRequest(String method, String url, Map<String, Object> params) {
		PostMethod postMethod = new PostMethod(url);
		postMethod.getParams().setContentCharset("UTF-8");
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			postMethod.addParameter(entry.getKey(), value == null ? "" : String.valueOf(value));
		}
		try {
			new HttpClient().executeMethod(postMethod);
			return new String(postMethod.getResponseBody(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			postMethod.releaseConnection();
		}
	}
}
