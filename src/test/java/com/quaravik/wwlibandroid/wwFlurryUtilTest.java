/*
 * Checks that wwFlurryUtil logs events with their parameters and that its session follows the
 * activity: stopping ends the session and restarting restores it.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;

import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.quaravik.catapultking.Game;
import com.quaravik.catapultking.wwCatapultKingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class wwFlurryUtilTest
{
	@Test
	public void sessionLogsEventsEndsOnStopAndIsRestoredOnRestart()
	{
		ActivityController<wwCatapultKingActivity> game = Game.start(new Intent());
		wwFlurryUtil.StartSession(game.get(), "FLURRY_KEY");
		// Parameters are taken as key/value pairs, so the unpaired fifth entry "odd" is dropped:
		// five entries give two pairs.
		wwFlurryUtil.RegisterAnalyticsData("LevelWon", new String[] {"level", "3", "stars", "2", "odd"});
		assertEquals("LevelWon {level=3, stars=2}", FlurryAgent.loggedEvents.get(FlurryAgent.loggedEvents.size() - 1));

		game.pause().stop();
		// Stopping the activity ends the session.
		assertFalse(FlurryAgent.isSessionActive());
		game.restart().resume();
		// Restarting starts the session again without a new StartSession call.
		assertTrue(wwFlurryUtil.IsSessionActive());
		wwFlurryUtil.RegisterAnalyticsData("Restarted", new String[0]);
		assertEquals("Restarted {}", FlurryAgent.loggedEvents.get(FlurryAgent.loggedEvents.size() - 1));
	}

	@Test
	public void restartBeforeAnySessionStartsNothing()
	{
		// Empty here means no session has ever been started, so a restart has nothing to restore.
		wwFlurryUtil.m_sessionID = "";
		ActivityController<wwCatapultKingActivity> game = Game.start(new Intent());
		game.pause().stop().restart();
		assertFalse(wwFlurryUtil.IsSessionActive());
		assertFalse(FlurryAgent.isSessionActive());
	}
}
