/*
 * Runs WxPayServiceImpl against the stub server, which treats an order as unpaid until
 * stub.setPaid marks it; each case uses its own trade number so that orders stay apart.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import com.cytalia.common.util.ActResult;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;

public class WxPayServiceImplTest extends ProxyTest {

	WxPayServiceImpl service = new WxPayServiceImpl(stub.baseUrl());

	// 33 characters
	String body = "一件商品的名称abcdefghijklmnopqrstuvwxyz";

	Map<String, String> order(String outTradeNo) {
		// Every order is 10.00 with the 33-character body, so both order calls exercise the cut to
		// 32 characters.
		return service.unifiedOrder("127.0.0.1", body, outTradeNo, new BigDecimal("10.00"), "nonce", "app", "openId-1", true, null);
	}

	@Test
	public void unifiedOrderCutsTheBodyTo32() {
		assertNotNull(order("T1").get("prepay_id"));
		// Seven Chinese characters plus 26 letters make 33 characters; the cut keeps the first 32,
		// which drops the final z.
		assertEquals(body.substring(0, 32), stub.last("wxPay/unifiedOrder").get("body"));
	}

	@Test
	public void unifiedOrderForWebCutsTheBodyTo32() {
		Map<String, String> order = service.unifiedOrderForWeb("127.0.0.1", "product-1", body, "T2", new BigDecimal("10.00"), null);
		assertNotNull(order.get("code_url"));
		assertEquals(body.substring(0, 32), stub.last("wxPay/unifiedOrderForWeb").get("body"));
	}

	@Test
	public void handlePayResultStaysUnpaidUntilTheTestSetsItPaid() {
		order("T3");
		String xml = "<xml><out_trade_no><![CDATA[T3]]></out_trade_no></xml>";
		ActResult<String> act = service.handlePayResult(xml);
		assertFalse(act.isSuccess());
		// Before setPaid the notification is a failure with the message unpaid; after it, the data
		// is the trade number taken from the XML.
		assertEquals("unpaid", act.getMsg());
		stub.setPaid("T3");
		assertEquals("T3", service.handlePayResult(xml).getData());
	}

	@Test
	public void payRefundGoesThroughOnceThePaymentIs() {
		order("T4");
		// A refund of an unpaid order answers false.
		assertFalse(service.payRefund("T4", new BigDecimal("10.00"), "appId", new BigDecimal("5.00"), "R4"));
		stub.setPaid("T4");
		assertTrue(service.payRefund("T4", new BigDecimal("10.00"), "appId", new BigDecimal("5.00"), "R4"));
	}

	@Test
	public void handleRefundResult() {
		order("T5");
		stub.setPaid("T5");
		service.payRefund("T5", new BigDecimal("10.00"), "appId", new BigDecimal("10.00"), "R5");
		assertTrue(service.handleRefundResult("<xml><out_refund_no>R5</out_refund_no></xml>").isSuccess());
	}

	@Test
	public void aNullXmlAnswersNullUnsent() {
		Map<String, String> pay = stub.last("wxPay/handlePayResult");
		Map<String, String> refund = stub.last("wxPay/handleRefundResult");
		assertNull(service.handlePayResult(null));
		assertNull(service.handleRefundResult(null));
		// A null XML answers null without posting, so the latest recorded forms stay the same
		// objects.
		assertSame(pay, stub.last("wxPay/handlePayResult"));
		assertSame(refund, stub.last("wxPay/handleRefundResult"));
	}

	@Test
	public void getAppId() {
		assertEquals("YOUR_WX_APP_ID", service.getAppId("1"));
		assertEquals("YOUR_WX_APP_ID", service.getAppId("WEB"));
		assertEquals("YOUR_WX_APP_APP_ID", service.getAppId("app"));
		// 1 and WEB share one id, app has its own, and any other type answers null.
		assertNull(service.getAppId("other"));
	}
}
