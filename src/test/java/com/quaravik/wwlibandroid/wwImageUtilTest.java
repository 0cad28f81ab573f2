/*
 * Checks that wwImageUtil decodes image bytes into raw 32-bit pixels and returns null for anything
 * else, and that it encodes raw pixels into a JPEG of the size asked for. It also refuses raw data
 * whose length does not match width × height × bytes per pixel.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaravik.wwlibandroid.wwImageUtil.wwRawImageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class wwImageUtilTest
{
	@Test
	public void decodesPngToRawPixelsAndGivesNullForOtherBytes()
	{
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		// One known pixel fixes the expected first four bytes.
		bitmap.setPixel(0, 0, 0xFF306030);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		wwRawImageData image = wwImageUtil.DecodeImage(png.toByteArray());
		assertEquals(3, image.width);
		assertEquals(2, image.height);
		assertEquals(32, image.bpp);
		// 3 × 2 pixels × 4 bytes (32 bpp) = 24 bytes.
		assertEquals(24, image.data.length);
		// red and blue alike, as the host's byte order may differ from a device's
		assertArrayEquals(new byte[] {0x30, 0x60, 0x30, -1}, Arrays.copyOf(image.data, 4));
		// Bytes that are not an image give null, not an exception.
		assertNull(wwImageUtil.DecodeImage(new byte[] {1, 2, 3}));
	}

	@Test
	public void encodesJpegOfAskedSizeAndRefusesDataOfWrongLength() throws Exception
	{
		wwRawImageData image = new wwRawImageData();
		image.bpp = 32;
		image.width = 4;
		image.height = 2;
		image.data = new byte[31];
		File file = File.createTempFile("image", ".jpg");
		file.deleteOnExit();
		// 4 × 2 pixels × 4 bytes needs 32 bytes, so 31 is refused before anything is written.
		assertFalse(wwImageUtil.EncodeImage(image, 8, 6, file.getPath()));
		image.data = new byte[32];
		// The asked size of 8 × 6 differs from the 4 × 2 source, so the output is scaled to it.
		assertTrue(wwImageUtil.EncodeImage(image, 8, 6, file.getPath()));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header, which is enough to check the type and size.
		options.inJustDecodeBounds = true;
		byte[] jpeg = Files.readAllBytes(file.toPath());
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(8, options.outWidth);
		assertEquals(6, options.outHeight);
	}
}
