/*
 * Small helpers a theme uses with its surroundings: the current time as text, a short vibration,
 * and a broadcast that asks the host to act. The broadcast carries only a "type" extra, and only
 * receivers registered for ACTION get it. The test host finishes on every such broadcast and also
 * starts a dialer for "phone" or a messaging app for "sms".
 */
package com.evrotia.goscreenlock.theme.marx.util;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.format.DateFormat;

public final class TextResolver {

	/**
	 * 主题请求宿主执行动作的广播，动作类型放在 "type" 里
	 */
	public static final String ACTION = "com.evrotia.goscreenlock.theme.marx.ACTION";

	private static final long VIBRATE_MILLIS = 30L;

	/**
	 * 按 android DateFormat 的格式返回当前时间
	 */
	public static String formatTime(String pattern, Context context) {
		// The pattern is applied to the current time in the default time zone: at 14:05, "hh"
		// gives "02" and "mm" gives "05".
		return DateFormat.format(pattern, System.currentTimeMillis()).toString();
	}

	/**
	 * 触感反馈：短振动
	 */
	public static void performAction(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(VIBRATE_MILLIS);
	}

	/**
	 * 通知宿主执行动作：null 解锁，"phone"、"sms"、"themepreview"
	 */
	public static void performAction(Context context, String type) {
		// A null type is sent as a null "type" extra; the test host starts nothing for it and only
		// finishes.
		context.sendBroadcast(new Intent(ACTION).putExtra("type", type));
	}

	private TextResolver() {
	}
}
