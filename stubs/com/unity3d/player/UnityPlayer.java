/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), not the engine: it holds the game's
 * activity and, in place of passing messages to C# scripts, prints each message and keeps it where a run
 * can read it. The packaged jar leaves it out; the Unity build brings the real class.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer
{
	public static Activity currentActivity;

	/** Each message sent, as "gameObject.method(message)". */
	public static final List<String> sentMessages = new CopyOnWriteArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		String sent = gameObject + "." + method + "(" + message + ")";
		System.out.println("[UnitySendMessage] " + sent);
		sentMessages.add(sent);
	}
}
