/*
 * Checks that wwGooglePlayServicesUtil drops unlocks, scores and UI requests while signed out, and
 * that the UIs it shows once signed in carry the unlocked achievements and the best score. The
 * tests read the started activities from the Robolectric shadow, newest first, and a restart after
 * a stop signs the player in again.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaravik.catapultking.Game;
import com.quaravik.catapultking.wwCatapultKingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class wwGooglePlayServicesUtilTest
{
	/**
	 * Unlocks one achievement, reports one score to "lb", then asks for both UIs in that order.
	 */
	private static void play(wwCatapultKingActivity game, String achievement, int score)
	{
		wwGooglePlayServicesUtil.UnlockAchievement(achievement);
		wwGooglePlayServicesUtil.ReportLeaderboardScore("lb", score);
		wwGooglePlayServicesUtil.ShowAchievementUi(game);
		wwGooglePlayServicesUtil.ShowLeaderboardUi(game, "lb");
	}

	private static void signIn(wwCatapultKingActivity game)
	{
		wwGooglePlayServicesUtil.SignIn(game);
		Game.frames();
	}

	/**
	 * Takes the newest activity started for a result and checks its request code: 1 for
	 * achievements, 2 for leaderboards.
	 */
	private static Intent next(wwCatapultKingActivity game, int requestCode)
	{
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	@Test
	public void playIsDroppedUnlessSignedInAndTheUisCarryUnlocksAndBestScore()
	{
		Game.launch();
		// Signs out before the game under test launches, so that it starts signed out.
		wwGooglePlayServicesUtil.SignOut();
		wwCatapultKingActivity game = Game.launch();
		play(game, "early", 9);
		// While signed out, play shows no UI, and its unlock and score are not kept either.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		signIn(game);
		// Reports 7 before play reports 3; best_score stays 7, so the higher score is kept.
		wwGooglePlayServicesUtil.ReportLeaderboardScore("lb", 7);
		play(game, "a", 3);
		// The leaderboard was requested last, so it is read first.
		Intent leaderboard = next(game, 2);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", leaderboard.getAction());
		assertEquals("lb", leaderboard.getStringExtra("leaderboard_id"));
		assertEquals(7, leaderboard.getLongExtra("best_score", 0));
		Intent achievements = next(game, 1);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.getAction());
		// Only "a" is listed; "early" came before sign-in and was dropped.
		assertArrayEquals(new String[] { "a" }, achievements.getStringArrayExtra("unlocked_achievements"));
		wwGooglePlayServicesUtil.SignOut();
		play(game, "b", 5);
		// Signing out drops play again.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void restartAfterSignInSignsInAgain()
	{
		ActivityController<wwCatapultKingActivity> controller = Game.start(new Intent());
		wwCatapultKingActivity game = controller.get();
		signIn(game);
		controller.pause().stop();
		wwGooglePlayServicesUtil.ShowAchievementUi(game);
		// Stopping the activity drops the sign-in, so no UI starts.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		controller.restart().resume();
		wwGooglePlayServicesUtil.ShowAchievementUi(game);
		// Restarting signs in again, so the achievements UI starts.
		next(game, 1);
	}

	@Test
	public void showAlertShowsTheMessage()
	{
		Game.launch();
		wwGooglePlayServicesUtil.ShowAlert("Title", "With title");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("With title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		wwGooglePlayServicesUtil.ShowAlert("Alone");
		// The one-argument form shows the text as the message.
		assertEquals("Alone", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
