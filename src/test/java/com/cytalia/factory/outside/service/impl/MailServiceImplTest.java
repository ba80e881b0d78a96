/*
 * Sends one mail through the stub server and checks the posted subject and cc.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import org.junit.Test;

public class MailServiceImplTest extends ProxyTest {

	MailServiceImpl service = new MailServiceImpl(stub.baseUrl());

	@Test
	public void sendMail() {
		assertTrue(service.sendMail("to@example.com", "主题", "text", null, "bcc@example.com", "test", false, null));
		assertEquals("主题", stub.last("mailProxy/sendMail").get("subject"));
		// A null cc is posted as an empty string.
		assertEquals("", stub.last("mailProxy/sendMail").get("cc"));
	}
}
