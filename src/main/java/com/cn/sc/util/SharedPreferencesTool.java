/*
 * Each getInstance call builds a new wrapper with its own Editor over the named private
 * preferences file. Puts are buffered in that Editor and reach storage only when commit is called
 * on the same instance.
 */
package com.cn.sc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对 SharedPreferences 及其 Editor 的简单封装：put 之后 commit 保存。
 */
public class SharedPreferencesTool {

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	private SharedPreferencesTool(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Created once and reused, so several puts are saved by one commit. Reads through
		// preferences do not see puts that are not yet committed.
		editor = preferences.edit();
	}

	public static SharedPreferencesTool getInstance(Context context, String name) {
		return new SharedPreferencesTool(context, name);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public boolean commit() {
		return editor.commit();
	}
}
