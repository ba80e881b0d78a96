/*
 * Runs JPushServiceImpl against the stub server, checking how extras and statusId reach the posted
 * form.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class JPushServiceImplTest extends ProxyTest {

	JPushServiceImpl service = new JPushServiceImpl(stub.baseUrl());

	/**
	 * A single entry, so its JSON text is exactly {"orderId":"42"}.
	 */
	Map<String, String> extras = Collections.singletonMap("orderId", "42");

	@Test
	public void sendNotificationSendsExtrasAsOneJsonTextOrLeavesThemOut() {
		assertTrue(service.sendNotification("app", "alert", "title", extras, "android", "all", "name", false, null));
		assertEquals("{\"orderId\":\"42\"}", stub.last("jPush/sendNotification").get("extras"));
		assertTrue(service.sendNotification("app", "alert", "title", null, "android", "all", "name", false, null));
		// Null extras leave the key out of the form entirely, unlike other null values, which go
		// out as empty strings.
		assertFalse(stub.last("jPush/sendNotification").containsKey("extras"));
	}

	@Test
	public void sendMessageWithAndWithoutExtras() {
		assertTrue(service.sendMessage("app", "content", "title", "android", "all", "status-1", "name", false, null));
		// The overload without extras does not post the key, while statusId still goes through.
		assertFalse(stub.last("jPush/sendMessage").containsKey("extras"));
		assertEquals("status-1", stub.last("jPush/sendMessage").get("statusId"));
		assertTrue(service.sendMessage("app", "content", "title", extras, "android", "all", "status-2", "name", false, null));
		assertEquals("{\"orderId\":\"42\"}", stub.last("jPush/sendMessage").get("extras"));
		assertEquals("status-2", stub.last("jPush/sendMessage").get("statusId"));
	}
}
