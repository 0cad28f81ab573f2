/*
 * Checks that wwResolveTwitterLoginActivity finishes as soon as it starts and turns its VIEW
 * intent into exactly one native login call.
 */
package com.quaravik.catapultking;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.quaravik.engine.Engine;
import com.quaravik.wwlibandroid.wwUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class wwResolveTwitterLoginActivityTest
{
	private static String open(String link)
	{
		Engine.received.clear();
		wwResolveTwitterLoginActivity activity = Robolectric.buildActivity(wwResolveTwitterLoginActivity.class,
			new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		assertTrue(activity.isFinishing());
		// Runs the runnables queued through wwUtil so that the native call reaches Engine.received
		// before it is read.
		wwUtil.dispatchPendingRunnables();
		return Engine.received.toString();
	}

	@Test
	public void callbackWithAVerifierCompletesTheLoginAndAnyOtherStartFailsIt()
	{
		assertEquals("[JniCompleteLogin[V1]]", open("catapultking://twitter?oauth_verifier=V1"));
		// The same verifier on an https link fails the login, so the verifier alone is not enough;
		// the catapultking link is what completes it.
		assertEquals("[JniLoginFailed[]]", open("https://twitter.com/?oauth_verifier=V1"));
	}
}
