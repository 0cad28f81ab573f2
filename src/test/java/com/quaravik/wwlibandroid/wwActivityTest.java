/*
 * Drives wwCatapultKingActivity through Robolectric to check the launch flags, a full lifecycle,
 * the refusal of a second launcher start, and deeplink delivery. The deeplink test resets
 * wwFacebookUtil's static fields first, because that state outlives a single activity.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quaravik.catapultking.Game;
import com.quaravik.catapultking.wwCatapultKingActivity;
import com.quaravik.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class wwActivityTest
{
	@Test
	public void launchEnablesEverythingAndLivesThroughItsLifecycle()
	{
		ActivityController<wwCatapultKingActivity> game = Game.start(new Intent());
		// These flags are static reads, checked only after the launch has run onCreate.
		assertTrue(wwActivity.GooglePlayIAPEnabled() && wwActivity.FlurryEnabled() && wwActivity.TermsEnabled());
		assertTrue(wwActivity.FacebookEnabled() && wwGooglePlayServicesUtil.IsEnabled());
		assertFalse(game.get().isFinishing());
		// Each lifecycle step has to pass without throwing before the activity counts as
		// destroyed.
		game.pause().stop().restart().resume().pause().stop().destroy();
		assertTrue(game.get().isDestroyed());
	}

	@Test
	public void secondLaunchThatIsNotTheTaskRootFinishes()
	{
		ActivityController<wwCatapultKingActivity> second = Robolectric.buildActivity(wwCatapultKingActivity.class,
			new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// Set before create, because the task-root check happens during onCreate and finishes the
		// activity there.
		shadowOf(second.get()).setIsTaskRoot(false);
		second.create();
		assertTrue(second.get().isFinishing());
	}

	@Test
	public void deeplinksWaitForTheEngineThenGoStraightThrough()
	{
		// Clears static state left by earlier tests so that the link has to wait.
		wwFacebookUtil.m_deeplinkReady = false;
		wwFacebookUtil.m_facebookSession = null;
		ActivityController<wwCatapultKingActivity> game = Game.start(new Intent().setData(Uri.parse("catapultking://level/1")));
		Game.frames();
		// A link given at launch is held back and not sent to the engine until
		// ProcessStoredDeeplink.
		assertNull(Engine.last("JniHandleDeeplink"));
		wwFacebookUtil.ProcessStoredDeeplink();
		Game.frames();
		assertArrayEquals(new Object[] {"catapultking://level/1"}, Engine.last("JniHandleDeeplink"));

		game.newIntent(new Intent().setData(Uri.parse("catapultking://level/2")));
		Game.frames();
		// level/2 arrives before SignIn and is not passed on, so the engine still shows level/1.
		assertEquals("catapultking://level/1", Engine.last("JniHandleDeeplink")[0]);
		wwFacebookUtil.SignIn(game.get(), true);
		Game.frames();
		game.newIntent(new Intent().setData(Uri.parse("catapultking://level/3")));
		Game.frames();
		// After SignIn a new intent's link reaches the engine in the next frames.
		assertEquals("catapultking://level/3", Engine.last("JniHandleDeeplink")[0]);
	}
}
