/*
 * Sends a plain and a template text message through the stub server and checks the posted fields.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmsServiceImplTest extends ProxyTest {

	SmsServiceImpl service = new SmsServiceImpl(stub.baseUrl());

	@Test
	public void sendSms() {
		assertTrue(service.sendSms("13800000000", "sign", "验证码 1234", "test", true, "http://127.0.0.1/cb"));
		assertEquals("验证码 1234", stub.last("smsProxy/sendSms").get("content"));
		assertEquals("true", stub.last("smsProxy/sendSms").get("isAsync"));
	}

	@Test
	public void sendTemplateSms() {
		// The template overload posts to smsProxy/sendSmsTempCode with outId, here with empty
		// content.
		assertTrue(service.sendSms("13800000000", "sign", "", "test", "{\"code\":\"1234\"}", "out-1", false, null));
		assertEquals("out-1", stub.last("smsProxy/sendSmsTempCode").get("outId"));
	}
}
