/*
 * Null-or-empty checks, where isNullOrEmpty tests any object's toString text, plus a random UUID
 * with its dashes removed.
 */
package com.cytalia.common.util;

import java.util.UUID;

public class StringUtils {

	public static boolean isNullOrEmpty(Object value) {
		return value == null || value.toString().isEmpty();
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
