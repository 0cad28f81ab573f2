// The start for the runs here: does the Android launcher's part under Robolectric. It starts the
// launcher activity with a MAIN/LAUNCHER intent, lets a second of the engine stand-in's frames run,
// then pauses, stops and destroys it, printing each step and what the engine received.
// Run it with: mvn -q test -Dtest=Launcher
package com.quaravik.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaravik.catapultking.Game;
import com.quaravik.catapultking.wwCatapultKingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start()
	{
		ActivityController<wwCatapultKingActivity> controller = Game.start(new Intent());
		System.out.println("started " + controller.get().getClass().getName() + ", the engine's activity: " + (Engine.activity == controller.get()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("ran a second of frames");
		controller.pause();
		System.out.println("paused");
		controller.stop();
		System.out.println("stopped");
		controller.destroy();
		System.out.println("destroyed: " + controller.get().isDestroyed() + "; the engine received " + Engine.received);
	}
}
