/*
 * Builds a vertical lock-screen clock with three parts: a large hour line, a row holding the
 * minutes and, in 12-hour mode, an AM/PM label, and a weekday/date block. All parts share one font
 * loaded from assets. onResume fills the texts at once. onShow registers a TimeTickReceiver for
 * ACTION_TIME_TICK, and onStop unregisters it. refreshTexts rebuilds every label from
 * TextResolver.formatTime. The other lifecycle and weather callbacks do nothing.
 */
package com.evrotia.goscreenlock.theme.marx.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.marx.util.ErrorLogger;
import com.evrotia.goscreenlock.theme.marx.util.LockScreenListener;
import com.evrotia.goscreenlock.theme.marx.util.ScaleUtil;
import com.evrotia.goscreenlock.theme.marx.util.TextResolver;
import com.evrotia.goscreenlock.theme.marx.util.ThemeConfig;

import java.util.Locale;

public final class TimeWidgetView extends LinearLayout
		implements
			LockScreenListener {

	/**
	 * Static, so every instance shares it; it is loaded from assets on the first construction
	 * only.
	 */
	private static Typeface font = null;
	/**
	 * Each TextView gets this padding on all sides, and negative margins of the same size offset
	 * it in the layout; at density 2 this is 100 px.
	 */
	private int padding = (int) (50 * ScaleUtil.density);

	/**
	 * Created on the constructing thread and package-visible so other classes in this package can
	 * post to it.
	 */
	Handler handler = new Handler();
	private BroadcastReceiver timeTickReceiver = null;// 时间刷新广播接收器

	private TextView hourView;
	private TextView minuteView;
	private TextView amPmView;
	private TextView dateView;

	public TimeWidgetView(Context context) {
		super(context);

		setOrientation(VERTICAL);
		setGravity(Gravity.LEFT);

		if (font == null)
			font = Typeface.createFromAsset(getContext().getAssets(),
					"font/tt0248m.ttf");

		// 小时
		hourView = new TextView(getContext());
		hourView.setTypeface(font);
		// Size is in raw pixels scaled by density, for example 160 * 2 = 320 px at density 2.
		hourView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 160 * ScaleUtil.density);
		hourView.setTextColor(0xfffa8d00);
		hourView.setPadding(padding, padding, padding, padding);
		hourView.setIncludeFontPadding(false);
		hourView.setSingleLine();
		LinearLayout.LayoutParams hourViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Cancels the hour view's bottom padding so the minute row sits directly beneath the
		// digits.
		hourViewParams.bottomMargin = -padding;
		addView(hourView, hourViewParams);

		LinearLayout minuteContainer = new LinearLayout(getContext());
		minuteContainer.setOrientation(HORIZONTAL);
		minuteContainer.setGravity(Gravity.BOTTOM);
		LayoutParams minuteContainerParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// At density 2 with padding 100, the top margin is -60 - 100 = -160 and the bottom margin
		// is -20 - 100 = -120, so the row overlaps its neighbours.
		minuteContainerParams.topMargin = (int) (-30 * ScaleUtil.density) - padding;
		minuteContainerParams.bottomMargin = (int) (-10 * ScaleUtil.density)
				- padding;
		addView(minuteContainer, minuteContainerParams);

		// 分钟
		minuteView = new TextView(getContext());
		minuteView.setTypeface(font);
		minuteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 108 * ScaleUtil.density);
		minuteView.setTextColor(0xfff4c149);
		minuteView.setPadding(padding, padding, padding, padding);
		minuteView.setIncludeFontPadding(false);
		minuteView.setSingleLine();
		LayoutParams minuteParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		minuteParams.rightMargin = -padding;
		minuteContainer.addView(minuteView, minuteParams);

		// AM/PM
		if (!ThemeConfig.is24HourFormat) {
			amPmView = new TextView(getContext());
			amPmView.setTypeface(font);
			amPmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.density * 36);
			amPmView.setTextColor(0xfff4c149);
			amPmView.setPadding(padding, padding, padding, padding);
			amPmView.setSingleLine();
			LayoutParams amPmParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			amPmParams.leftMargin = -padding;
			minuteContainer.addView(amPmView, amPmParams);
		}

		// 星期
		dateView = new TextView(getContext());
		dateView.setTypeface(font);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.density * 36);
		dateView.setTextColor(0xfffce6a5);
		dateView.setPadding(padding, padding, padding, padding);
		dateView.setIncludeFontPadding(false);
		LinearLayout.LayoutParams dateViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dateViewParams.topMargin = -padding;
		addView(dateView, dateViewParams);

		// One receiver is kept for the view's lifetime and reused across every onShow/onStop pair.
		timeTickReceiver = new TimeTickReceiver(this);
	}

	@Override
	public void onStart(Bundle bundle) {
	}

	@Override
	public void onResume() {
		refreshTexts();
	}

	@Override
	public void onShow() {
		final IntentFilter timeTickFilter = new IntentFilter();
		timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
		// Each onShow registers again, so every call must be matched by one onStop.
		getContext().registerReceiver(timeTickReceiver, timeTickFilter);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
		// This only checks that the receiver exists; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered, so onShow must come first.
		if (timeTickReceiver != null) {
			getContext().unregisterReceiver(timeTickReceiver);
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	@Override
	public void updateWeatherInfos(Bundle weatherInfo) {
	}

	/**
	 * Called from onResume and by TickRunnable. Each label sits in its own try block, so one
	 * failed format still lets the other labels update.
	 */
	void refreshTexts() {
		if (hourView != null) {
			try {
				// The pattern passed here depends on ThemeConfig.is24HourFormat, matching whether
				// the AM/PM view was created.
				hourView.setText(TextResolver.formatTime(ThemeConfig.is24HourFormat ? "kk"
						: "hh", getContext()));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		if (minuteView != null) {
			try {
				minuteView.setText(TextResolver.formatTime("mm", getContext()));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		if (amPmView != null) {
			try {
				amPmView.setText(TextResolver.formatTime("a", getContext()));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		if (dateView != null) {
			try {
				// Builds two lines: the weekday, upper-cased in the default locale, then the month
				// and day joined by a slash.
				dateView.setText(new StringBuilder()
						.append(TextResolver.formatTime("E", getContext()).toUpperCase(Locale.getDefault()))
						.append("\n")
						.append(TextResolver.formatTime("MM", getContext()))
						.append("/")
						.append(TextResolver.formatTime("dd", getContext()))
						.toString());
			} catch (Exception e) {
			}
		}
	}

}
