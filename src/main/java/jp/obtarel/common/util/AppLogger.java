/*
 * Writes to the Android log under one static tag, and only when AppContext.debug is set. Every
 * public method ends in the three-argument log, which appends the calling code's class, method,
 * file and line. The format variants run String.format only after the debug check, so disabled
 * logging skips the formatting cost.
 */
package jp.obtarel.common.util;

import android.util.Log;

import jp.obtarel.common.AppContext;

public class AppLogger
{
	/**
	 * Shared by all callers; setTag changes it for every later message.
	 */
	private static String tag = "app";

	public static void setTag(String tag_)
	{
		tag = tag_;
	}

	public static boolean isDebugEnabled()
	{
		return AppContext.debug;
	}

	public static void verboseFormat(String format, Object... args)
	{
		if (AppContext.debug)
			log(Log.VERBOSE, String.format(format, args));
	}

	public static void debug(String msg)
	{
		if (AppContext.debug)
			log(Log.DEBUG, msg);
	}

	public static void debugFormat(String format, Object... args)
	{
		if (AppContext.debug)
			log(Log.DEBUG, String.format(format, args));
	}

	public static void info(String msg)
	{
		if (AppContext.debug)
			log(Log.INFO, msg);
	}

	public static void infoFormat(String format, Object... args)
	{
		if (AppContext.debug)
			log(Log.INFO, String.format(format, args));
	}

	public static void warn(String msg)
	{
		if (AppContext.debug)
			log(Log.WARN, msg);
	}

	public static void error(String msg)
	{
		if (AppContext.debug)
			log(Log.ERROR, msg);
	}

	public static void error(Throwable e)
	{
		logError("", e);
	}

	public static void error(String msg, Throwable e)
	{
		logError(msg, e);
	}

	private static void logError(String msg, Throwable e)
	{
		if (AppContext.debug)
			log(Log.ERROR, msg, e);
	}

	public static void errorFormat(String format, Object... args)
	{
		if (AppContext.debug)
			log(Log.ERROR, String.format(format, args));
	}

	private static void log(int priority, String msg)
	{
		log(priority, msg, null);
	}

	private static void log(int priority, String msg, Throwable tr)
	{
		msg = msg + callerLocation();
		// Priorities other than these five cases fall through and are dropped. Only WARN and ERROR
		// pass the Throwable on.
		switch (priority) {
		case Log.VERBOSE:
			Log.v(tag, msg);
			break;
		case Log.DEBUG:
			Log.d(tag, msg);
			break;
		case Log.INFO:
			Log.i(tag, msg);
			break;
		case Log.WARN:
			Log.w(tag, msg, tr);
			break;
		case Log.ERROR:
			Log.e(tag, msg, tr);
			break;
		}
	}

	private static String callerLocation()
	{
		// Index 7 points at the caller only because every public method reaches the three-argument
		// log through exactly one private step, which keeps the stack depth equal on all paths.
		// Adding or removing a wrapper makes this report the wrong frame.
		StackTraceElement s = stackTraceElementAt(7);
		return String.format("\n-- at %s.%s(%s)\n", s.getClassName(),
				s.getMethodName(), s.getFileName() + ":" + s.getLineNumber());
	}

	private static StackTraceElement stackTraceElementAt(int idx)
	{
		StackTraceElement stack[] = Thread.currentThread().getStackTrace();
		return stack[idx];
	}
}
