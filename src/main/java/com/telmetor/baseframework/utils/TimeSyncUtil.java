/*
 * Estimates the current server time by taking the local clock time elapsed since a reference point
 * and adding it to the server time recorded at that point, then returns it as milliseconds or as
 * formatted text.
 */
package com.telmetor.baseframework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSyncUtil {

	/**
	 * Both fields start at the same clock reading when the class loads, so the estimate equals the
	 * local clock until updateServerTime and updateLocalTime record a matched pair.
	 */
	public static long SERVER_TIME = System.currentTimeMillis();
	public static long LOCAL_TIME = System.currentTimeMillis();

	/**
	 * 获取当前时间
	 */
	public static String getCurTimeStr() {
		// With LOCAL_TIME 1000, SERVER_TIME 5000 and a local clock of 1600, this gives 1600 - 1000
		// + 5000 = 5600.
		Date time = new Date(System.currentTimeMillis() - LOCAL_TIME + SERVER_TIME);
		return DateUtil.formatTimestamp(time);
	}

	/**
	 * 当前的服务器时间
	 */
	public static long getCurrentTimeLong() {
		long currentTime = System.currentTimeMillis() - LOCAL_TIME + SERVER_TIME;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(currentTime);
		Utils.Log(Utils.LogType.INFO,"current time is : " + sdf.format(dt));
		return currentTime;
	}

	/**
	 * 当前的服务器时间
	 */
	public static String getCurrentTimeStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTime = System.currentTimeMillis() - LOCAL_TIME + SERVER_TIME;
		Date dt = new Date(currentTime);
		return sdf.format(dt);
	}

	/**
	 * 更新本地时间
	 */
	public static void updateLocalTime(long time) {
		LOCAL_TIME = time;
	}

	/**
	 * 更新服务器时间
	 */
	public static long updateServerTime(long time) {
		SERVER_TIME = time;
		return SERVER_TIME;
	}
}
