/*
 * Passes tag, message and throwable straight on to android.util.Log.
 */
package com.quanovik.gjj.utils;

/**
 * 日志输出，转交android.util.Log
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
