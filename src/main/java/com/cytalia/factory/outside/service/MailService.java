/*
 * Sends one mail with optional cc and bcc, asynchronously when async is set.
 */
package com.cytalia.factory.outside.service;

public interface MailService {

	boolean sendMail(String toEmail, String subject, String text, String cc, String bcc, String comeFrom,boolean async,String notifyUrl);
}
