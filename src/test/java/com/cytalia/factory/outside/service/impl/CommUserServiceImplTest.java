/*
 * Runs CommUserServiceImpl against the stub server from ProxyTest, registering a fresh user per
 * case and checking both the answer and, through stub.last, the form fields that the latest post
 * to each path carried. Cases chain calls: active yields a ticket for hasLogin and qrLogin, and
 * later lookups confirm that updates, resets and deletes took effect on the server side.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.TimeUtil;
import com.cytalia.model.CommUser;

import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class CommUserServiceImplTest extends ProxyTest {

	CommUserServiceImpl service = new CommUserServiceImpl(stub.baseUrl());

	/**
	 * Sets userCom and userIp because insert refuses a user without them; the phone and derived
	 * email let the find cases look the user up, and the data is returned unchecked.
	 */
	CommUser register(String name, String phone) {
		CommUser user = new CommUser();
		user.setUserName(name);
		user.setUserPhone(phone);
		user.setUserEmail(name + "@example.com");
		user.setUserCom("test");
		user.setUserIp("127.0.0.1");
		return service.insert(user).getData();
	}

	@Test
	public void activeEnablesTheUserAndLogsIn() {
		CommUser user = register("active", "13800000001");
		ActResult<String> act = service.active(user.getUserId(), "web", "1", false, null);
		assertTrue(act.isSuccess());
		assertNotNull(act.getData());
		// The id goes out as decimal text, so a user id of 12 is sent as "12".
		assertEquals(user.getUserId() + "", stub.last("userProxy/active").get("userId"));
		assertEquals(Boolean.TRUE, service.getUserById(user.getUserId()).getData().getEnabled());
	}

	@Test
	public void resetPasswordAnswersTheNewOne() {
		CommUser user = register("reset", "13800000002");
		ActResult<String> act = service.resetPassword(user.getUserId(), "web", true, "http://127.0.0.1/cb");
		assertTrue(act.isSuccess());
		// The answered data is the new password, which a fresh lookup must show.
		assertEquals(act.getData(), service.getUserById(user.getUserId()).getData().getPassword());
		assertEquals("true", stub.last("userProxy/resetPassword").get("isAsync"));
	}

	@Test
	public void hasLoginAnswersTheTicketsUserUntilLogout() {
		CommUser user = register("login", "13800000003");
		String ticket = service.active(user.getUserId(), "web", "true", false, null).getData();
		assertEquals("login", service.hasLogin(ticket).getData().getUserName());
		service.logout(ticket);
		// After logout the same ticket no longer finds a user.
		assertFalse(service.hasLogin(ticket).isSuccess());
	}

	@Test
	public void updatePhone() {
		CommUser user = register("phone", "13800000004");
		assertTrue(service.updatePhone("13900000004", user.getUserId(), "web").isSuccess());
		// The service sends comeFrom under the form key comFrom.
		assertEquals("web", stub.last("userProxy/updatePhone").get("comFrom"));
		assertEquals("13900000004", service.getUserById(user.getUserId()).getData().getUserPhone());
	}

	@Test
	public void updateEmail() {
		CommUser user = register("email", "13800000005");
		assertTrue(service.updateEmail("new@example.com", user.getUserId(), "web").isSuccess());
		assertEquals("new@example.com", service.getUserById(user.getUserId()).getData().getUserEmail());
	}

	@Test
	public void getUserById() {
		CommUser user = register("byId", "13800000006");
		assertEquals("byId", service.getUserById(user.getUserId()).getData().getUserName());
	}

	@Test
	public void findByPhone() {
		CommUser user = register("byPhone", "13800000007");
		assertEquals(user.getUserId(), service.findByPhone("13800000007").getData().getUserId());
	}

	@Test
	public void findByEmail() {
		CommUser user = register("byEmail", "13800000008");
		assertEquals(user.getUserId(), service.findByEmail("byEmail@example.com").getData().getUserId());
	}

	@Test
	public void insertAnswersTheUserWithItsId() {
		CommUser user = register("insert", "13800000009");
		assertNotNull(user.getUserId());
		assertEquals("13800000009", user.getUserPhone());
		assertEquals("test", stub.last("userProxy/insert").get("userCom"));
	}

	@Test
	public void insertRefusesUnsentAndSendsTheBirthdayOnlyWhenSet() {
		CommUser user = new CommUser();
		user.setUserName("rules");
		// Kept to prove that the two refused inserts below never reached the server: the latest
		// recorded insert must stay the same object.
		Map<String, String> before = stub.last("userProxy/insert");
		ActResult<CommUser> act = service.insert(user);
		assertFalse(act.isSuccess());
		// userCom is checked before userIp, so this first refusal carries the userCom message.
		assertEquals("请填写用户来源", act.getMsg());
		user.setUserCom("test");
		act = service.insert(user);
		assertFalse(act.isSuccess());
		assertEquals("非法的IP地址（空）", act.getMsg());
		assertSame(before, stub.last("userProxy/insert"));

		user.setUserIp("127.0.0.1");
		assertTrue(service.insert(user).isSuccess());
		// A null birthday is left out of the form rather than sent empty.
		assertFalse(stub.last("userProxy/insert").containsKey("birthday"));
		Date birthday = new Date(0);
		user.setUserName("birthday");
		user.setBirthday(birthday);
		assertTrue(service.insert(user).isSuccess());
		// A set birthday goes out in TimeUtil's text form; Date(0) is the epoch, formatted in the
		// local time zone.
		assertEquals(TimeUtil.dateToStr(birthday), stub.last("userProxy/insert").get("birthday"));
	}

	@Test
	public void aFailedLookupComesBackAsTheFailure() {
		ActResult<CommUser> act = service.getUserById(9999L);
		assertFalse(act.isSuccess());
		// The server's failure message is passed through unchanged.
		assertEquals("no such user", act.getMsg());
	}

	@Test
	public void deleteUser() {
		CommUser user = register("delete", "13800000010");
		assertTrue(service.deleteUser(user.getUserId(), "web", null).isSuccess());
		// A null operatorId is sent as an empty string, as HttpClientUtil does for any null value.
		assertEquals("", stub.last("userProxy/deleteUser").get("operatorId"));
		assertFalse(service.getUserById(user.getUserId()).isSuccess());
	}

	@Test
	public void qrLoginAnswersTheUserIdOnceScanned() {
		CommUser user = register("qr", "13800000011");
		String ticket = service.active(user.getUserId(), "web", "1", false, null).getData();
		service.scanQrForWebLogin("uuid-1");
		Object userId = service.qrLogin("uuid-1", ticket, "web").getData();
		// Compared as a Number so the check holds whether the parsed id arrives as an Integer or a
		// Long.
		assertEquals(user.getUserId().longValue(), ((Number) userId).longValue());
	}

	@Test
	public void getTmpCode() {
		register("tmpCode", "13800000012");
		// Asked with the phone number in the userName argument; the answered code is six digits.
		assertTrue(service.getTmpCode("13800000012").getData().matches("\\d{6}"));
	}

	@Test
	public void daysFigures() {
		String today = LocalDate.now().toString();
		// Read before the new registration so that both counts can be checked as exactly one
		// higher afterwards.
		int registered = (Integer) service.getDayRegisterNumber(today).getData();
		int active = (Integer) service.getDayActiveNumber(today).getData();
		CommUser user = new CommUser();
		user.setUserName("figures");
		user.setUserCom("test");
		user.setUserIp("127.0.0.9");
		service.active(service.insert(user).getData().getUserId(), "web", "0", false, null);
		assertEquals(registered + 1, service.getDayRegisterNumber(today).getData());
		assertEquals(active + 1, service.getDayActiveNumber(today).getData());
		assertTrue(service.getCityRegisterCnt(today).getData().contains("127.0.0.9:1"));
	}
}
