/*
 * Lists courier companies as text and looks up one parcel's tracking data as JSON.
 */
package com.cytalia.factory.outside.service;

import com.alibaba.fastjson.JSONObject;

public interface ExpressService {

	String companyInfo();

	JSONObject serch(String expressCom, String expressNo, String userId);
}
