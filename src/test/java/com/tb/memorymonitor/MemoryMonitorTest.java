/*
 * Starts MemoryMonitor with set memory info and checks that it prints exactly one line with the
 * values in megabytes.
 */
package com.tb.memorymonitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryMonitorTest
{
	@Test
	public void startPrintsMeminfoInWholeMegabytesAndInflatesMenu()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// This is 3500 MB plus 1048575 bytes, one byte short of 3501 MB. The expected "3500"
		// therefore shows the value is truncated, not rounded.
		mi.availMem = 3670016000L + 1048575L;
		mi.threshold = 200L * 1048576L;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			// setup() also creates the options menu, which inflates the menu resource.
			Robolectric.setupActivity(MemoryMonitor.class);
		} finally
		{
			System.setOut(stdout);
		}

		String line = printed.toString();
		// Free and Treshold must match exactly. Total may be any number. \R with a whole-string
		// match allows exactly one line.
		assertTrue(line, line.matches("(?s)MEMINFO : Free = 3500 MB, Total = \\d+ MB, Treshold = 200 MB\\R"));
	}
}
