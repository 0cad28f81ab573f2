/*
 * Robolectric tests of wwUtil's static helpers. They check that it answers the launched
 * NativeActivity and reads that activity's active network, and that it decodes percent escapes and
 * plus signs. They also check that it reports MemTotal in bytes capped at int range, and that it
 * runs main-thread jobs only when dispatchPendingRunnables is called, at most five a call.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NativeActivity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.quaravik.catapultking.Game;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class wwUtilTest
{
	@Test
	public void answersRunningActivityAndFollowsItsNetwork()
	{
		NativeActivity activity = Game.launch();
		assertSame(activity, wwUtil.GetNativeActivity());
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// A Wi-Fi network that is still CONNECTING must count only for the check that also accepts
		// connecting.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTING));
		assertFalse(wwUtil.HasNetworkConnectivity(activity));
		assertTrue(wwUtil.HasNetworkConnectivityOrConecting(activity));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		assertTrue(wwUtil.HasNetworkConnectivity(activity));
	}

	@Test
	public void decodesPercentEscapesAndPlus()
	{
		assertEquals("Catapult King \u00fc!", wwUtil.ConvertToUnicodeStringUsingPercentEscapes("Catapult+King%20%C3%BC%21"));
		// A lone trailing percent sign, with no two hex digits after it, is expected to make the
		// whole result empty.
		assertEquals("", wwUtil.ConvertToUnicodeStringUsingPercentEscapes("100%"));
	}

	@Test
	public void totalDeviceMemoryIsMemTotalInBytesOrIntMax() throws Exception
	{
		// Field 1 of the MemTotal line, in kB; e.g. 4,000,000 kB is 4,096,000,000 bytes, which is
		// capped to 2,147,483,647.
		long kB = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1]);
		assertEquals(Math.min(kB * 1024, Integer.MAX_VALUE), wwUtil.GetTotalDeviceMemory());
	}

	@Test
	public void runsQueuedJobsOnlyWhenDispatchedFiveACall()
	{
		for (int i = 0; i < 20; i++)
		{
			// Drains jobs left by earlier tests first: 20 calls at five each clear up to 100.
			wwUtil.dispatchPendingRunnables();
		}
		final int[] ran = new int[1];
		for (int i = 0; i < 7; i++)
		{
			wwUtil.runOnMainThread(() -> ran[0]++);
		}
		assertEquals(0, ran[0]);
		// With seven queued, this call runs five and the next runs the remaining two.
		wwUtil.dispatchPendingRunnables();
		assertEquals(5, ran[0]);
		wwUtil.dispatchPendingRunnables();
		assertEquals(7, ran[0]);
	}
}
