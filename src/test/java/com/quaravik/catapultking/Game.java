package com.quaravik.catapultking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaravik.engine.Engine;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Starts the game as Android's launcher does, and lets the engine stand-in's frames run. */
public final class Game
{
	public static wwCatapultKingActivity launch()
	{
		Engine.received.clear();
		return Robolectric.buildActivity(wwCatapultKingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	public static void frames()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
