package logging;

/**
 * Logging with log categories support.
 */
public abstract class Log2 {

	/** Log categories. */
	public enum LogCategory {

		FCM(1),
		SCHEDULE_MANAGER(1),
		WS_API_SESSION_CALLS(1),
		ANALYTICS(1),
		ANALYTICS_ADVANCED(2),
		PENDO_SDK(2),
		WS_API_CALLS(2),
		CHAT_BASIC(1),
		CHAT_ADVANCED(2),
		WEBVIEW(1),
		MISC(1),
		;

		final int level;

		LogCategory(int level) {
			this.level = level;
		}
	}

	/**
	 * Records of categories with a level above this value are not printed,
	 * except error records while this value is not 0.
	 */
	public static int minLevel = 0;

	public interface LogListener {
		void onRecord(LogRecord logRecord);
	}

	public static final class LogRecord {
		public final LogCategory category;
		public final long timestamp;
		public final String message;
		public final boolean toStderr;

		LogRecord(LogCategory category, long timestamp, String message, boolean toStderr) {
			this.category = category;
			this.timestamp = timestamp;
			this.message = message;
			this.toStderr = toStderr;
		}
	}

	/** Does the actual printing of a record. */
	public interface LogPrinter {
		void print(LogRecord logRecord);
	}

	/** Default printer writes to System.out, or to System.err for error records. */
	public static LogPrinter printer = new LogPrinter() {

		@Override
		public void print(LogRecord logRecord) {
			if (logRecord.toStderr) {
				System.err.println(logRecord.message);
			} else {
				System.out.println(logRecord.message);
			}
		}
	};

	public static LogListener listener = null;

	public static void log(LogCategory category, String msg) {
		log(category, msg, false);
	}

	public static void log(LogCategory category, String msg, boolean toStderr) {
		LogRecord logRecord = new LogRecord(category, System.currentTimeMillis(), msg, toStderr);
		// The listener gets every record, before the level filter.
		if (listener != null) {
			listener.onRecord(logRecord);
		}
		// Prints when the level is at most minLevel, or for stderr records once minLevel is not 0.
		// Example: minLevel 1 prints FCM but CHAT_ADVANCED only with toStderr; the default 0
		// prints nothing, since every level is at least 1.
		if (category.level > minLevel && (!toStderr || minLevel == 0)) {
			return;
		}
		printer.print(logRecord);
	}
}
