package com.minetia.tasklabels.utils;

import com.minetia.core.util.MD5Util;

import java.io.ByteArrayInputStream;

public class MD52 {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of str, or null if it can't be computed.
	 */
	public static String getMD5(String str) {
		try {
			return MD5Util.md5(new ByteArrayInputStream(str.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
