/*
 * Sends app logs through one LogPrinter tagged "ochat" and prefixes each printed message with the
 * calling file, line and method. The level is fixed at Log.ERROR and is not changed here, so only
 * logError output reaches logcat. logVerbose and logDebug stop at the level check.
 */
package com.belrovex.ochat.share;

import android.util.Log;

public final class Logger {
	private static LogPrinter logger = new LogPrinter("ochat");
	
	public static void logVerbose(String message) {
		logger.verbose(message);
	}
	
	public static void logDebug(String message) {
		logger.debug(message);
	}
	
	public static void logError(String message) {
		logger.error(message);
	}
	
	private static final class LogPrinter {
		private String tag = null;
		private int level = Log.ERROR;
		
		public LogPrinter(String tag) {
			this.tag = tag;
		}
		
		// use StackTraceElement[5]
		private static String prefixCallerInfo(String message) {
			try {
				// Index 5 depends on the fixed chain of Logger method, LogPrinter method and this
				// method, plus the frames of getStackTrace itself; calling this from another depth
				// reports a different frame, and an index past the end leaves the message
				// unprefixed.
				StackTraceElement sourceLocation = Thread.currentThread().getStackTrace()[5];
				message = String.format("[%s:%d %s] %s", sourceLocation.getFileName(), sourceLocation.getLineNumber(), sourceLocation.getMethodName(), message);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return message;
		}
		
		public final void verbose(String message) {
			if (Log.VERBOSE >= level) {
				message = prefixCallerInfo(message);
				Log.v(tag, message);
			}
		}
		
		public final void debug(String message) {
			if (Log.DEBUG >= level) {
				message = prefixCallerInfo(message);
				Log.d(tag, message);
			}
		}
		
		public final void error(String message) {
			if (Log.ERROR >= level) {
				message = prefixCallerInfo(message);
				Log.e(tag, message);
			}
		}
	}
}
