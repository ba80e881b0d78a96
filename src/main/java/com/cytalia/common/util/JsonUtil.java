/*
 * Thin wrappers over fastjson: getObject parses JSON text into the given class and toJsonString
 * serializes any object.
 */
package com.cytalia.common.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static <T> T getObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}
}
