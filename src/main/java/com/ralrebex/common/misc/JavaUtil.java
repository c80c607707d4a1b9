package com.ralrebex.common.misc;

public class JavaUtil {

	/**
	 * True when the throwable's class has the given simple name, for exception classes that are
	 * not known at compile time; false for null.
	 */
	public static boolean isUnknownException(Throwable throwable, String simpleClassName) {
		return throwable != null && throwable.getClass().getSimpleName().equals(simpleClassName);
	}

}
