/*
 * Checks the connectivity UnityPlugin in two ways. First, its four queries are checked against
 * shadowed network states. Second, it must send UnityPlayer messages only when the state changes,
 * and only while registered. Each test starts a UnityPlayerActivity, which becomes
 * UnityPlayer.currentActivity, and clears sentMessages so messages from earlier tests don't count.
 */
package com.alderix.connectivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest
{
	@Before
	public void startGame()
	{
		Robolectric.setupActivity(UnityPlayerActivity.class);
		UnityPlayer.sentMessages.clear();
	}

	/** UnityPlugin keeps the activity of the test that loaded it, so its network is set too. */
	private static void setNetwork(NetworkInfo info)
	{
		for(Context context : new Context[] {UnityPlugin.context, UnityPlayer.currentActivity})
		{
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		}
	}

	private static void setNetwork(int type, int subtype)
	{
		// Builds a connected, available network of the given type and subtype.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	private static boolean[] queries()
	{
		return new boolean[] {UnityPlugin.isConnected(), UnityPlugin.isConnectedWifi(), UnityPlugin.isConnectedMobile(), UnityPlugin.isConnectedFast()};
	}

	@Test
	public void queriesTellConnectedKindAndSpeed()
	{
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// The order is isConnected, isConnectedWifi, isConnectedMobile, isConnectedFast; Wi-Fi
		// counts as fast whatever its subtype.
		assertArrayEquals(new boolean[] {true, true, false, true}, queries());
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertArrayEquals(new boolean[] {true, false, true, true}, queries());
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		// EDGE is a 2G kind, so mobile stays connected but not fast.
		assertArrayEquals(new boolean[] {true, false, true, false}, queries());
		setNetwork(null);
		// new boolean[4] is all false.
		assertArrayEquals(new boolean[4], queries());
		// A disconnected Wi-Fi network counts as no network, since only a connected active network
		// is used.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertArrayEquals(new boolean[4], queries());
	}

	private static void broadcastChange() throws InterruptedException
	{
		UnityPlayer.currentActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// NetworkStateReceiver reads the state after one second.
		Thread.sleep(2000);
	}

	@Test
	public void watchSendsOnlyChangesUntilDeregistered() throws InterruptedException
	{
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// init(true) runs before register(), with Wi-Fi connected as the starting state.
		UnityPlugin.init(true);
		UnityPlugin.register();
		setNetwork(null);
		broadcastChange();
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		broadcastChange();
		// Sending again with the state unchanged adds no message, so only 0 and then 1 are
		// expected.
		broadcastChange();
		UnityPlugin.deregister();
		// After deregister() this drop must send nothing.
		setNetwork(null);
		broadcastChange();

		assertEquals(Arrays.asList("NetworkStateReceiver.NetworkStateChange(0)", "NetworkStateReceiver.NetworkStateChange(1)"), UnityPlayer.sentMessages);
	}
}
