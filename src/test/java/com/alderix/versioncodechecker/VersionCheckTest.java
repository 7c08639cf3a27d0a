/*
 * Checks two things: the version code the version UnityPlugin reads, and the line MainActivity
 * prints for another package. System.out is swapped for a buffer before each test and restored
 * after, so the printed lines can be searched.
 */
package com.alderix.versioncodechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tb.memorymonitor.MemoryMonitor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest
{
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PackageManager pm;

	@Before
	public void startGame()
	{
		Robolectric.setupActivity(MemoryMonitor.class);
		pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Autoflush makes each print reach the buffer at once.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restoreOutput()
	{
		System.setOut(stdout);
	}

	@Test
	public void versionCodeIsReadFromOwnApkAndOneWithoutThePackage()
	{
		// The manifest gives versionCode 12.
		assertEquals(12, UnityPlugin.getVersionCode());
		shadowOf(pm).removePackage(RuntimeEnvironment.getApplication().getPackageName());
		// With the app's own package removed, the version code falls back to 1.
		assertEquals(1, UnityPlugin.getVersionCode());
	}

	@Test
	public void mainActivityPrintsOtherPackagesVersionOrItsErrorLine()
	{
		Robolectric.setupActivity(MainActivity.class);
		// Without the other package, MainActivity prints its error line rather than a version.
		assertTrue(printed.toString().contains("[VERSION_CHECK] kupa "));

		PackageInfo other = new PackageInfo();
		other.packageName = "com.thunderbull_entertainment.fastcarrace";
		other.applicationInfo = new android.content.pm.ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// Pointing the other package at this app's apk makes its version read back as the app's:
		// code 12, name 1.2.
		other.applicationInfo.publicSourceDir = RuntimeEnvironment.getApplication().getApplicationInfo().publicSourceDir;
		shadowOf(pm).installPackage(other);
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(printed.toString().contains("[VERSION_CHECK] VersionCode : 12, VersionName : 1.2"));
	}
}
