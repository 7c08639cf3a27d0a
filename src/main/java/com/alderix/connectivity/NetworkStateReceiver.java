/*
 * Debounces connectivity broadcasts. On a broadcast with no check pending, it starts one
 * background thread that sleeps one second. The thread then compares Connectivity.isConnected with
 * the stored Connectivity.currentConnectionState. Only when they differ does it store the new
 * value and send "1" or "0" to Unity's "NetworkStateReceiver" object through "NetworkStateChange".
 * The static threadIsRunning flag links broadcasts to the pending check, and debugMode gates all
 * logging.
 */
package com.alderix.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkStateReceiver extends BroadcastReceiver
{
	static String logTag = "NSR";
	static boolean threadIsRunning = false;

	public static boolean debugMode = false;

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		logMessage("Network connectivity change, currentConnectionState: " + Connectivity.currentConnectionState);

		if(debugMode) logIntent(intent, logTag);

		// Broadcasts that arrive while a check is sleeping are dropped, so a burst of changes
		// within one second leads to a single state read.
		if(threadIsRunning == false)
		{
			threadIsRunning = true;

			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					long waitTime = 1000;

					try
					{
						logMessage("Starting thread, waiting " + (waitTime/1000) + "s");
						
						Thread.sleep(waitTime);
						
						logMessage("Thread waiting finished");
						// Cleared before the state is read, so a broadcast that arrives after the
						// wait starts a new check.
						threadIsRunning = false;

						boolean isConnected = Connectivity.isConnected(context);
						logMessage("Checking current connection state: " + isConnected);

						// Only a change from the last stored state reaches Unity; e.g. stored true
						// and read true sends nothing.
						if(isConnected == Connectivity.currentConnectionState)
						{
							logMessage("Current state is the same as last one. Ignoring state change");

						} else
						{
							Connectivity.currentConnectionState = isConnected;
							logMessage("Current state has changed to: " + Connectivity.currentConnectionState);

							String isConnectedString = "0";

							if(isConnected == true)
							{
								isConnectedString = "1";
							}

							UnityPlayer.UnitySendMessage("NetworkStateReceiver", "NetworkStateChange", isConnectedString);
						}

					}catch (InterruptedException ex)
					{
						ex.printStackTrace();
					}
				}
			});
			
			thread.start();
		}
	}


	/**
	 * Writes at info level only when debugMode is on.
	 */
	void logMessage(String text)
	{
		if(debugMode) Log.i(logTag, text);
	}


	private void logIntent(Intent intent, String tag)
	{
		logMessage("action: " + intent.getAction());
		logMessage("component: " + intent.getComponent());

		Bundle extras = intent.getExtras();

		if (extras != null)
		{
			for (String key: extras.keySet())
			{
				logMessage("key [" + key + "]: " + extras.get(key));
			}
		} else
		{
		    logMessage("no extras");
		}
	}
}
