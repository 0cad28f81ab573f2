// Stand-in for Google's com.google.android.gms.common.api.GoogleApiClient, for the build and tests here.
// A plain object (one per GameHelper) that holds the Play Games data written through Games:
// the unlocked achievement ids and each leaderboard's best score.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient
{
	/** Unlocked achievement ids, in unlock order. */
	public final Set<String> unlockedAchievements = new LinkedHashSet<>();
	/** Best score per leaderboard id. */
	public final Map<String, Long> bestScores = new HashMap<>();
}
