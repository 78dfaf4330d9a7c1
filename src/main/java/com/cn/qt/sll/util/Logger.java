/*
 * Four static wrappers over android.util.Log at error, info, debug and warn level. Each passes the
 * tag through unchanged.
 */
package com.cn.qt.sll.util;

import android.util.Log;

/**
 * 日志输出，msg 为 null 时输出 "null"（Log 不接受 null）。
 */
public class Logger {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
