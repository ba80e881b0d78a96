/*
 * Wraps a WeChat Open platform proxy under the "wxOpen/" path of a base URL. Each method posts a
 * small parameter map through HttpClientUtil and parses the reply as an ActResult, then returns
 * the result or reduces it to a flag, a data value or a message. The methods share only the url
 * field and hold no other state; the single-argument getQRLink delegates to the two-argument one,
 * which clamps the expiry before posting. Each method signals failure in its own way: false, null,
 * an empty string or the proxy's message.
 */
package com.cytalia.factory.outside.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.factory.outside.service.WxOpenService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxOpenServiceImpl implements WxOpenService {

	String url;
	public WxOpenServiceImpl(String baseUrl) {
		this.url = baseUrl +"wxOpen/";
	}
	@Override
	public ActResult<String> templateMsgSend(String openId, String type, Long userId, Map<String, Object> param,boolean async,String notifyUrl) {
		// The caller's map is changed and sent as the request body, so it must be non-null and
		// mutable, and these five keys overwrite any entries of the same name.
		param.put("openId", openId);
		param.put("type", type);
		param.put("userId", userId);
		param.put("isAsync", async);
		param.put("notifyUrl", notifyUrl);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"templateMsgSend", param);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	@Override
	public boolean checkSignature(String signature, String timestamp, String nonce) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("signature", signature);
		paramMap.put("timestamp", timestamp);
		paramMap.put("nonce", nonce);
		String response = HttpClientUtil.sendHttpRequest("post", url +"checkSignature", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public String processRequest(String jsonMap,List<String> subscribes) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("jsonMap", jsonMap);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"processRequest", paramMap);
		ActResult<List<String>> act = JsonUtil.getObject(response, ActResult.class);
		// subscribes is an output list: on success the returned strings are appended to it, and
		// the message is returned whether or not the call succeeded.
		if(act.isSuccess() && subscribes != null ){
			subscribes.addAll(act.getData());
		}
		return act.getMsg();
	}

	@Override
	public JSONObject wxConfig(String url) {
		JSONObject rs = null;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("url", url);
		
		// The parameter named url hides the field, so the endpoint must be built from this.url.
		String response = HttpClientUtil.sendHttpRequest("post", this.url +"wxConfig", paramMap);
		// Prints the raw proxy reply to standard output on every call.
		System.out.println(response);
		ActResult<JSONObject> act = JsonUtil.getObject(response, ActResult.class);
		if(act.isSuccess()){
			rs = act.getData();
		}		
		return rs;
	}

	@Override
	public String getOpenId(String code) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("code", code);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"getOpenId", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		if(act.isSuccess()){
			return act.getData();
		}
		
		// Failure returns an empty string rather than null, so callers should test for emptiness.
		return "";
	}
	
	@Override
	public ActResult<JSONObject> getUserBaseInfo(String openId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("openId", openId);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"getUserInfo", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}

	@Override
	public boolean setTag(String openIds,String tagId,boolean async,String notifyUrl){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("openIds", openIds);
		paramMap.put("tagId", tagId);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url +"setTag", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}
	
	@Override
	public String updateMemu(String type){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("type", type);
		String response = HttpClientUtil.sendHttpRequest("post", url +"updateMemu", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		// The same String return carries the data on success and the error message on failure, so
		// the return type alone does not tell the caller which case occurred.
		if(act.isSuccess()){
			return act.getData();
		}
		return act.getMsg();
	}

	@Override
	public String getQRLink(String shareId) {
		return getQRLink(shareId, DEFAULT_EXPIRE_SECONDS);
	}
	
	@Override
	public String getQRLink(String shareId, Long expireSeconds) {
		// A null expiry falls back to the default, and any value above the maximum is clamped to
		// it; values at or below the maximum, including zero or negatives, are sent unchanged.
		if(expireSeconds == null){
			expireSeconds = DEFAULT_EXPIRE_SECONDS;
		}
		if(expireSeconds > MAX_EXPIRE_SECONDS){
			expireSeconds = MAX_EXPIRE_SECONDS;
		}
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("shareId", shareId);
		paramMap.put("expireSeconds", expireSeconds);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"createQRTemp", paramMap);
		ActResult<String> act = JsonUtil.getObject(response,ActResult.class);
		if(act.isSuccess()){
			// The data is itself a JSON string, and only its "url" field is returned; a failed
			// call returns null.
			return JSONObject.parseObject(act.getData()).getString("url");
		}
		
		return null;
	}

}
