/*
 * Shows a new Toast with the given text for the system's long or short duration on each call.
 */
package com.cn.sc.util;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

	public static void showLongMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showShortMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
