/*
 * One process-wide map created eagerly. put replaces any earlier value under the same key, and get
 * returns null for an unknown key.
 */
package com.cn.qt.sll.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内共享的键值存储（单例）。
 */
public class AppContext {

	private static final AppContext instance = new AppContext();

	private Map<String, Object> map = new HashMap<String, Object>();

	private AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}
}
