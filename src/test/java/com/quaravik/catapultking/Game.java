/*
 * Test helper that builds wwCatapultKingActivity through Robolectric after clearing
 * Engine.received, so each test sees only the native calls made after its own launch.
 */
package com.quaravik.catapultking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaravik.engine.Engine;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android's launcher does, and lets the engine stand-in's frames run. */
public final class Game
{
	public static ActivityController<wwCatapultKingActivity> start(Intent intent)
	{
		Engine.received.clear();
		// setup() takes the activity through create, start and resume, and makes it visible,
		// before returning the controller.
		return Robolectric.buildActivity(wwCatapultKingActivity.class, intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	public static wwCatapultKingActivity launch()
	{
		return start(new Intent()).get();
	}

	public static void frames()
	{
		// Advances the paused main looper by 500 ms and runs every runnable that falls due in that
		// span, delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
