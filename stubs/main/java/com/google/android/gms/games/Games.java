// Stand-in for Google's com.google.android.gms.games.Games, for the build and tests here.
// Achievements.unlock and Leaderboards.submitScore record into the given GoogleApiClient
// (a lower score never replaces a higher one). The UI intents carry that data:
//  - getAchievementsIntent: action "com.google.android.gms.games.SHOW_ACHIEVEMENTS",
//    String[] extra "unlocked_achievements" (unlocked ids, in unlock order).
//  - getLeaderboardIntent: action "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES",
//    String extra "leaderboard_id", long extra "best_score" (left out when no score was submitted).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games
{
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	private Games()
	{
	}

	public static final class AchievementsApi
	{
		public void unlock(GoogleApiClient client, String id)
		{
			client.unlockedAchievements.add(id);
		}

		public Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
					.putExtra("unlocked_achievements", client.unlockedAchievements.toArray(new String[0]));
		}
	}

	public static final class LeaderboardsApi
	{
		public void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			client.bestScores.merge(leaderboardId, score, Math::max);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("leaderboard_id", leaderboardId);
			Long best = client.bestScores.get(leaderboardId);
			if (best != null)
			{
				intent.putExtra("best_score", best.longValue());
			}
			return intent;
		}
	}
}
