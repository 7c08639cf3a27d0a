/*
 * Static bridge for Unity. It wraps Connectivity queries with a context captured at class load,
 * sets the receiver's debug flag, and registers or unregisters one shared NetworkStateReceiver for
 * connectivity-change broadcasts. Call register before deregister. register seeds
 * Connectivity.currentConnectionState so the receiver reports only later changes.
 */
package com.alderix.connectivity;

import android.content.Context;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlugin extends UnityPlayerActivity
{
	/**
	 * Read once when the class loads, so it keeps the activity current at that moment.
	 */
	static Context context = UnityPlayer.currentActivity;
	private static IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	private static NetworkStateReceiver broadcast = new NetworkStateReceiver();


	public static void init(boolean debugMode)
	{
		NetworkStateReceiver.debugMode = debugMode;
	}

	
	public static boolean isConnected()
	{
		return Connectivity.isConnected(context);
	}

	
	public static boolean isConnectedWifi()
	{
		return Connectivity.isConnectedWifi(context);
	}
	

	public static boolean isConnectedMobile()
	{
		return Connectivity.isConnectedMobile(context);
	}
	

	public static boolean isConnectedFast()
	{
		return Connectivity.isConnectedFast(context);
	}
	

	public static void register()
	{
		Connectivity.currentConnectionState = isConnected();
		UnityPlayer.currentActivity.registerReceiver(broadcast, filter);
	}
	

	public static void deregister()
	{
		UnityPlayer.currentActivity.unregisterReceiver(broadcast);
	}
}
