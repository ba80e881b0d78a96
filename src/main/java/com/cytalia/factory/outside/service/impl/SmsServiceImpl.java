/*
 * Sends SMS messages by posting form parameters to an SMS proxy under the "smsProxy/" path of a
 * base URL. Each call blocks on the HTTP reply, parses it as an ActResult and returns only its
 * success flag. The two overloads differ only in the endpoint they call and the extra template
 * fields they send.
 */
package com.cytalia.factory.outside.service.impl;

import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.factory.outside.service.SmsService;

import java.util.HashMap;
import java.util.Map;

public class SmsServiceImpl implements SmsService {

	
	String url;
	public SmsServiceImpl(String baseUrl) {
		// The base URL is concatenated as is, so it must end with a slash; for example a base of
		// ".../api/" yields ".../api/smsProxy/".
		this.url = baseUrl +"smsProxy/";
	}
	
	@Override
	public boolean sendSms(String mobile, String signature, String content, String source,boolean async,String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("mobile", mobile);
		paramMap.put("signature", signature);
		paramMap.put("content", content);
		paramMap.put("source", source);
		// The async flag goes out under the key "isAsync", not "async".
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"sendSms", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public boolean sendSms(String mobile, String signature, String content, String source, String jSonParams,
			String outId,boolean async,String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("mobile", mobile);
		paramMap.put("signature", signature);
		paramMap.put("content", content);
		paramMap.put("source", source);
		paramMap.put("jSonParams", jSonParams);
		paramMap.put("outId", outId);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		
		// Calls "sendSmsTempCode" and also sends jSonParams and outId, which the first overload
		// never sends.
		String response = HttpClientUtil.sendHttpRequest("post", url +"sendSmsTempCode", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

}
