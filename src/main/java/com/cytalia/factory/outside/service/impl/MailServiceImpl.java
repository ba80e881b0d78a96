/*
 * Sends email through a remote proxy under "mailProxy/". It posts the recipient, subject, body,
 * copy lists and source as a parameter map, then returns whether the JSON ActResult reply reported
 * success.
 */
package com.cytalia.factory.outside.service.impl;

import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.HttpClientUtil;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.factory.outside.service.MailService;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：发送邮件
 *
 */
public class MailServiceImpl implements MailService{
	
	String url;
	
	public MailServiceImpl(String baseUrl){
		this.url = baseUrl+"mailProxy/";
	}

	@Override
	public boolean sendMail(String toEmail, String subject, String text, String cc, String bcc, String comeFrom,boolean async,String notifyUrl) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("toEmail", toEmail);
		paramMap.put("subject", subject);
		paramMap.put("text", text);
		paramMap.put("cc", cc);
		paramMap.put("bcc", bcc);
		paramMap.put("comeFrom", comeFrom);
		// notifyUrl is sent along with the async flag, but the method still returns only the
		// reply's success flag.
		paramMap.put("isAsync", async);
		paramMap.put("notifyUrl", notifyUrl);
		String response = HttpClientUtil.sendHttpRequest("post", url+"sendMail", paramMap);
		ActResult<String> act = JsonUtil.getObject(response, ActResult.class);
		return act.isSuccess();
	}

}
