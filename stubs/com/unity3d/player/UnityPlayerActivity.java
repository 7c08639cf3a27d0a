/*
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity), not the engine: like the
 * engine when it starts the game's activity, it makes itself UnityPlayer.currentActivity. The packaged jar
 * leaves it out; the Unity build brings the real class.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
