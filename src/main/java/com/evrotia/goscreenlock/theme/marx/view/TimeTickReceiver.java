/*
 * Turns each broadcast it receives into a TickRunnable, built with this receiver, and posts it to
 * the handler of the TimeWidgetView passed in. The runnable then runs on that handler's thread
 * after onReceive has returned.
 */
package com.evrotia.goscreenlock.theme.marx.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 时间刷新广播接收器，在 view 的 handler 上刷新文字
 */
final class TimeTickReceiver extends BroadcastReceiver {

	final TimeWidgetView view;

	TimeTickReceiver(TimeWidgetView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		view.handler.post(new TickRunnable(this));
	}
}
