/*
 * Forwards WeChat Pay operations to a proxy under the "wxPay/" path of a base URL. The two result
 * handlers, the two order creators and the refund call each post a parameter map through
 * HttpClientUtil and read back an ActResult. They return the whole result, its data map or its
 * success flag. getAppId makes no request and only maps a channel type to a configured app id.
 * Apart from the url field, nothing is kept between calls.
 */
package com.cytalia.factory.outside.service.impl;

import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.common.util.StringUtils;
import com.cytalia.factory.outside.service.WxPayService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WxPayServiceImpl implements WxPayService {

	String url;
	public WxPayServiceImpl(String baseUrl) {
		this.url = baseUrl + "wxPay/";
	}
	@Override
	public ActResult<String> handlePayResult(String xmlResponse) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// A null notification body skips the request entirely and returns null instead of an
		// ActResult, so callers must check for null.
		if(xmlResponse != null){
			paramMap.put("xmlResponse", xmlResponse);
			
			String response = HttpClientUtil.sendHttpRequest("post", url +"handlePayResult", paramMap);
			return  JsonUtil.getObject(response, ActResult.class);
		}
		return null;
	}
	
	@Override
	public ActResult<String> handleRefundResult(String xmlResponse) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if(xmlResponse != null){
			paramMap.put("xmlResponse", xmlResponse);
			
			String response = HttpClientUtil.sendHttpRequest("post", url +"handleRefundResult", paramMap);
			return JsonUtil.getObject(response, ActResult.class);
		}
		return null;
	}

	@Override
	public Map<String, String> unifiedOrder(String ip, String body, String outTradeNo, BigDecimal totalFee, String noncestr,	String wxOpen,String openId,boolean isOrder,String notifyUrl) {
		// The order description is cut to its first 32 Java chars; for example, a 40-character
		// body is sent as characters 0 to 31, while a null or empty body passes through unchanged.
		if (!StringUtils.isEmpty(body) && body.length() > 32) {
			body = body.substring(0, 32);
		}
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("ip", ip);
		paramMap.put("body", body);
		paramMap.put("outTradeNo", outTradeNo);
		paramMap.put("totalFee", totalFee);
		paramMap.put("noncestr", noncestr);
		paramMap.put("wxOpen", wxOpen);
		paramMap.put("openId", openId);
		paramMap.put("isOrder", isOrder);
		paramMap.put("notifyUrl", notifyUrl);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"unifiedOrder", paramMap);
		ActResult<Map<String, String>> act = JsonUtil.getObject(response, ActResult.class);
		// On success the proxy's data map is returned as the payment parameters; any failure gives
		// null.
		if(act.isSuccess()){
			return act.getData();
		}
		return null;
	}

	/**
	 * Web variant: it applies the same 32-character cut to body, sends a productId and leaves out
	 * the nonce, wxOpen, openId and isOrder fields that unifiedOrder sends.
	 */
	@Override
	public Map<String, String> unifiedOrderForWeb(String ip,String productId, String body, String outTradeNo, BigDecimal totalFee, String notifyUrl) {
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (!StringUtils.isEmpty(body) && body.length() > 32) {
			body = body.substring(0, 32);
		}
		paramMap.put("ip", ip);
		paramMap.put("productId", productId);
		paramMap.put("body", body);
		paramMap.put("outTradeNo", outTradeNo);
		paramMap.put("totalFee", totalFee);
		paramMap.put("notifyUrl", notifyUrl);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"unifiedOrderForWeb", paramMap);
		ActResult<Map<String, String>> act = JsonUtil.getObject(response, ActResult.class);
		if(act.isSuccess()){
			return act.getData();
		}
		return null;
	}
	
	/**
	 * Returns only whether the proxy accepted the refund; the result's message is discarded.
	 */
	@Override
	public boolean payRefund(String outTradeNo,BigDecimal totalFee,String appId,BigDecimal refundFee,String outRefundNo) {
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("outTradeNo", outTradeNo);
		paramMap.put("totalFee", totalFee);
		paramMap.put("appId", appId);
		paramMap.put("refundFee", refundFee);
		paramMap.put("outRefundNo", outRefundNo);
		
		String response = HttpClientUtil.sendHttpRequest("post", url +"payRefund", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

	@Override
	public String getAppId(String type) {
		// Types "1" and "WEB" return the same id and "app" returns a separate one; matching is
		// case-sensitive, and any other value, including null, gives null.
		if ("1".equals(type)) { // 微信
			return "YOUR_WX_APP_ID";
		} else if ("WEB".equals(type)) {
			return "YOUR_WX_APP_ID";
		} else if ("app".equals(type)) { // app微信支付
			return "YOUR_WX_APP_APP_ID";
		}
		return null;
	}

}
