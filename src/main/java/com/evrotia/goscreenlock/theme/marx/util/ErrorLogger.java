/*
 * Writes an exception's text and stack trace to the Android error log under one fixed tag.
 */
package com.evrotia.goscreenlock.theme.marx.util;

import android.util.Log;

public final class ErrorLogger {

	private static final String TAG = "Marx";

	public static void log(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	private ErrorLogger() {
	}
}
