/*
 * Robolectric tests of the clock. They read the hour, minute, optional AM/PM and date texts from
 * the theme's first child and compare them with DateFormat output taken at the same moment.
 * Switching the default time zone moves the wall clock without waiting. A TIME_TICK broadcast,
 * followed by an idle main looper, drives the update. The zone and the 24-hour flag are put back
 * after each test.
 */
package com.evrotia.goscreenlock.theme.marx.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.marx.util.ThemeConfig;

import locker.LockScreenStart;
import locker.LockerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeWidgetViewTest {

	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void awayFromMinuteEnd() throws InterruptedException {
		// The texts are compared with the time read again here, so no minute may end in between.
		int second = Calendar.getInstance().get(Calendar.SECOND);
		// After second 55 it sleeps into the next minute. At second 57, for example, it sleeps (61
		// - 57) * 1000 = 4000 ms and wakes at second 1.
		if (second > 55)
			Thread.sleep((61 - second) * 1000L);
	}

	@After
	public void restore() {
		// The default zone is JVM-wide, so without this a later test would start in GMT+05:45.
		TimeZone.setDefault(zone);
		ThemeConfig.is24HourFormat = false;
	}

	/** The hour, minute, AM/PM (when shown) and date texts of the host's clock. */
	private static String[] texts(LockerActivity host) {
		ViewGroup clock = (ViewGroup) host.theme.getChildAt(0);
		// The second child is a row holding the minute and, in 12-hour form, the AM/PM text, so
		// the array has 4 entries, or 3 in 24-hour form.
		ViewGroup minuteRow = (ViewGroup) clock.getChildAt(1);
		String[] texts = new String[minuteRow.getChildCount() + 2];
		texts[0] = ((TextView) clock.getChildAt(0)).getText().toString();
		for (int i = 0; i < minuteRow.getChildCount(); ++i)
			texts[i + 1] = ((TextView) minuteRow.getChildAt(i)).getText().toString();
		texts[texts.length - 1] = ((TextView) clock.getChildAt(2)).getText().toString();
		return texts;
	}

	private static String now(String pattern) {
		return DateFormat.format(pattern, System.currentTimeMillis()).toString();
	}

	private static String[] expected(String hour) {
		// The date is the weekday in upper case, a newline, then month and day with two digits
		// each, separated by "/".
		String date = now("E").toUpperCase(Locale.getDefault()) + "\n" + now("MM") + "/" + now("dd");
		// The order matches texts(): hour, minute, AM/PM only in 12-hour form, then date.
		return ThemeConfig.is24HourFormat ? new String[] { now(hour), now("mm"), date }
				: new String[] { now(hour), now("mm"), now("a"), date };
	}

	/** Moves the wall clock by 5 h 45 min and broadcasts a time tick. */
	private static void moveClockAndTick() {
		// Adding 5 h 45 min always changes the minute, since minute + 45 mod 60 never equals
		// minute. It also changes the hour, by 5 or 6.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:45"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActivityController<LockerActivity> launch() {
		// Every launch starts from GMT, so the move to GMT+05:45 is always a real change.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		return LockScreenStart.launch(false);
	}

	@Test
	public void clockShowsTheTimeAndFollowsTicks() {
		LockerActivity host = launch().get();
		// "hh" is the 12-hour form, and the AM/PM text is shown alongside it.
		assertArrayEquals(expected("hh"), texts(host));

		moveClockAndTick();

		assertArrayEquals(expected("hh"), texts(host));
	}

	@Test
	public void twentyFourHourFormAndNoTicksAfterStop() {
		ThemeConfig.is24HourFormat = true;
		ActivityController<LockerActivity> controller = launch();
		String[] shown = texts(controller.get());
		// "kk" is a 24-hour form, with no AM/PM entry.
		assertArrayEquals(expected("kk"), shown);

		// After pause and stop, the tick below must leave the texts unchanged.
		controller.pause().stop();
		moveClockAndTick();

		assertArrayEquals(shown, texts(controller.get()));
		// This shows the equality above is not trivial: under GMT+05:45 the expected minute
		// differs from the one shown.
		assertNotEquals(expected("kk")[1], shown[1]);
	}
}
