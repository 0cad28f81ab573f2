/*
 * Checks that wwAdUtil builds the interstitial request from the spender and child-directed flags,
 * caches the ad, and loads a new one some seconds after it is shown. A null third zone id means no
 * ad at all.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.quaravik.catapultking.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class wwAdUtilTest
{
	@Test
	public void interstitialLoadsWithTheFlagsShowsAndLoadsTheNextFiveSecondsAfterClosing() throws InterruptedException
	{
		wwActivity game = Game.launch();
		wwAdUtil.HandleAsSpender();
		wwAdUtil.HandleAsNotChildDirected();
		// The third id is the ad unit; the first two zones do not decide whether an ad is made.
		wwAdUtil.CreateInterstitial(game, "zone1", "zone2", "ad-unit");
		Game.frames();
		assertTrue(wwAdUtil.IsInterstitialAdCached(game));
		AdRequest request = game.interstitial.lastRequest;
		Bundle extras = request.networkExtras.getExtras();
		// HandleAsSpender shows up as the extra "spender" set to "1", next to the device language
		// code.
		assertEquals("1", extras.getString("spender"));
		assertEquals(wwUtil.GetLanguageCode(), extras.getString("lang"));
		assertFalse(request.childDirected);

		wwAdUtil.ShowInterstitialAd(game);
		Game.frames();
		assertFalse(wwAdUtil.IsInterstitialAdCached(game));
		// Real time must pass the reload delay; Game.frames alone moves only the looper clock by
		// 500 ms.
		Thread.sleep(6000);
		Game.frames();
		assertTrue(wwAdUtil.IsInterstitialAdCached(game));
		// A different request object shows that the ad was loaded again instead of reused.
		assertNotSame(request, game.interstitial.lastRequest);
	}

	@Test
	public void noThirdZoneIdCreatesNoAd()
	{
		wwActivity game = Game.launch();
		wwAdUtil.CreateInterstitial(game, "zone1", "zone2", null);
		Game.frames();
		assertNull(game.interstitial);
		assertFalse(wwAdUtil.IsInterstitialAdCached(game));
	}
}
