package com.ralrebex.common.log;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging over java.util.logging; the arguments are appended to the message, and a throwable as
 * last argument is logged with its stack trace.
 */
public class Log {

	private static final Logger LOGGER = Logger.getLogger("com.ralrebex");

	public static void error(String message, Object... args) {
		log(Level.SEVERE, message, args);
	}

	public static void warning(String message, Object... args) {
		log(Level.WARNING, message, args);
	}

	/**
	 * Logs only when the system property ralrebex.log.&lt;category&gt; is true.
	 */
	public static void infoConditional(String category, String message, Object... args) {
		if (Boolean.getBoolean("ralrebex.log." + category)) {
			log(Level.INFO, message, args);
		}
	}

	private static void log(Level level, String message, Object... args) {
		Object last = args.length > 0 ? args[args.length - 1] : null;
		LOGGER.log(level, message + " " + Arrays.toString(args), last instanceof Throwable ? (Throwable) last : null);
	}

}
