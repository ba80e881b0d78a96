/*
 * Client-side wrapper for a remote user service. Each method packs its arguments into a parameter
 * map and posts it with HttpClientUtil to an endpoint named after the method under the
 * "userProxy/" path. The JSON reply is turned into an ActResult with JsonUtil. Methods that return
 * a user send the reply through parseCommUser, so the data becomes a CommUser object rather than a
 * generic JSON structure. The only state is the endpoint prefix set in the constructor. insert is
 * the only method that checks input locally before calling out.
 */
package com.cytalia.factory.outside.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.common.util.StringUtils;
import com.cytalia.common.util.TimeUtil;
import com.cytalia.factory.outside.service.CommUserService;
import com.cytalia.model.CommUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommUserServiceImpl implements CommUserService {

	/**
	 * Endpoint prefix shared by every method; each call appends its own operation name to it.
	 */
	String url;
	
	public CommUserServiceImpl(String baseUrl){
		// The suffix is appended with no separator added. A base of "gw/" gives "gw/userProxy/",
		// so a call to active goes to "gw/userProxy/active"; a base without a trailing slash would
		// run the two together.
		this.url = baseUrl+"userProxy/";
	}
	
	/**
	 * 激活用户
	 * @param userId
	 * @param comeFrom
	 * @param autoLogin
	 * @param async
	 * @param notifyUrl
	 * @return
	 */
	@Override
	public ActResult<String> active(Long userId,String comeFrom,String autoLogin,boolean async,String notifyUrl){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The id is sent as text through string concatenation, while getUserById and deleteUser
		// put the Long itself into the map.
		paramMap.put("userId", userId+"");
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("autoLogin", autoLogin);
		// The flag goes in under the key "isAsync" as a Boolean, with notifyUrl beside it;
		// resetPassword sends the same pair of parameters.
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"active", paramMap);
		// The raw ActResult does not check the generic type. getData() holds whatever JsonUtil
		// built from the reply.
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	/**
	 * 重置密码
	 * @param userId
	 * @param comeFrom
	 * @param async
	 * @param notifyUrl
	 * @return
	 */
	@Override
	public ActResult<String> resetPassword(Long userId,String comeFrom,boolean async,String notifyUrl){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId+"");
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"resetPassword", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	/**
	 * 是否登录，返回登录用户
	 * @param ticket
	 * @return
	 */
	@Override
	public ActResult<CommUser> hasLogin(String ticket){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("ticket", ticket);
		String response = HttpClientUtil.sendHttpRequest("post", url+"hasLogin", paramMap);
		
		// parseCommUser converts a successful reply's data into a CommUser; failed replies come
		// back unchanged.
		return parseCommUser(response);
	}
	
	/**
	 *  登出注销
	 * @param ticket
	 */
	@Override
	public void logout(String ticket){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("ticket", ticket);
		// The reply is discarded, so the caller learns nothing about whether the logout took
		// effect.
		HttpClientUtil.sendHttpRequest("post", url+"logout", paramMap);
	}
	
	/**
	 * 更新用户手机号
	 * @param phone
	 * @param userId
	 * @param comeFrom
	 * @return
	 */
	@Override
	public ActResult<String> updatePhone(String phone, Long userId,String comeFrom) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("phone", phone);
		paramMap.put("userId", userId);
		paramMap.put("comFrom", comeFrom);
		String response = HttpClientUtil.sendHttpRequest("post", url+"updatePhone", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	/**
	 * 更新用户邮箱
	 * @param email
	 * @param userId
	 * @param comeFrom
	 * @return
	 */
	@Override
	public ActResult<String> updateEmail(String email, Long userId,String comeFrom) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("email", email);
		paramMap.put("userId", userId);
		paramMap.put("comFrom", comeFrom);
		String response = HttpClientUtil.sendHttpRequest("post", url+"updateEmail", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	/**
	 * 通过ID获取用户信息
	 * @param userId
	 * @return
	 */
	@Override
	public ActResult<CommUser> getUserById(Long userId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String response = HttpClientUtil.sendHttpRequest("post", url+"getUserById", paramMap);
		return parseCommUser(response);
	}
	
	/**
	 * 根据电话号码获取用户信息
	 * @param phone
	 * @return
	 */
	@Override
	public ActResult<CommUser> findByPhone(String phone){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("phone", phone);
		String response = HttpClientUtil.sendHttpRequest("post", url+"findByPhone", paramMap);
		return parseCommUser(response);
	}
	
	/**
	 * 根据邮箱查询用户信息
	 * @param email
	 * @return
	 */
	@Override
	public ActResult<CommUser> findByEmail(String email){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("email", email);
		String response = HttpClientUtil.sendHttpRequest("post", url+"findByEmail", paramMap);
		return parseCommUser(response);
	}
	
	/**
	 * 插入新注册用户
	 * @param user
	 * @return
	 */
	@Override
	public ActResult<CommUser> insert(CommUser user){
		// Starts as an empty result so the two local checks below can fail without any request
		// being sent.
		ActResult<CommUser> as = new ActResult<CommUser>();
		// The checks run in order and stop at the first failure, so a missing source is reported
		// before a missing IP. Either failure returns success false with a message and makes no
		// HTTP call.
		if(StringUtils.isNullOrEmpty(user.getUserCom())){
			as.setMsg("请填写用户来源");
			as.setSuccess(false);
		}else if(StringUtils.isNullOrEmpty(user.getUserIp())){
			as.setMsg("非法的IP地址（空）");
			as.setSuccess(false);
		}else{
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userEmail", user.getUserEmail());
			paramMap.put("avatar", user.getAvatar());
			paramMap.put("gender", user.getGender());
			paramMap.put("nickName", user.getNickName());
			paramMap.put("password", user.getPassword());
			paramMap.put("realName", user.getRealName());
			paramMap.put("userIp", user.getUserIp());
			paramMap.put("userName", user.getUserName());
			paramMap.put("userPhone", user.getUserPhone());
			paramMap.put("userSignature", user.getUserSignature());
			// Birthday is sent only when present, formatted by TimeUtil.dateToStr; otherwise the
			// key is left out of the map.
			if(!StringUtils.isNullOrEmpty(user.getBirthday())){
				paramMap.put("birthday", TimeUtil.dateToStr(user.getBirthday()));
			}
			// Numeric and flag fields are concatenated into strings, so a null value is sent as
			// the text "null".
			paramMap.put("userType", user.getUserType()+"");
			paramMap.put("enabled", user.getEnabled()+"");
			paramMap.put("idNumber", user.getIdNumber());
			paramMap.put("integral", user.getIntegral()+"");
			paramMap.put("usable", user.getUsable()+"");
			paramMap.put("userCom", user.getUserCom());
			String response = HttpClientUtil.sendHttpRequest("post", url+"insert", paramMap);
			as = JsonUtil.getObject(response, ActResult.class);
			// On success the raw data is serialized back to JSON and parsed as a CommUser, which
			// gives the caller a typed user. A failed reply keeps its data as it was parsed.
			if(as.isSuccess()){
				as.setData(JsonUtil.getObject(JsonUtil.toJsonString(as.getData()), CommUser.class));
			}
		}
		return as;
	}
	
	/**
	 * 删除用户
	 * 
	 * @param userId	要删除的用户ID
	 * @param comeFrom	来源
	 * @param operatorId	操作者ID,可为空
	 * @return
	 */
	@Override
	public ActResult<String> deleteUser(Long userId, String comeFrom, Long operatorId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("comeFrom", comeFrom);
		paramMap.put("operatorId", operatorId);
		String response = HttpClientUtil.sendHttpRequest("post", url+"deleteUser", paramMap);
		
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	/**
	 * 扫码登录
	 * 
	 * @param uuid	二维码uuid
	 */
	@Override
	public void scanQrForWebLogin(String uuid){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uuid", uuid);
		HttpClientUtil.sendHttpRequest("post", url+"scanQrForWebLogin", paramMap);
	}
	
	/**
	 * 扫码登录
	 * 
	 * @param uuid	二维码uuid
	 * @param ticket	
	 */
	@Override
	public ActResult<Long> qrLogin(String uuid,final String ticket,final String loginType){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uuid", uuid);
		paramMap.put("ticket", ticket);
		paramMap.put("loginType", loginType);
		String response = HttpClientUtil.sendHttpRequest("post", url+"qrLogin", paramMap);
		// Uses the same generic parse as the other methods, so the Long type of the data is not
		// enforced.
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	/**
	 * 获取供功能测试的通用验证码
	 * 
	 * @param userName	用户名或手机号
	 * @return
	 */
	@Override
	public ActResult<String> getTmpCode(String userName){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userName", userName);
		String response = HttpClientUtil.sendHttpRequest("post", url+"getTmpCode", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	@Override
	public ActResult getDayRegisterNumber(String date){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("date", date);
		String response = HttpClientUtil.sendHttpRequest("post", url+"getDayRegisterNumber", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	@Override
	public ActResult getDayActiveNumber(String date){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("date", date);
		String response = HttpClientUtil.sendHttpRequest("post", url+"getDayActiveNumber", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	@Override
	public ActResult<List<String>> getCityRegisterCnt(String date){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("date", date);
		String response = HttpClientUtil.sendHttpRequest("post", url+"getCityRegisterCnt", paramMap);
		return JsonUtil.getObject(response, ActResult.class);
	}
	
	private ActResult<CommUser> parseCommUser(String response){
		// Parsed as a raw ActResult so its data can be inspected before it is given a type.
		ActResult act = JsonUtil.getObject(response, ActResult.class);
		if(act.isSuccess()){
			// If JsonUtil already produced a CommUser, the result is returned as is, with its
			// message and flags intact.
			if(act.getData() instanceof CommUser){
				return act;
			}else{
				// Otherwise the data is cast to a fastjson JSONObject and mapped onto CommUser.
				// The reply is replaced by a new ActResult.success holding only that user.
				return ActResult.success(JSON.toJavaObject((JSONObject) act.getData(), CommUser.class));
			}
		}else{
			// Failed replies are passed through without touching their data.
			return act;
		}
	}
}
