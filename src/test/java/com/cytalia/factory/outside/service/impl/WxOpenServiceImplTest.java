/*
 * Runs WxOpenServiceImpl against the stub server; several checks rebuild the stub's SHA-1 hex
 * values with DigestUtils.shaHex to compare answers.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class WxOpenServiceImplTest extends ProxyTest {

	WxOpenServiceImpl service = new WxOpenServiceImpl(stub.baseUrl());

	@Test
	public void templateMsgSend() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("first", "您的订单已发货");
		assertTrue(service.templateMsgSend("openId-1", "order", 5L, param, false, null).isSuccess());
		// Each param entry is posted as its own form field, and userId goes out as decimal text.
		assertEquals("您的订单已发货", stub.last("wxOpen/templateMsgSend").get("first"));
		assertEquals("5", stub.last("wxOpen/templateMsgSend").get("userId"));
	}

	@Test
	public void checkSignature() {
		// the stand-in's token is "token"; sorted, it comes after the timestamp and before "zz"
		assertTrue(service.checkSignature(DigestUtils.shaHex("1700000000tokenzz"), "1700000000", "zz"));
		// The same three parts in another order hash differently, so the check fails.
		assertFalse(service.checkSignature(DigestUtils.shaHex("tokenzz1700000000"), "1700000000", "zz"));
	}

	@Test
	public void processRequestCollectsSubscribers() {
		List<String> subscribes = new ArrayList<String>();
		String reply = service.processRequest("{\"FromUserName\":\"fan\",\"MsgType\":\"event\",\"Event\":\"subscribe\"}", subscribes);
		assertEquals("welcome", reply);
		// The sender of a subscribe event is appended to the caller's list.
		assertEquals("[fan]", subscribes.toString());
	}

	@Test
	public void wxConfig() {
		JSONObject config = service.wxConfig("http://127.0.0.1/page");
		// The signature is rebuilt from the nonceStr and timestamp that the call answered, so it
		// can be checked without knowing them in advance.
		assertEquals(DigestUtils.shaHex("jsapi_ticket=jsapi-ticket&noncestr=" + config.getString("nonceStr") + "&timestamp="
				+ config.getString("timestamp") + "&url=http://127.0.0.1/page"), config.getString("signature"));
	}

	@Test
	public void getOpenIdAnswersEmptyForAFailure() {
		assertEquals(DigestUtils.shaHex("code-1"), service.getOpenId("code-1"));
		// An empty code is a failure, answered as an empty string rather than null.
		assertEquals("", service.getOpenId(""));
	}

	@Test
	public void getUserBaseInfo() {
		JSONObject info = service.getUserBaseInfo("stranger").getData();
		assertEquals("stranger", info.getString("openid"));
		// An openid the stub has not seen comes back with subscribe 0.
		assertEquals(0, info.getIntValue("subscribe"));
	}

	@Test
	public void setTag() {
		assertTrue(service.setTag("tagged-1,tagged-2", "100", false, null));
		// openIds are comma separated; the second one ends up tagged, as its info shows.
		assertEquals("[\"100\"]", service.getUserBaseInfo("tagged-2").getData().getString("tagid_list"));
	}

	@Test
	public void updateMemu() {
		assertEquals("main", service.updateMemu("main"));
	}

	@Test
	public void getQRLinkWithTheDefaultExpiry() {
		assertEquals("http://weixin.qq.com/q/" + DigestUtils.shaHex("qr:share-1"), service.getQRLink("share-1"));
		// With no expiry given, 604800 seconds is posted.
		assertEquals("604800", stub.last("wxOpen/createQRTemp").get("expireSeconds"));
	}

	@Test
	public void getQRLinkDefaultsANullExpiryCapsALongOneAndAnswersNullForAFailure() {
		service.getQRLink("share-2", null);
		assertEquals("604800", stub.last("wxOpen/createQRTemp").get("expireSeconds"));
		// 9999999 seconds is over the 2592000 maximum, so the maximum is posted instead.
		assertNotNull(service.getQRLink("share-2", 9999999L));
		assertEquals("2592000", stub.last("wxOpen/createQRTemp").get("expireSeconds"));
		// An empty shareId is a failure, answered as null.
		assertNull(service.getQRLink("", 60L));
	}
}
