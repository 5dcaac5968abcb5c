/*
 * Counts each event id in memory and logs the running total; counts last only for the life of the
 * process.
 */
package com.ixvavel.sixninexiu.common.statistics;

import com.ixvavel.sixninexiu.common.util.NSLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件统计：按事件编号计数并写日志（模块不接入统计平台）。
 */
public class StatisticsUtil {

	private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();

	public static void onEvent(String eventId) {
		int count;
		// The lock keeps concurrent callers from losing an increment. A null id is counted like
		// any other key.
		synchronized (COUNTS) {
			Integer old = COUNTS.get(eventId);
			count = old == null ? 1 : old + 1;
			COUNTS.put(eventId, count);
		}
		NSLog.i("StatisticsUtil", "event " + eventId + " x" + count);
	}
}
