/*
 * Formats messages and passes them to each planted LogTree under that tree's own tag. The static
 * block plants the logcat tree before any call can log.
 */
package com.zennora.data.open;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's log. Lines go to every planted tree (a LogcatTree by default). debug, info and print
 * lines are written only in debug mode, at INFO.
 */
public class Logger {

	public abstract static class LogTree {
		protected abstract void log(int priority, String tag, String message, Throwable t);

		public String getTag() {
			return "WKData";
		}
	}

	/**
	 * Static and volatile, so a change made on any thread is seen by every later call.
	 */
	static volatile boolean debugEnabled;
	private static final List<LogTree> trees = new CopyOnWriteArrayList<>();

	static {
		plant(new LogcatTree());
	}

	public static void plant(LogTree tree) {
		trees.add(tree);
	}

	private static void emit(int priority, String message, Throwable t) {
		if (t != null) {
			// The stack trace is appended to the message and the Throwable is also passed, so a
			// tree can use either one.
			message = message + "\n" + Log.getStackTraceString(t);
		}
		for (LogTree tree : trees) {
			tree.log(priority, tree.getTag(), message, t);
		}
	}

	public static void debug(String format, Object... args) {
		if (debugEnabled) {
			// String.format runs only when debug is enabled, so disabled calls skip formatting
			// entirely.
			emit(Log.INFO, String.format(format, args), null);
		}
	}

	public static void info(String message) {
		if (debugEnabled) {
			emit(Log.INFO, message, null);
		}
	}

	public static void print(String tag, String message) {
		if (debugEnabled) {
			emit(Log.INFO, tag + ": " + message, null);
		}
	}

	/**
	 * w and error ignore debugEnabled, so warnings and errors are always emitted.
	 */
	public static void w(String tag, String message) {
		emit(Log.WARN, tag + ": " + message, null);
	}

	public static void error(Throwable t) {
		emit(Log.ERROR, String.valueOf(t), t);
	}

	public static void e(Throwable t) {
		error(t);
	}

	public static void log(Throwable t) {
		error(t);
	}

	public static void logException(Throwable t) {
		error(t);
	}
}
