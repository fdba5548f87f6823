/*
 * Mutable static switches shared across the whole process. Tests that change hapticEnabled or
 * is24HourFormat put them back afterwards, because the values outlive each test.
 */
package com.evrotia.goscreenlock.theme.marx.util;

/**
 * 主题设置和解锁按钮状态
 */
public final class ThemeConfig {

	public static boolean showTimeWidget = true;

	public static boolean redrawEnabled = true;

	public static boolean hapticEnabled = true;

	public static boolean is24HourFormat = false;

	/**
	 * 预览时显示解锁按钮
	 */
	public static boolean unlockVisible = false;

	/**
	 * 解锁按钮已被点击一次
	 */
	public static boolean unlockTapped = false;

	private ThemeConfig() {
	}
}
