/*
 * Client for a remote proxy under "expressProxy/" that looks up parcel tracking, fetches company
 * information and sends SMS. Each call posts a parameter map and parses the JSON reply as an
 * ActResult.
 */
package com.cytalia.factory.outside.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.factory.outside.service.ExpressService;

import java.util.HashMap;
import java.util.Map;

/**
 * 快递单查询服务接口
 *
 */
public class ExpressServiceImpl implements ExpressService{

	String url;
	
	public ExpressServiceImpl(String baseUrl){
		this.url = baseUrl+"expressProxy/";
	}
	
	public boolean sendSms(String mobile,String signature,String content,String source,boolean async,String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("mobile", mobile);
		paramMap.put("signature", signature);
		paramMap.put("content", content);
		paramMap.put("source", source);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"sendSms", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public String companyInfo() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		String response = HttpClientUtil.sendHttpRequest("post", url+"companyInfo", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		// Returns the data without checking success, so a failed reply yields whatever data it
		// carried, possibly null.
		return act.getData();
	}

	@Override
	public JSONObject serch(String expressCom, String expressNo, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("expressCom", expressCom);
		paramMap.put("expressNo", expressNo);
		// userId is sent under the key "user", and the request goes to the "search" endpoint
		// despite the method's spelling.
		paramMap.put("user", userId);
		String response = HttpClientUtil.sendHttpRequest("post", url+"search", paramMap);
		ActResult<JSONObject> act = JsonUtil.getObject(response, ActResult.class);
		return act.getData();
	}
	
	
}
