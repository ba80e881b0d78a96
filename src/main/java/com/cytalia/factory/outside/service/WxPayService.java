/*
 * Payment orders and refunds: unifiedOrder and unifiedOrderForWeb create orders, payRefund refunds
 * a paid one, and the two handle methods process the XML notifications.
 */
package com.cytalia.factory.outside.service;

import com.cytalia.common.util.ActResult;

import java.math.BigDecimal;
import java.util.Map;

public interface WxPayService {

	ActResult<String> handlePayResult(String xmlResponse);

	ActResult<String> handleRefundResult(String xmlResponse);

	Map<String, String> unifiedOrder(String ip, String body, String outTradeNo, BigDecimal totalFee, String noncestr, String wxOpen,String openId,boolean isOrder,String notifyUrl);

	Map<String, String> unifiedOrderForWeb(String ip,String productId, String body, String outTradeNo, BigDecimal totalFee, String notifyUrl);

	boolean payRefund(String outTradeNo,BigDecimal totalFee,String appId,BigDecimal refundFee,String outRefundNo);

	/**
	 * Maps a client type to an app id; the tests expect null for an unknown type.
	 */
	String getAppId(String type);
}
