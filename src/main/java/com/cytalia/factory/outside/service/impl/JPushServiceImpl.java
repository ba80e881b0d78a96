/*
 * Client for a remote push proxy under "jPush/" that sends notifications and messages. Each call
 * posts a parameter map through HttpClientUtil and reduces the JSON ActResult reply to its success
 * flag. The shorter sendMessage overload delegates to the full one with no extras.
 */
package com.cytalia.factory.outside.service.impl;

import com.alibaba.fastjson.JSON;
import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.factory.outside.service.JPushService;

import java.util.HashMap;
import java.util.Map;

public class JPushServiceImpl implements JPushService {

	String url;
	
	public JPushServiceImpl(String baseUrl){
		this.url = baseUrl+"jPush/";
	}
	
	@Override
	public boolean sendNotification(String appType, String alert, String title, Map<String, String> extras
			, String pushDriver, String pushType, String pushName, boolean async, String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appType", appType);
		paramMap.put("alert", alert);
		paramMap.put("title", title);
		// Extras are serialized to a JSON string with fastjson. When extras is null the key is
		// left out rather than sent empty.
		if(extras != null){
			paramMap.put("extras", JSON.toJSONString(extras));
		}
		paramMap.put("pushDriver", pushDriver);
		paramMap.put("pushType", pushType);
		paramMap.put("pushName", pushName);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"sendNotification", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public boolean sendMessage(String appType, String msgContent, String title, String pushDriver, String pushType
			, String statusId, String pushName, boolean async, String notifyUrl) {
		// Passing null for extras makes the full overload leave the "extras" key out of the
		// request.
		return sendMessage(appType, msgContent, title, null, pushDriver, pushType, statusId, pushName, async, notifyUrl);
	}
	
	@Override
	public boolean sendMessage(String appType, String msgContent, String title, Map<String, String> extras, String pushDriver
			, String pushType, String statusId, String pushName, boolean async, String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appType", appType);
		paramMap.put("msgContent", msgContent);
		paramMap.put("title", title);
		if(extras != null){
			paramMap.put("extras", JSON.toJSONString(extras));
		}
		paramMap.put("pushDriver", pushDriver);
		paramMap.put("pushType", pushType);
		// statusId is sent only with messages, not with notifications; notifications carry alert
		// where messages carry msgContent.
		paramMap.put("statusId", statusId);
		paramMap.put("pushName", pushName);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"sendMessage", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		// Only success is reported; the message and data in the reply are dropped.
		return act.isSuccess();
	}
	
}
