/*
 * Signs vendor requests with an MD5 hash, in lowercase hex, of the fields followed by the app's
 * open key.
 */
package com.u8.control;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {
	public static String getSign(String appID, String json, String ext, String openKey) {
		// The fields are joined with no separators, in the order appID, json, ext, openKey.
		return md5(appID + json + ext + openKey);
	}

	public static String getSign16(String params, String openKey) {
		// Keeps the middle 16 of the 32 hex digits, characters 8 to 23.
		return md5(params + openKey).substring(8, 24);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// Masking with 0xff and formatting with %02x keeps leading zeros, e.g. byte -1
				// gives "ff" and byte 10 gives "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
