package com.tb.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixsafen.NAME.R;

/**
 * Posts the notification that an alarm of NotificationScheduler carries in its extras. Tapping it opens
 * the launch activity of alarm_launch with alarm_id, which NotificationScheduler.init() reads there.
 */
public class NotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing alarm_id gives 0, which then serves as both notification id and request code.
		int id = intent.getIntExtra("alarm_id", 0);

		// alarm_launch must name a package that has a launch activity; otherwise launch is null
		// and the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("alarm_launch"));
		launch.putExtra("alarm_id", id);

		// The request code is the alarm_id, so each id keeps its own PendingIntent.
		// FLAG_UPDATE_CURRENT puts the new extras into an earlier one with the same id.
		Notification.Builder builder = new Notification.Builder(context)
			.setSmallIcon(R.drawable.ic_notif)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notif_large))
			.setTicker(intent.getStringExtra("alarm_status"))
			.setContentTitle(intent.getStringExtra("alarm_title"))
			.setContentText(intent.getStringExtra("alarm_content"))
			.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT));

		int defaults = 0;

		if(intent.getBooleanExtra("alarm_vibrate", false))
		{
			defaults |= Notification.DEFAULT_VIBRATE;
		}

		// A custom sound is named after its file in res/raw; without one the default sound plays.
		String customSound = intent.getStringExtra("alarm_custom_sound");

		if(customSound != null)
		{
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + customSound));
		} else
		{
			defaults |= Notification.DEFAULT_SOUND;
		}

		// With vibrate off and a custom sound set, defaults stays 0: no default vibration and no
		// default sound.
		builder.setDefaults(defaults);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification.
		nm.notify(id, builder.build());
	}
}
