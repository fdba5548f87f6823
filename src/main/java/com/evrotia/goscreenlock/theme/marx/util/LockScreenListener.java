/*
 * Callbacks a lock-screen host makes into a theme: lifecycle steps, monitor bundles keyed by
 * "type", weather data and being shown.
 */
package com.evrotia.goscreenlock.theme.marx.util;

import android.os.Bundle;

/**
 * 锁屏宿主调用主题的生命周期接口
 */
public interface LockScreenListener {

	void onStart(Bundle bundle);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onMonitor(Bundle bundle);

	void updateWeatherInfos(Bundle weatherInfo);

	void onShow();
}
