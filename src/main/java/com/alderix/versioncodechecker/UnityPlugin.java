/*
 * Lets Unity read the running app's version code by parsing its own APK through PackageManager,
 * printing the code and name on the way.
 */
package com.alderix.versioncodechecker;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlugin extends UnityPlayerActivity
{
	public static int getVersionCode()
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		// Returned unchanged when the package lookup fails, so callers get 1 instead of an
		// exception.
		int retVal = 1;

	    try {
	        ApplicationInfo ai = pm.getApplicationInfo(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), 0);
	        String sourceApk = ai.publicSourceDir;

	        PackageInfo info = pm.getPackageArchiveInfo(sourceApk, 0);

	        System.out.println("[VERSION_CHECK] VersionCode : " + info.versionCode + ", VersionName : " + info.versionName);
	        retVal = info.versionCode;
	       
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        System.out.println("[VERSION_CHECK] Could not get valid app version ");
	    }
		
		return  retVal;
	}
}
