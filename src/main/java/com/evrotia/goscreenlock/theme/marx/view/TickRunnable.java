/*
 * Runnable that, when run, refreshes the texts of the view held by the given receiver.
 */
package com.evrotia.goscreenlock.theme.marx.view;

final class TickRunnable implements Runnable {

	final TimeTickReceiver clockReceiver;

	TickRunnable(TimeTickReceiver receiver) {
		clockReceiver = receiver;
	}

	@Override
	public void run() {
		clockReceiver.view.refreshTexts();
	}
}
