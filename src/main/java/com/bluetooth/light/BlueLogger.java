/*
 * Collects named, timestamped log lines into shared static strings and prints each one to standard
 * output.
 */
package com.bluetooth.light;

public class BlueLogger {

	public static String fullLog = "";
	public static String log = "";
	public String logName = "";

	public void info(String str) {
		log = getTime() + ":  " + logName + ":  " + str;
		fullLog += "\n" + log;
		System.out.println(log);
	}

	/**
	 * For 125250 ms this gives 2:5.250, which is minutes within the hour with no padding.
	 */
	public static String getTime() {
		long l = System.currentTimeMillis();
		return l / 1000 / 60 % 60 + ":" + l / 1000 % 60 + "." + l % 1000;
	}

	public BlueLogger(String logName) {
		this.logName = logName;
	}
}
