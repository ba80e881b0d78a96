/*
 * Public-account operations: template messages, request signature checks, inbound event handling,
 * page config, user info and tags, menus and temporary QR links.
 */
package com.cytalia.factory.outside.service;

import com.alibaba.fastjson.JSONObject;
import com.cytalia.common.util.ActResult;

import java.util.List;
import java.util.Map;

public interface WxOpenService {

	// a temporary QR code lives 30 days at the most
	Long MAX_EXPIRE_SECONDS = 2592000L;

	/**
	 * 604800 seconds is seven days; the tests expect it when getQRLink gets no expiry or a null
	 * one.
	 */
	Long DEFAULT_EXPIRE_SECONDS = 604800L;

	ActResult<String> templateMsgSend(String openId, String type, Long userId, Map<String, Object> param,boolean async,String notifyUrl);

	boolean checkSignature(String signature, String timestamp, String nonce);

	String processRequest(String jsonMap,List<String> subscribes);

	JSONObject wxConfig(String url);

	String getOpenId(String code);

	ActResult<JSONObject> getUserBaseInfo(String openId);

	boolean setTag(String openIds,String tagId,boolean async,String notifyUrl);

	String updateMemu(String type);

	String getQRLink(String shareId);

	String getQRLink(String shareId, Long expireSeconds);
}
