package com.alderix.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Every query reads the active network anew, so two calls in a row can give different answers.
 */
public class Connectivity
{
	/** The last connection state recorded by UnityPlugin.register() or NetworkStateReceiver. */
	public static boolean currentConnectionState = false;


	public static boolean isConnected(Context context)
	{
		return getConnectedNetwork(context) != null;
	}


	public static boolean isConnectedWifi(Context context)
	{
		NetworkInfo info = getConnectedNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}


	public static boolean isConnectedMobile(Context context)
	{
		NetworkInfo info = getConnectedNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}


	/**
	 * Wi-Fi, or mobile of the 3G kinds and later; the 2G kinds and an unknown kind are slow.
	 */
	public static boolean isConnectedFast(Context context)
	{
		NetworkInfo info = getConnectedNetwork(context);

		if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			switch(info.getSubtype())
			{
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return false;
				default:
					return true;
			}
		}
		// A connected network that is neither Wi-Fi nor mobile counts as not fast.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}


	/** The active network when it is connected, else null. */
	private static NetworkInfo getConnectedNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is present but not connected gives null, so every query reads false for
		// it.
		return info != null && info.isConnected() ? info : null;
	}
}
