/*
 * Push notifications and in-app messages to an app, each optionally asynchronous with a callback
 * URL.
 */
package com.cytalia.factory.outside.service;

import java.util.Map;

public interface JPushService {

	boolean sendNotification(String appType, String alert, String title, Map<String, String> extras , String pushDriver, String pushType, String pushName, boolean async, String notifyUrl);

	boolean sendMessage(String appType, String msgContent, String title, String pushDriver, String pushType , String statusId, String pushName, boolean async, String notifyUrl);

	/**
	 * Same as the overload above, with extras added, which go out as one JSON text.
	 */
	boolean sendMessage(String appType, String msgContent, String title, Map<String, String> extras, String pushDriver , String pushType, String statusId, String pushName, boolean async, String notifyUrl);
}
