/*
 * Uploads a picture stream to the "upload/pic" endpoint of a base URL as a single-part multipart
 * POST and returns the proxy's parsed ActResult, whose data is a list of strings. uploadPic builds
 * the URL and the multipart entity, then httpRequest executes it and releases the connection.
 * Failures are not thrown: the caller gets a failed result with either an empty message or an HTTP
 * status message.
 */
package com.cytalia.factory.outside.service.impl;

import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.JsonUtil;
import com.cytalia.common.util.StringUtils;
import com.cytalia.factory.outside.service.UploadService;
import com.cytalia.factory.outside.utils.FileStreamPart;
import com.cytalia.factory.outside.utils.FileStreamPartSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;

public class UploadServiceImpl implements UploadService {

	String url;
	
	public UploadServiceImpl(String baseUrl) {
		this.url = baseUrl +"upload/";
	}
	@Override
	public ActResult<List<String>> uploadPic(InputStream in,long length, String type, String folder,boolean async,String notifyUrl) {
		// Starts as a failure so that an exception while building the request leaves this result
		// to be returned.
		ActResult<List<String>> as = ActResult.fail("");
		String api = this.url +"pic?folder=" + folder;
		try {
			// When async is true, isAsync and notifyUrl are added to the query string; when it is
			// false neither is sent, so notifyUrl is ignored.
			if(async)
				api += "&isAsync=true&notifyUrl="+ notifyUrl;
			
			PostMethod postMethod = new PostMethod(api);
			// type is appended directly to a random UUID, so it acts as the file name suffix; for
			// example ".png" gives "<uuid>.png".
			String fname = StringUtils.getUUID() + type;
			PartSource ps = new FileStreamPartSource(length, fname, in);
			FileStreamPart fp = new FileStreamPart(ps);
			MultipartRequestEntity mrp = new MultipartRequestEntity(new Part[] { fp }, postMethod.getParams());
			postMethod.setRequestEntity(mrp);
			as = this.httpRequest(postMethod);
		} catch (Exception e){
			e.printStackTrace();
		}
		return as;
	}

	
	@Override
	public ActResult<List<String>> uploadPic(InputStream in, long length, String type, String folder) {
		// Synchronous form: no callback parameters are added to the URL.
		return uploadPic(in, length, type, folder, false, null);
	}
	
	private ActResult<List<String>> httpRequest(PostMethod postMethod) {
		// A new client is created for each upload; the connection timeout is in milliseconds, so
		// 50000 means 50 seconds.
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
		ActResult<List<String>> as  = ActResult.fail("");
		try {
			int status = client.executeMethod(postMethod);
			if (status != HttpStatus.SC_OK) {
				// For example, an HTTP 404 gives the message "connected fail:404" on the failed
				// result.
				as.setMsg("connected fail:" + status);
			} else {
				String response = postMethod.getResponseBodyAsString();
				as = JsonUtil.getObject(response, ActResult.class);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after success, after a non-200 status and after an IOException, so the
			// connection is released in every case.
			postMethod.releaseConnection();
		}
		return as;
	}

}
