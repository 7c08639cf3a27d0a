/*
 * Runs one scripted session in order and prints what each plug-in gives. It sets the memory info
 * and starts the activities, first without and then with a second package installed. It then calls
 * the version code and memory plug-ins, then the connectivity plug-in while the network changes
 * under it, then the notification plug-in while alarms fire and one notification is tapped. All
 * shadowed system services are reached through the one `game` activity. That activity must
 * therefore be started before the network is set or any alarm is fired.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alderix.connectivity.UnityPlugin;
import com.alderix.versioncodechecker.MainActivity;
import com.tb.memorymonitor.MemoryMonitor;
import com.tb.notification.NotificationScheduler;
import com.tb.notification.NotificationUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plays the host's part, Android's and Unity's, against the real plug-ins under Robolectric and prints
 * what each plug-in gives. Run it with mvn test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	/**
	 * The activity started first; setNetwork and fireAlarms reach ConnectivityManager,
	 * AlarmManager and NotificationManager through it, so it must exist before either helper runs.
	 */
	private MemoryMonitor game;

	@Test
	public void run() throws Exception
	{
		System.out.println("== Android starts the game's activity, MemoryMonitor, and the version check activity");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3670016000 bytes is 3500 × 1048576, so 3500 MB free. The threshold 226492416 is 216 ×
		// 1048576, so 216 MB. Both are set before MemoryMonitor starts, because the activity
		// prints them when it is set up.
		memory.availMem = 3670016000L;
		memory.threshold = 226492416L;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		game = Robolectric.setupActivity(MemoryMonitor.class);
		Robolectric.setupActivity(MainActivity.class);
		PackageInfo other = new PackageInfo();
		other.packageName = "com.thunderbull_entertainment.fastcarrace";
		// Copying this app's ApplicationInfo points the installed package at this app's apk, so
		// its version is the app's own.
		other.applicationInfo = new ApplicationInfo(game.getApplicationInfo());
		other.applicationInfo.packageName = other.packageName;
		shadowOf(game.getPackageManager()).installPackage(other);
		System.out.println("-- with the other package installed (its apk is this app's):");
		// The second start of MainActivity finds the other package installed, so its printed line
		// differs from the first start.
		Robolectric.setupActivity(MainActivity.class);

		System.out.println("== Unity calls the version code and memory plug-ins");
		System.out.println("getVersionCode() = " + com.alderix.versioncodechecker.UnityPlugin.getVersionCode());
		MemoryMonitor.checkMemory();

		System.out.println("== Unity calls the connectivity plug-in, on fast mobile");
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// Sends Robolectric's Log output to stdout for the connectivity section only; it is
		// switched off again before the notifications.
		ShadowLog.stream = System.out;
		UnityPlugin.init(true);
		System.out.println("isConnected " + UnityPlugin.isConnected()
				+ ", isConnectedWifi " + UnityPlugin.isConnectedWifi()
				+ ", isConnectedMobile " + UnityPlugin.isConnectedMobile()
				+ ", isConnectedFast " + UnityPlugin.isConnectedFast());
		UnityPlugin.register();
		System.out.println("-- the network goes away");
		// A null active network means no connection, so the next broadcast reports a drop.
		setNetwork(null);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast. The sleep then outlasts the receiver's
		// one-second delay, so the change is sent before deregister.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(2000);
		UnityPlugin.deregister();
		ShadowLog.stream = null;

		System.out.println("== Unity calls the notification plug-in");
		NotificationScheduler scheduler = new NotificationScheduler();
		// init() runs on the new scheduler before any other call, as it does in
		// NotificationSchedulerTest.
		scheduler.init();
		scheduler.setDefaultStrings("Daily bonus", "Top Boat Racing", "Your daily bonus is waiting");
		long now = System.currentTimeMillis();
		// Uses the strings set just above. The next call gives its own strings. The third gives a
		// string id, interval 0 (a one-shot alarm), vibrate on and the raw resource named
		// custom_sound.
		scheduler.createNotification(1, now);
		scheduler.createNotification(2, now, "Race ready", "Top Boat Racing", "Your boat is repaired");
		scheduler.createNotification(3, "fuel", now, 0, "Fuel full", "Top Boat Racing", "The tank is full", true, "custom_sound");
		fireAlarms();
		System.out.println("-- the app is opened from notification 2");
		// Notification 2's tap intent carries alarm_id 2. Relaunching MemoryMonitor with it and
		// calling init() on a new scheduler makes currNum print 2.
		Notification tapped = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		Robolectric.buildActivity(MemoryMonitor.class, shadowOf(tapped.contentIntent).getSavedIntent()).setup();
		new NotificationScheduler().init();
		System.out.println("NotificationUnityPlugin.currNum = " + NotificationUnityPlugin.currNum);
		scheduler.clearAll(true);
		// Prints how many notifications are still posted after clearAll(true).
		System.out.println("after clearAll(true): " + shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).size() + " notifications");

		System.out.println("== Android starts NotificationScheduler as an activity");
		// Started as an activity, the scheduler schedules alarm 0 at about the current time, so
		// fireAlarms posts it.
		Robolectric.setupActivity(NotificationScheduler.class);
		fireAlarms();
	}

	private void setNetwork(NetworkInfo info)
	{
		// Sets the active network on the shadow of the game's ConnectivityManager.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Fires the scheduled alarms as Android would and prints each notification posted. */
	private void fireAlarms()
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fires each scheduled alarm as Android would. The receivers only run when the main looper
		// is idled just after.
		for(ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			alarms.fireAlarm(alarm);
		}
		shadowOf(Looper.getMainLooper()).idle();
		for(android.service.notification.StatusBarNotification posted : nm.getActiveNotifications())
		{
			Notification n = posted.getNotification();
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			// Prints "default" when the notification has no sound URI, and alarm_id -1 if the tap
			// intent lacks that extra.
			System.out.println("notification " + posted.getId() + ": " + n.tickerText + " | " + n.extras.get(Notification.EXTRA_TITLE) + " | "
					+ n.extras.get(Notification.EXTRA_TEXT) + ", vibrate " + ((n.defaults & Notification.DEFAULT_VIBRATE) != 0) + ", sound "
					+ (n.sound != null ? n.sound : "default") + ", opens " + tap.getComponent().getShortClassName() + " with alarm_id " + tap.getIntExtra("alarm_id", -1));
		}
	}
}
