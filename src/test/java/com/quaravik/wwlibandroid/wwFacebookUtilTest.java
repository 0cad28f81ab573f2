/*
 * Checks wwFacebookUtil against StubGraph: session state on sign-in and sign-out, permission
 * requests, replay of cached user info, graph reads and writes, app requests, and opening a page.
 * Every call reports back through Engine, and the test reads it only after Game.frames has run the
 * queued callbacks.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.facebook.StubGraph;
import com.quaravik.catapultking.Game;
import com.quaravik.catapultking.wwCatapultKingActivity;
import com.quaravik.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class wwFacebookUtilTest
{
	/**
	 * Launches the game, starts Facebook with "1", signs in, and runs frames so that the session
	 * callback has reached Engine before a test goes on.
	 */
	private static wwCatapultKingActivity signIn()
	{
		wwCatapultKingActivity activity = Game.launch();
		wwFacebookUtil.StartFacebook("1", activity);
		wwFacebookUtil.SignIn(activity, true);
		Game.frames();
		return activity;
	}

	@Test
	public void signInAndOutSendSessionStates()
	{
		wwCatapultKingActivity activity = signIn();
		// JniSessionStateChanged carries 1 after sign-in and 0 after sign-out.
		assertEquals(1, Engine.last("JniSessionStateChanged")[0]);
		assertTrue(wwFacebookUtil.IsSessionValid());
		wwFacebookUtil.SignOut(activity);
		Game.frames();
		assertEquals(0, Engine.last("JniSessionStateChanged")[0]);
		assertFalse(wwFacebookUtil.IsSessionValid());
	}

	@Test
	public void permissionRequestIsGranted()
	{
		wwCatapultKingActivity activity = signIn();
		wwFacebookUtil.RequestAdditionalPublishPermissions(activity, new String[] {"publish_actions"});
		Game.frames();
		assertArrayEquals(new Object[] {true}, Engine.last("JniHandlePermissionRequestComplete"));
	}

	@Test
	public void startFacebookReplaysCachedUserInfoUntilSignOut() throws Exception
	{
		wwCatapultKingActivity activity = signIn();
		// Index 0 is the signed-in user's id; every later entry is a field name, and the loop
		// stores each name as its own value, so the expected array is this same array.
		String[] info = {StubGraph.meId, "name", "first_name", "middle_name", "last_name", "link", "username"};
		for (int i = 1; i < info.length; i++)
		{
			StubGraph.objects.get(StubGraph.meId).put(info[i], info[i]);
		}
		wwFacebookUtil.RequestUserInfo(activity);
		Game.frames();
		// Cleared so that only what StartFacebook replays from the cache is seen.
		Engine.received.clear();
		wwFacebookUtil.StartFacebook("1", activity);
		Game.frames();
		assertArrayEquals(info, (String[]) Engine.last("JniSetUserInfo")[0]);
		wwFacebookUtil.SignOut(activity);
		Game.frames();
		Engine.received.clear();
		wwFacebookUtil.StartFacebook("1", activity);
		Game.frames();
		// After SignOut the cached info is gone, so StartFacebook sends no JniSetUserInfo.
		assertNull(Engine.last("JniSetUserInfo"));
	}

	@Test
	public void graphGetReadsWhatPublishMessagePosted()
	{
		wwCatapultKingActivity activity = signIn();
		wwFacebookUtil.PublishMessage(activity, "wall", new String[] {"message", "hello"}, 0);
		Game.frames();
		assertArrayEquals(new Object[] {true}, Engine.last("JniHandlePublishMessageComplete"));
		// The request id 7 is echoed back in get[0], so the engine can match the answer to its
		// call.
		wwFacebookUtil.GraphGet(activity, 7, "wall", null);
		Game.frames();
		Object[] get = Engine.last("JniHandleGraphGetComplete");
		assertEquals(7, get[0]);
		assertTrue((String) get[1], ((String) get[1]).contains("\"message\":\"hello\""));
		assertEquals(0, get[2]);
		wwFacebookUtil.GraphGet(activity, 8, "", null);
		Game.frames();
		// An empty path gives a null body and 500, against 0 for the successful read above.
		assertArrayEquals(new Object[] {8, null, 500}, Engine.last("JniHandleGraphGetComplete"));
	}

	@Test
	public void appRequestIsSentReadAndDeleted()
	{
		wwCatapultKingActivity activity = signIn();
		wwFacebookUtil.SendRequestMessage(activity, new String[] {"message", "hi", "to", "42"});
		Game.frames();
		Object[] sent = Engine.last("JniHandleRequestMessageComplete");
		assertEquals(true, sent[0]);
		// The second value lists the recipients, taken from the "to" entry.
		assertArrayEquals(new String[] {"42"}, (String[]) sent[1]);
		// The stored request's key ends in "_42", the recipient's id.
		String key = StubGraph.objects.keySet().stream().filter(k -> k.endsWith("_42")).findFirst().get();
		wwFacebookUtil.RequestRequestNotificationInfo(activity, key);
		Game.frames();
		String[] expected = {"id", key, "message", "hi", "from", StubGraph.meId, "to", "42"};
		assertArrayEquals(expected, (String[]) Engine.last("JniHandleRequestNotificationComplete")[0]);
		// The part of the key before "_" is passed as the request id, with the recipient given
		// separately.
		wwFacebookUtil.DeleteRequestNotificationFromServer(activity, "42", key.split("_")[0]);
		Game.frames();
		Engine.received.clear();
		wwFacebookUtil.RequestRequestNotificationInfo(activity, key);
		Game.frames();
		// Once deleted, the request is not found and no completion is reported.
		assertNull(Engine.last("JniHandleRequestNotificationComplete"));
	}

	@Test
	public void openFacebookAtPageUsesTheAppWhenInstalled()
	{
		wwCatapultKingActivity activity = Game.launch();
		wwFacebookUtil.OpenFacebookAtPage(activity, "123", "quaravik");
		// Without the Facebook app installed, the page opens on the web by its name.
		assertEquals("https://www.facebook.com/quaravik", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		wwFacebookUtil.OpenFacebookAtPage(activity, "123", "quaravik");
		// With com.facebook.katana installed, the page opens in the app by its numeric id instead.
		assertEquals("fb://page/123", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
