/*
 * Instant-messaging accounts and groups: users are created from JSON arrays and groups from JSON
 * objects, and the group id returned by addUserImGroup keys the later group calls.
 */
package com.cytalia.factory.outside.service;

public interface EasemobIMService {

	boolean updUserNickName(String username,String nickname,String appType,String comeFrom,boolean async,String notifyUrl);

	boolean addImUser(String jsonImUsers, String appType, String comeFrom, boolean async, String notifyUrl);

	String addUserImGroup(String jsonImGroups, String appType, String comeFrom, boolean async, String notifyUrl);

	boolean updUserImGroup(String imGroupId, String jsonImGroups, String appType, String comeFrom);

	boolean delUserImGroup(String imGroupId, String appType, String comeFrom);

	/**
	 * Answers the number of members added, -1 when async is set, and null on failure.
	 */
	Integer addUserImGroupMember(String imGroupId, String jsonMembers, String appType, String comeFrom, boolean async, String notifyUrl);

	boolean deleteGroupMembers(String imGroupId, String jsonMembers, String appType, String comeFrom, boolean async, String notifyUrl);

	void groupMessages(String body, String appType, String comeFrom, boolean async, String notifyUrl);

	/**
	 * Answers the user's status text, or null on failure.
	 */
	String checkUserStatus(String username, String appType, String comeFrom);
}
