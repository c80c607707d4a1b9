package com.ralrebex.common.misc;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UrlUtils {

	/**
	 * Returns null for text that is not a valid URL encoding.
	 */
	public static String decodeUrlUTF8(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

}
