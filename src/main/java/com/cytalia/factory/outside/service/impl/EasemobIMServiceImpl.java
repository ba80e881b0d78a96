/*
 * Client for a remote instant-messaging proxy reached under the "easemobIM/" path. Each method
 * posts its arguments as a parameter map through HttpClientUtil and reads the JSON reply as an
 * ActResult. Most methods reduce that result to a boolean success flag. addUserImGroup and
 * checkUserStatus return the data string, or null on failure; addUserImGroupMember returns an
 * Integer; groupMessages ignores the reply. Users, groups and members are passed as JSON text
 * built by the caller.
 */
package com.cytalia.factory.outside.service.impl;

import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.factory.outside.service.EasemobIMService;

import java.util.HashMap;
import java.util.Map;

public class EasemobIMServiceImpl implements EasemobIMService{

	/**
	 * Endpoint prefix built once in the constructor and shared by every call.
	 */
	String url;
	
	public EasemobIMServiceImpl(String baseUrl){
		// Appended directly to the base URL, so the base needs its own trailing separator.
		this.url = baseUrl+"easemobIM/";
	}
	
	@Override
	public boolean updUserNickName(String username,String nickname,String appType,String comeFrom,boolean async,String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", username);
		paramMap.put("nickname", nickname);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		// Sent as "isAsync" together with notifyUrl; every method below that takes an async flag
		// sends the same pair.
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"updUserNickName", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		// Only the success flag is kept; any message or data in the reply is dropped.
		return act.isSuccess();
	}

	@Override
	public boolean addImUser(String jsonImUsers, String appType, String comeFrom, boolean async, String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// jsonImUsers is passed through as a string, so the caller is responsible for its JSON
		// content.
		paramMap.put("jsonImUsers", jsonImUsers);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"addImUser", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public String addUserImGroup(String jsonImGroups, String appType, String comeFrom, boolean async, String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("jsonImGroups", jsonImGroups);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"addUserImGroup", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		// On success the data string is handed back. Null signals failure, so callers must check
		// for it.
		if(act.isSuccess()){
			return act.getData();
		}else{
			return null;
		}
	}

	@Override
	public boolean updUserImGroup(String imGroupId, String jsonImGroups, String appType, String comeFrom) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("imGroupId", imGroupId);
		paramMap.put("jsonImGroups", jsonImGroups);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		String response = HttpClientUtil.sendHttpRequest("post", url+"updUserImGroup", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public boolean delUserImGroup(String imGroupId, String appType, String comeFrom) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("imGroupId", imGroupId);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		String response = HttpClientUtil.sendHttpRequest("post", url+"delUserImGroup", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public Integer addUserImGroupMember(String imGroupId, String jsonMembers, String appType, String comeFrom,
			boolean async, String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("imGroupId", imGroupId);
		paramMap.put("jsonMembers", jsonMembers);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"addUserImGroupMember", paramMap);
		ActResult act = JsonUtil.getObject(response, ActResult.class);
		// There are three outcomes: null when the call fails, -1 for any successful async call
		// whatever the data, and otherwise the reply's data cast to Integer. For example, a
		// synchronous success whose data is 3 returns 3.
		if(act.isSuccess()){
			if(async){
				return -1;
			}else{
				return (Integer)act.getData();
			}
		}else{
			return null;
		}
	}

	@Override
	public boolean deleteGroupMembers(String imGroupId, String jsonMembers, String appType, String comeFrom,
			boolean async, String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("imGroupId", imGroupId);
		paramMap.put("jsonMembers", jsonMembers);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"deleteGroupMembers", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public void groupMessages(String body, String appType, String comeFrom, boolean async, String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("body", body);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		// The reply is not read, so the caller is never told of a failure.
		HttpClientUtil.sendHttpRequest("post", url+"groupMessages", paramMap);
	}

	@Override
	public String checkUserStatus(String username, String appType, String comeFrom) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", username);
		paramMap.put("appType", appType);
		paramMap.put("comeFrom", comeFrom);
		String response = HttpClientUtil.sendHttpRequest("post", url+"checkUserStatus", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		// Uses the same null-on-failure convention as addUserImGroup.
		if(act.isSuccess()){
			return act.getData();
		}else{
			return null;
		}
	}

}
