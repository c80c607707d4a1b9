/*
 * A counter shared by the whole process; changeSessionCount adds any signed change atomically from
 * any thread, and getSessionCount reads the current total.
 */
package com.ralrebex.application.system;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the sessions now open.
 */
public class LicenseState {

	private static final AtomicInteger sessionCount = new AtomicInteger();

	public static int getSessionCount() {
		return sessionCount.get();
	}

	public static void changeSessionCount(int change) {
		sessionCount.addAndGet(change);
	}

}
