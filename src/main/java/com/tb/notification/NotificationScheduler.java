/*
 * Schedules local notifications through AlarmManager. Each create or clear method builds a
 * broadcast PendingIntent aimed at NotificationReceiver, carrying status, title, content, launch
 * package and ID extras, with request code num + BASE_ID. init must run before any other method,
 * since it picks the context (Unity's current activity if present, else this activity) and fetches
 * the alarm and notification services. It also copies an incoming alarm_id extra into
 * NotificationUnityPlugin.currNum. Overloads without text use the strings from setDefaultStrings.
 */
package com.tb.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.R;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class NotificationScheduler extends Activity
{
	/**
	 * Added to each notification number to form the request code, e.g. num 2 gives 4002; the same
	 * number gives the same PendingIntent, so a new alarm replaces the old one and cancel finds
	 * it.
	 */
	private final int BASE_ID = 4000;

	private AlarmManager am;
	private NotificationManager nm;

	private String packageToLaunch;

	private String defaultStatus = "status";
	private String defaultTitle = "title";
	private String defaultContent = "content";

	private Activity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		init();

		// Schedules notification 0 with the default strings to fire immediately.
		createNotification(0, Calendar.getInstance().getTimeInMillis());
	}


	public void init()
	{
		
	
		try 
		{
			// Falls back to this activity when Unity has no current activity or when reading it
			// throws.
			if(UnityPlayer.currentActivity != null)
			{
				mainActivity = UnityPlayer.currentActivity;
			} else
			{
				mainActivity = this;
			}
		} catch (Exception e) 
		{
			mainActivity = this;
		}
		
		packageToLaunch = mainActivity.getApplicationContext().getPackageName();
		am = (AlarmManager)mainActivity.getSystemService(ALARM_SERVICE);
		nm = (NotificationManager)mainActivity.getSystemService(NOTIFICATION_SERVICE);

		Intent intent = mainActivity.getIntent();
		
		// Stays 999 when the launching intent carries no alarm_id extra.
		int alarm_id = 999;
		
		if(intent != null)
        {
         	System.out.println("Intent is NOT null");
        } else
        {
        	System.out.println("Intent is null");
        }
		
		if(intent.hasExtra("alarm_id"))
        {
         	System.out.println("alarm_id is here");
        } else
        {
        	System.out.println("alarm_id is NOT here");
        }
		
		if(intent != null && intent.hasExtra("alarm_id"))
		{
			alarm_id = intent.getIntExtra("alarm_id", 999);
		} 
		
		
		
		NotificationUnityPlugin.currNum = alarm_id;
		System.out.println("alarm_id = " + alarm_id);
	} 


	public void setDefaultStrings(String status, String title, String content)
	{
		defaultStatus = status;
		defaultTitle = title;
		defaultContent = content;
	}


	/**
	 * Matching ignores extras, so this also cancels an alarm for the same number created with
	 * custom text.
	 */
	public void clear(int notificationNum)
	{
		am.cancel(createStandardIntent(notificationNum));	
	}


	/**
	 * Covers only numbers 0 to 2.
	 */
	public void clearAll(boolean clearExistingNotifications)
	{
		clearAll(3, clearExistingNotifications);
	}


	/**
	 * Cancels alarms for numbers 0 to notificationCount - 1 only; alarms from string IDs or larger
	 * numbers stay scheduled. cancelAll also removes notifications already shown.
	 */
	public void clearAll(int notificationCount, boolean clearExistingNotifications)
	{

		if(clearExistingNotifications)
		{
			nm.cancelAll();
		}

		for(int i = 0; i < notificationCount; ++i)
		{
			am.cancel(createStandardIntent(i));
		}
	}


	public void createRepeatingNotification(int num, long millisToFire, long millisToRepeat)
	{
		PendingIntent receiver = createStandardIntent(num);
		am.setRepeating(AlarmManager.RTC_WAKEUP, millisToFire, millisToRepeat, receiver);
	}


	public void createRepeatingNotification(int num, long millisToFire, long millisToRepeat, String status, String title, String content)
	{
		PendingIntent receiver = createIntent(num, title, status, content);
		am.setRepeating(AlarmManager.RTC_WAKEUP, millisToFire, millisToRepeat, receiver);
	}


	public void createNotification(int num, long millisToFire)
	{
		PendingIntent receiver = createStandardIntent(num);
		am.set(AlarmManager.RTC_WAKEUP, millisToFire, receiver);
	}


	public void createNotification(int num, long millisToFire, String status, String title, String content)
	{
		PendingIntent receiver = createIntent(num, title, status, content);
		am.set(AlarmManager.RTC_WAKEUP, millisToFire, receiver);
	}


	public void createNotification(String num, long millisToFire, String status, String title, String content)
	{
		PendingIntent receiver = createIntent(num, title, status, content);
		am.set(AlarmManager.RTC_WAKEUP, millisToFire, receiver);
	}


	/**
	 * A millisToRepeat above zero repeats the alarm at that interval; zero or below schedules it
	 * once.
	 */
	public void createNotification(int num, String idString, long millisToFire, long millisToRepeat, String status, String title, String content, boolean vibrate, String customSoundId)
	{
		PendingIntent receiver = createIntent(num, title, status, content, idString, vibrate, customSoundId);

		if(millisToRepeat > 0)
		{
			am.setRepeating(AlarmManager.RTC_WAKEUP, millisToFire, millisToRepeat, receiver);
		} else
		{
			am.set(AlarmManager.RTC_WAKEUP, millisToFire, receiver);
		}
	}


	PendingIntent createIntent(int num, String title, String status, String content)
	{
		return createIntent(num, title, status, content, null, false, null);
	}


	PendingIntent createIntent(int num, String title, String status, String content, String numStr, boolean vibrate, String customSoundId)
	{
		Intent intent = new Intent(mainActivity, NotificationReceiver.class);

		intent.putExtra("alarm_status", status);
		intent.putExtra("alarm_title", title);
		intent.putExtra("alarm_content", content);
		intent.putExtra("alarm_launch", packageToLaunch);
		intent.putExtra("alarm_id", num);

		// The string ID and custom sound are added only when non-empty, so the receiver finds them
		// absent rather than blank.
		if(numStr != null && !numStr.isEmpty())
		{
			intent.putExtra("alaram_id_str", numStr);
		}

		intent.putExtra("alarm_vibrate", vibrate);

		if(customSoundId != null && !customSoundId.isEmpty())
		{
			intent.putExtra("alarm_custom_sound", customSoundId);
		}

		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
		// rescheduling a number updates its text.
		return PendingIntent.getBroadcast(mainActivity, num + BASE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}


	PendingIntent createIntent(String num, String title, String status, String content)
	{
		// A string ID maps to its hashCode, so strings with equal hashes share one alarm slot; num
		// must be non-null.
		int stringHash = num.hashCode();

		return createIntent(stringHash, title, status, content, num, false, null);
	}


	/**
	 * Uses the default strings as they are at the moment of the call.
	 */
	PendingIntent createStandardIntent(int num)
	{
		return createIntent(num, defaultTitle, defaultStatus, defaultContent);
	}
}
