/*
 * Runs EasemobIMServiceImpl against the stub server, checking answers and the posted form fields;
 * the group cases use the id from addUserImGroup for every later call.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import org.junit.Test;

public class EasemobIMServiceImplTest extends ProxyTest {

	EasemobIMServiceImpl service = new EasemobIMServiceImpl(stub.baseUrl());

	@Test
	public void addImUser() {
		String users = "[{\"username\":\"add\",\"password\":\"p\",\"nickname\":\"n\"}]";
		assertTrue(service.addImUser(users, "app", "test", false, null));
		// The JSON array text is posted unchanged under jsonImUsers.
		assertEquals(users, stub.last("easemobIM/addImUser").get("jsonImUsers"));
	}

	@Test
	public void updUserNickName() {
		// The user is created first so that the nickname change has an account to act on.
		service.addImUser("[{\"username\":\"nick\"}]", "app", "test", false, null);
		assertTrue(service.updUserNickName("nick", "新昵称", "app", "test", false, null));
		// The non-ASCII nickname must survive the UTF-8 form encoding.
		assertEquals("新昵称", stub.last("easemobIM/updUserNickName").get("nickname"));
	}

	@Test
	public void checkUserStatusAnswersNullForAFailure() {
		service.addImUser("[{\"username\":\"status\"}]", "app", "test", false, null);
		assertEquals("offline", service.checkUserStatus("status", "app", "test"));
		// An unknown user is a failure, which the service answers as null.
		assertNull(service.checkUserStatus("nobody", "app", "test"));
	}

	@Test
	public void createChangeAndDeleteAGroup() {
		String id = service.addUserImGroup("{\"groupname\":\"g\",\"owner\":\"o\"}", "app", "test", false, null);
		assertNotNull(id);
		assertTrue(service.updUserImGroup(id, "{\"groupname\":\"g2\"}", "app", "test"));
		assertTrue(service.delUserImGroup(id, "app", "test"));
		// Once the group is deleted it can no longer be updated, so the update answers false.
		assertFalse(service.updUserImGroup(id, "{\"groupname\":\"g3\"}", "app", "test"));
	}

	@Test
	public void addAndRemoveGroupMembers() {
		String id = service.addUserImGroup("{\"groupname\":\"members\"}", "app", "test", false, null);
		assertEquals(Integer.valueOf(2), service.addUserImGroupMember(id, "[\"a\",\"b\"]", "app", "test", false, null));
		// The async call posts isAsync as "true" and passes the callback URL through.
		assertTrue(service.deleteGroupMembers(id, "[\"a\"]", "app", "test", true, "http://127.0.0.1/cb"));
		assertEquals("true", stub.last("easemobIM/deleteGroupMembers").get("isAsync"));
		assertEquals("http://127.0.0.1/cb", stub.last("easemobIM/deleteGroupMembers").get("notifyUrl"));
		// Only a was removed, so adding a and b again is expected to count one added member.
		assertEquals(Integer.valueOf(1), service.addUserImGroupMember(id, "[\"a\",\"b\"]", "app", "test", false, null));
	}

	@Test
	public void addUserImGroupMemberAnswersMinusOneWhenAsyncAndNullForAFailure() {
		String id = service.addUserImGroup("{\"groupname\":\"async\"}", "app", "test", false, null);
		// An async add answers -1, and an add to an unknown group id answers null.
		assertEquals(Integer.valueOf(-1), service.addUserImGroupMember(id, "[\"a\"]", "app", "test", true, null));
		assertNull(service.addUserImGroupMember("unknown", "[\"a\"]", "app", "test", false, null));
	}

	@Test
	public void groupMessages() {
		service.groupMessages("{\"msg\":\"hello\"}", "app", "test", false, null);
		assertEquals("{\"msg\":\"hello\"}", stub.last("easemobIM/groupMessages").get("body"));
	}
}
