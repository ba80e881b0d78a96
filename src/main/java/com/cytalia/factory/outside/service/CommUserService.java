/*
 * Account operations on users: registration, lookup, activation and ticket-based login, contact
 * changes, QR login and daily figures, each answered as an ActResult holding data or a failure
 * message.
 */
package com.cytalia.factory.outside.service;

import com.cytalia.common.util.ActResult;
import com.cytalia.model.CommUser;

import java.util.List;

public interface CommUserService {

	/**
	 * The data of a successful call is a login ticket, which the tests then pass to hasLogin and
	 * qrLogin.
	 */
	ActResult<String> active(Long userId,String comeFrom,String autoLogin,boolean async,String notifyUrl);

	ActResult<String> resetPassword(Long userId,String comeFrom,boolean async,String notifyUrl);

	ActResult<CommUser> hasLogin(String ticket);

	void logout(String ticket);

	ActResult<String> updatePhone(String phone, Long userId,String comeFrom);

	ActResult<String> updateEmail(String email, Long userId,String comeFrom);

	ActResult<CommUser> getUserById(Long userId);

	ActResult<CommUser> findByPhone(String phone);

	ActResult<CommUser> findByEmail(String email);

	ActResult<CommUser> insert(CommUser user);

	ActResult<String> deleteUser(Long userId, String comeFrom, Long operatorId);

	void scanQrForWebLogin(String uuid);

	/**
	 * Answers the user id once scanQrForWebLogin has been called with the same uuid.
	 */
	ActResult<Long> qrLogin(String uuid,String ticket,String loginType);

	ActResult<String> getTmpCode(String userName);

	ActResult getDayRegisterNumber(String date);

	ActResult getDayActiveNumber(String date);

	ActResult<List<String>> getCityRegisterCnt(String date);
}
