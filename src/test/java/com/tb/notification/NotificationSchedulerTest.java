/*
 * Checks NotificationScheduler end to end. Alarms are scheduled, then fired through the shadow
 * AlarmManager so NotificationReceiver posts them. The test then reads the posted notifications
 * and their tap intents, and what clear and clearAll cancel. Each test starts MemoryMonitor as the
 * game's activity and a fresh scheduler that has already had init().
 */
package com.tb.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixsafen.NAME.R;
import com.tb.memorymonitor.MemoryMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest
{
	/**
	 * Taken once per test instance, so every alarm in a test is scheduled for the same moment.
	 */
	private final long now = System.currentTimeMillis();
	private NotificationScheduler scheduler;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void startGame()
	{
		MemoryMonitor game = Robolectric.setupActivity(MemoryMonitor.class);
		scheduler = new NotificationScheduler();
		scheduler.init();
		alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Fires the scheduled alarms as Android would; returns their repeat intervals. */
	private List<Long> fireAlarms()
	{
		List<Long> intervals = new ArrayList<Long>();
		for(ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			// A one-shot alarm reports interval 0.
			intervals.add(alarm.interval);
			alarms.fireAlarm(alarm);
		}
		// The fired alarms' receivers run only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		return intervals;
	}

	private List<Integer> scheduledNums()
	{
		List<Integer> nums = new ArrayList<Integer>();
		for(ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			// The alarms are expected to use request code 4000 plus the notification number; 4005,
			// for example, gives 5.
			nums.add(shadowOf(alarm.operation).getRequestCode() - 4000);
		}
		return nums;
	}

	private void assertStrings(Notification n, String status, String title, String content)
	{
		assertEquals(Arrays.asList(status, title, content), Arrays.asList(n.tickerText.toString(),
				n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT)));
	}

	@Test
	public void firedAlarmPostsNotificationThatOpensTheApp()
	{
		scheduler.createNotification(5, now, "status", "title", "content");
		fireAlarms();

		Notification n = notifications.getNotification(5);
		assertStrings(n, "status", "title", "content");
		assertEquals(R.drawable.ic_notif, n.getSmallIcon().getResId());
		// No vibrate was asked for and there is no custom sound, so only DEFAULT_SOUND is set.
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MemoryMonitor.class.getName(), tap.getComponent().getClassName());

		// The app opened from it publishes the alarm_id; opened otherwise, 999.
		assertEquals(999, NotificationUnityPlugin.currNum);
		// Relaunching with the tap intent, then init() on a new scheduler, publishes alarm_id 5.
		Robolectric.buildActivity(MemoryMonitor.class, tap).setup();
		new NotificationScheduler().init();
		assertEquals(5, NotificationUnityPlugin.currNum);
	}

	@Test
	public void defaultStringsAndStringIds()
	{
		scheduler.setDefaultStrings("s", "t", "c");
		scheduler.createRepeatingNotification(1, now, 60000);
		scheduler.createNotification("daily", now, "status", "title", "content");
		// Intervals come in scheduling order: 60000 ms for the repeating alarm, 0 for the
		// one-shot.
		assertEquals(Arrays.asList(60000L, 0L), fireAlarms());

		assertStrings(notifications.getNotification(1), "s", "t", "c");
		// A string id is posted under its hashCode.
		assertStrings(notifications.getNotification("daily".hashCode()), "status", "title", "content");
	}

	@Test
	public void vibrateAndCustomSoundRepeatingOrOnce()
	{
		scheduler.createNotification(2, "two", now, 60000, "s", "t", "c", true, "custom_sound");
		scheduler.createNotification(3, "three", now, 0, "s", "t", "c", false, "custom_sound");
		assertEquals(Arrays.asList(60000L, 0L), fireAlarms());

		Notification n = notifications.getNotification(2);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		// The URI is built from the app's package name and the raw resource name.
		assertEquals("android.resource://com.alderix.and.top_boat_racing/raw/custom_sound", n.sound.toString());
		// With vibrate off and a custom sound, neither default flag is set.
		assertEquals(0, notifications.getNotification(3).defaults);
	}

	@Test
	public void clearCancelsOnlyTheNumbersItCovers()
	{
		scheduler.createNotification(7, now, "s", "t", "c");
		// Firing 7 leaves a posted notification for clearAll to remove.
		fireAlarms();
		for(int num : new int[] {0, 1, 2, 5})
		{
			scheduler.createNotification(num, now + 60000);
		}
		// clear(2) cancels only alarm 2 and leaves 0, 1 and 5 scheduled.
		scheduler.clear(2);
		assertEquals(Arrays.asList(0, 1, 5), scheduledNums());

		// clearAll(2, true) is expected to cancel 0 and 1 and keep 5, and posted notification 7
		// must be gone afterwards.
		scheduler.clearAll(2, true);
		assertEquals(Arrays.asList(5), scheduledNums());
		assertNull(notifications.getNotification(7));
	}

	@Test
	public void startedAsActivitySchedulesAlarmZeroNow()
	{
		Robolectric.setupActivity(NotificationScheduler.class);
		assertEquals(Arrays.asList(0), scheduledNums());
		// Alarm 0 fires less than five seconds after the test's start time.
		assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime - now < 5000);
		fireAlarms();
		// Alarm 0 carries the strings status, title and content.
		assertStrings(notifications.getNotification(0), "status", "title", "content");
	}
}
