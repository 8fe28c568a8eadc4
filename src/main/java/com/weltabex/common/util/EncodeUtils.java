/*
 * URL-encodes and decodes character sequences, using UTF-8 unless a charset is given.
 */
package com.weltabex.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class EncodeUtils {
	public static final String DEFAULT_CHARSET = "UTF-8";

	public static CharSequence encode(CharSequence target) {
		return EncodeUtils.encode(target, DEFAULT_CHARSET);
	}

	public static CharSequence encode(CharSequence target, String charSet) {
		CharSequence encoded = target;

		// Null or empty input is returned as it came. An unsupported charset also leaves the input
		// unchanged, because the exception is swallowed.
		if (encoded != null && encoded.length() != 0) {
			try {
				encoded = URLEncoder.encode(target.toString(), charSet);
			} catch (UnsupportedEncodingException e) {
				// ignore
			}
		}

		return encoded;
	}

	public static CharSequence decode(CharSequence target) {
		return EncodeUtils.decode(target, DEFAULT_CHARSET);
	}

	public static CharSequence decode(CharSequence target, String charSet) {
		CharSequence decoded = target;

		if (decoded != null && decoded.length() != 0) {
			try {
				decoded = URLDecoder.decode(target.toString(), charSet);
			} catch (UnsupportedEncodingException e) {
				// ignore
			}
		}

		return decoded;
	}
}
