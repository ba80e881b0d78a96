/*
 * Runs ExpressServiceImpl against the stub server: the company list text, a parcel lookup and a
 * text message.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class ExpressServiceImplTest extends ProxyTest {

	ExpressServiceImpl service = new ExpressServiceImpl(stub.baseUrl());

	@Test
	public void companyInfo() {
		assertTrue(service.companyInfo().contains("\"shunfeng\""));
	}

	@Test
	public void serch() {
		JSONObject parcel = service.serch("shunfeng", "SF1001", "7");
		assertEquals("SF1001", parcel.getString("nu"));
		// The userId argument is posted under the form key user, and the parcel number comes back
		// as nu.
		assertEquals("7", stub.last("expressProxy/search").get("user"));
	}

	@Test
	public void sendSms() {
		assertTrue(service.sendSms("13800000000", "sign", "parcel arrived", "test", false, null));
		assertEquals("parcel arrived", stub.last("expressProxy/sendSms").get("content"));
	}
}
