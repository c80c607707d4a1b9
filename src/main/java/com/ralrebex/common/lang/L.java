/*
 * Holds the languages; SessionData's language is one of these names.
 */
package com.ralrebex.common.lang;

public class L {

	public enum Ln {
		EN, DE
	}

}
