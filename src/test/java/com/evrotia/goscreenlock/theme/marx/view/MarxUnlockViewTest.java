/*
 * Robolectric tests that launch the test host with the theme and check it through touch input and
 * drawn pixels. They cover four things: the picture and ring are drawn, a drag from the menu
 * centre to an icon ends in that icon's action, entering an icon vibrates once, and in preview the
 * unlock button ends the host only on its second tap. Each touch goes through the decor view and
 * then idles the main looper, so posted work and the theme's broadcasts finish before any
 * assertion.
 */
package com.evrotia.goscreenlock.theme.marx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static locker.LockScreenStart.launch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.marx.util.ThemeConfig;

import locker.LockScreenStart;
import locker.LockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MarxUnlockViewTest {

	// Points of the 1080 x 1920 screen: the menu centre, its three icons at radius 270 and the
	// unlock button.
	private static final float CX = 561, CY = 722;
	/**
	 * The icons sit at 180, 240 and 120 degrees. For example, 270 * cos 240° = -135 and 270 * sin
	 * 240° = -233.8, so icon 1 is up and left of the centre and icon 2 down and left.
	 */
	private static final float[][] ICONS = { { CX - 270, CY },
			{ CX - 135, CY - 233.8F }, { CX - 135, CY + 233.8F } };
	/**
	 * Taps land here; colour checks sample the pixel 25 above it, at (600, 125).
	 */
	private static final float UNLOCK_X = 600, UNLOCK_Y = 150;

	/** Sends one touch event through the host's window, as a finger would. */
	private static boolean touch(LockerActivity host, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, and metaState is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// The return value tells whether any view took the event; a press outside the centre
		// circle depends on this being false.
		boolean taken = host.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		// Without idling, the theme's broadcast would not reach the host's receiver, and
		// isFinishing would still be false when checked.
		shadowOf(Looper.getMainLooper()).idle();
		return taken;
	}

	/**
	 * Every drag presses on the menu centre, moves in one step to the target and ends there with
	 * lastAction: UP to act, CANCEL to abort.
	 */
	private static void drag(LockerActivity host, float x, float y, int lastAction) {
		touch(host, MotionEvent.ACTION_DOWN, CX, CY);
		touch(host, MotionEvent.ACTION_MOVE, x, y);
		touch(host, lastAction, x, y);
	}

	private static void tap(LockerActivity host, float x, float y) {
		touch(host, MotionEvent.ACTION_DOWN, x, y);
		touch(host, MotionEvent.ACTION_UP, x, y);
	}

	private static Bitmap screen(LockerActivity host) {
		return LockScreenStart.frame(host.getWindow().getDecorView());
	}

	/**
	 * Checks 360 points, one per degree, on the circle of radius 418 around the menu centre, and
	 * counts those that are exactly 0xFFFFDA85. More than 300 hits counts as a drawn ring, which
	 * allows other drawing over a few points. The pixel at the right edge, x 1079, on the centre
	 * row must also be exactly 0xFF6D4C41.
	 */
	private static boolean pictureAndRingsShow(View view) {
		Bitmap frame = LockScreenStart.frame(view);
		int ring = 0;
		for (int a = 0; a < 360; ++a) {
			double r = Math.toRadians(a);
			if (frame.getPixel((int) (CX + 418 * Math.cos(r)), (int) (CY + 418 * Math.sin(r))) == 0xFFFFDA85)
				ring++;
		}
		return frame.getPixel(1079, (int) CY) == 0xFF6D4C41 && ring > 300;
	}

	@Test
	public void startDrawsPictureRingsAndClock() {
		LockerActivity host = launch(false).get();

		assertTrue(pictureAndRingsShow(host.getWindow().getDecorView()));
		// The clock is the theme's first child, and the clock's first child is the hour text.
		TimeWidgetView clock = (TimeWidgetView) host.theme.getChildAt(0);
		assertFalse(((TextView) clock.getChildAt(0)).getText().toString().isEmpty());
	}

	@Test
	public void drawAfterDestroyLoadsBitmapsAgain() {
		ActivityController<LockerActivity> controller = launch(false);
		LockerActivity host = controller.get();
		// One frame is drawn before the lifecycle ends, so the check below is of a draw that
		// follows both an earlier draw and onDestroy.
		LockScreenStart.frame(host.theme);

		// The host passes onPause, onStop and onDestroy on to the theme before its own steps.
		controller.pause().stop().destroy();

		assertTrue(pictureAndRingsShow(host.theme));
	}

	/** Drags from the centre onto the icon and lifts; returns what the host started. */
	private static Intent dragToIcon(int i) {
		// Each call launches a new host, because the last one has finished.
		LockerActivity host = launch(false).get();
		drag(host, ICONS[i][0], ICONS[i][1], MotionEvent.ACTION_UP);
		assertTrue(host.isFinishing());
		// Null means nothing was started, which is what the host does for any type other than
		// "phone" and "sms".
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void dragToEachIconEndsInItsAction() {
		// Icon 0 starts nothing, icon 1 starts the dialer, and icon 2 starts the messaging app.
		assertNull(dragToIcon(0));
		assertEquals(Intent.ACTION_DIAL, dragToIcon(1).getAction());
		// makeMainSelectorActivity puts the category on the selector intent, not on the outer one.
		assertTrue(dragToIcon(2).getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
	}

	@Test
	public void onlyLiftOnAnIconActsAndEnteringVibratesOnce() {
		LockerActivity host = launch(false).get();
		Vibrator vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);

		// Lifting between the icons, or a cancel on one, sends nothing.
		drag(host, CX, CY + 400, MotionEvent.ACTION_UP);
		drag(host, ICONS[0][0], ICONS[0][1], MotionEvent.ACTION_CANCEL);
		assertFalse(host.isFinishing());
		// A press outside the centre circle is not taken.
		assertFalse(touch(host, MotionEvent.ACTION_DOWN, CX + 200, CY));

		// Entering an icon vibrates; moving inside it does not again.
		touch(host, MotionEvent.ACTION_DOWN, CX, CY);
		// The press above starts a new gesture at the centre; this move enters icon 1.
		touch(host, MotionEvent.ACTION_MOVE, ICONS[1][0], ICONS[1][1]);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Cancelling clears the vibrating state, so the next check sees only a vibration that the
		// next move would start.
		vibrator.cancel();
		// A 10 px move stays inside icon 1 and is not a new entry.
		touch(host, MotionEvent.ACTION_MOVE, ICONS[1][0] + 10, ICONS[1][1]);
		assertFalse(shadowOf(vibrator).isVibrating());

		// Without haptics, entering another icon stays still.
		ThemeConfig.hapticEnabled = false;
		// The flag is static and shared with later tests, so finally restores it even if the
		// assertion fails.
		try {
			// Still the same gesture: the move goes straight from icon 1 into icon 2.
			touch(host, MotionEvent.ACTION_MOVE, ICONS[2][0], ICONS[2][1]);
			assertFalse(shadowOf(vibrator).isVibrating());
		} finally {
			ThemeConfig.hapticEnabled = true;
		}
	}

	@Test
	public void previewEndsOnTheSecondTapOfTheUnlockButton() {
		LockerActivity host = launch(true).get();
		// In preview, the pixel 25 above the tap point is exactly 0xFFC62828.
		assertEquals(0xFFC62828, screen(host).getPixel((int) UNLOCK_X, (int) UNLOCK_Y - 25));

		// One tap leaves the host running.
		tap(host, UNLOCK_X, UNLOCK_Y);
		assertFalse(host.isFinishing());

		// The second tap sends the broadcast, and the host finishes on any type.
		tap(host, UNLOCK_X, UNLOCK_Y);
		assertTrue(host.isFinishing());
	}

	@Test
	public void unlockButtonHiddenOutsidePreviewAndRearmedOnResume() {
		// Without preview, or with param 0, the button is hidden and taps there do nothing.
		LockerActivity host = launch(false).get();
		// The same monitor message the host sends for a preview, but with param 0 instead of 1.
		Bundle zero = new Bundle();
		zero.putString("type", "themepreview");
		zero.putInt("param", 0);
		host.theme.onMonitor(zero);
		// The pixel where the button shows in preview is plain black here.
		assertEquals(0xFF000000, screen(host).getPixel((int) UNLOCK_X, (int) UNLOCK_Y - 25));
		tap(host, UNLOCK_X, UNLOCK_Y);
		tap(host, UNLOCK_X, UNLOCK_Y);
		assertFalse(host.isFinishing());

		// After onResume one tap is again not enough.
		ActivityController<LockerActivity> preview = launch(true);
		tap(preview.get(), UNLOCK_X, UNLOCK_Y);
		// Pausing and resuming runs the theme's onPause and onResume between the two taps.
		preview.pause().resume();
		tap(preview.get(), UNLOCK_X, UNLOCK_Y);
		// Had the first tap still counted, this tap would have finished the host.
		assertFalse(preview.get().isFinishing());
	}
}
