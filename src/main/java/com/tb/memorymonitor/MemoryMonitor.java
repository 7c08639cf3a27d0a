/*
 * Unity activity that logs a memory snapshot to standard output on creation, in megabytes. The
 * snapshot holds system available memory and the low-memory threshold from ActivityManager, plus
 * this process's Java heap size. checkMemory is static and reads its context from
 * UnityPlayer.currentActivity, so Unity can call it once an activity exists.
 */
package com.tb.memorymonitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.R;
import android.view.Menu;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/** 
 * Add this script inside your activity in your androidmanifest.xml file 
 * 
 * android:name="com.tb.memorymonitor.MemoryMonitor"
 */
public class MemoryMonitor extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		checkMemory();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.alderix.and.top_boat_racing.R.menu.main, menu);
		return true;
	}


	public static void checkMemory() 
	{
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.getMemoryInfo(mi);

		// Integer division by 1048576 (1024 × 1024) truncates; e.g. 1572864 bytes gives 1 MB.
		long availableMegs = mi.availMem / 1048576L;
		// This is the process's current VM heap size from Runtime, not device memory.
		long totalMegs = Runtime.getRuntime().totalMemory() / 1048576L;
		long tresholdMegs = mi.threshold / 1048576L;

		System.out.println("MEMINFO : Free = " + availableMegs + " MB, Total = " + totalMegs + " MB, Treshold = " + tresholdMegs + " MB");
	}
}
