/*
 * Sends a text message, either as free content or, in the second overload, as a template filled
 * from JSON parameters with an outside id.
 */
package com.cytalia.factory.outside.service;

public interface SmsService {

	boolean sendSms(String mobile, String signature, String content, String source,boolean async,String notifyUrl);

	boolean sendSms(String mobile, String signature, String content, String source, String jSonParams, String outId,boolean async,String notifyUrl);
}
