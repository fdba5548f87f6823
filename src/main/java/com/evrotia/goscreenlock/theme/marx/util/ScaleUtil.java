/*
 * Reads the system display metrics once, when the class loads, and keeps the screen size, density
 * and the ratios of the screen to the design size as constants that later display changes do not
 * update.
 */
package com.evrotia.goscreenlock.theme.marx.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，以 1080 x 1920 的设计稿为基准的缩放比例
 */
public final class ScaleUtil {

	private static final DisplayMetrics METRICS = Resources.getSystem()
			.getDisplayMetrics();

	public static final int screenWidth = METRICS.widthPixels;

	public static final int screenHeight = METRICS.heightPixels;

	public static final float density = METRICS.density;

	/**
	 * A 720-pixel-wide screen gives 720 / 1080 = 0.667; on the 1080 x 1920 test screen both ratios
	 * are 1.
	 */
	public static final float scale = screenWidth / 1080F;

	public static final float scaleY = screenHeight / 1920F;

	private ScaleUtil() {
	}
}
