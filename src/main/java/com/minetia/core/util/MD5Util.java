/*
 * Hashes a stream's bytes with MD5, 8 KB at a time, and formats the 16-byte digest as text.
 */
package com.minetia.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 读完整个流，返回小写十六进制的MD5。流不会被关闭
	 */
	public static String md5(InputStream is) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			digest.update(buffer, 0, len);
		}
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// %02x pads each byte to two digits and prints negative bytes unsigned, so 0x0a gives
			// "0a" and -1 gives "ff". The result is always 32 characters.
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}
}
