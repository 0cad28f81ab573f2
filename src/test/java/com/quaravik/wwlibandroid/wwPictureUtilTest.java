/*
 * Checks that wwPictureUtil passes a taken or picked photo to the engine as raw image data and
 * passes nothing when the user cancels.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quaravik.catapultking.Game;
import com.quaravik.engine.Engine;
import com.quaravik.wwlibandroid.wwImageUtil.wwRawImageData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class wwPictureUtilTest
{
	/**
	 * Runs frames so the picker request has started, clears Engine, answers that request, then
	 * returns the image from JniPicturePicked, or null if none was sent.
	 */
	private static wwRawImageData answer(Activity game, int resultCode, Intent data)
	{
		Game.frames();
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		Engine.received.clear();
		shadowOf(game).receiveResult(request.intent, resultCode, data);
		Game.frames();
		Object[] picked = Engine.last("JniPicturePicked");
		return picked == null ? null : (wwRawImageData) picked[0];
	}

	@Test
	public void takenAndPickedPhotosReachTheEngineAndCancelledOnesDoNot()
	{
		Activity game = Game.launch();
		wwPictureUtil.TakePhoto(game);
		wwRawImageData taken = answer(game, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565)));
		// The RGB_565 input still comes back as 4 bytes per pixel: 40 × 30 × 4 = 4800.
		assertEquals(40 * 30 * 4, taken.data.length);
		assertEquals(30, taken.height);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		// The picked image is read through the content resolver from this URI.
		shadowOf(game.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		wwPictureUtil.SelectPhoto(game);
		wwRawImageData picked = answer(game, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(600, picked.width);
		// The 1200 × 800 source comes back as 600 × 400, halved on each side with the same aspect
		// ratio.
		assertEquals(400, picked.height);

		wwPictureUtil.SelectPhoto(game);
		// A cancelled pick sends no JniPicturePicked at all.
		assertNull(answer(game, Activity.RESULT_CANCELED, null));
	}
}
