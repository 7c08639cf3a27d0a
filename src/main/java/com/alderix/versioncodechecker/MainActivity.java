/*
 * On creation, looks up an installed package by a fixed name, reads version info from its APK file
 * and prints the version code and name to standard output.
 */
package com.alderix.versioncodechecker;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.support.v4.R.layout.activity_main);
        
        PackageManager pm = getPackageManager();

        try {
            ApplicationInfo ai = pm.getApplicationInfo("com.thunderbull_entertainment.fastcarrace", 0);
            String sourceApk = ai.publicSourceDir;

            // Parses the APK file at publicSourceDir rather than the installed package record.
            PackageInfo info = pm.getPackageArchiveInfo(sourceApk, 0);

            System.out.println("[VERSION_CHECK] VersionCode : " + info.versionCode + ", VersionName : " + info.versionName);
           
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the package is not installed; the trace is printed and no version is
            // shown.
            e.printStackTrace();
            System.out.println("[VERSION_CHECK] kupa ");
        }
        
    }
    
}
