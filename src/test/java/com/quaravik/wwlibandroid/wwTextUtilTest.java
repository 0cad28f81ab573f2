package com.quaravik.wwlibandroid;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class wwTextUtilTest
{
	@Test
	public void drawsTextAndShrinksTextTooWideForMaxWidth()
	{
		int[] data = new int[400 * 100];
		int height = wwTextUtil.CreateTextTexture(data, "Catapult King", 400, 100, 0, 400, 400, 32, 1, 1, 1);
		assertTrue(height > 0);
		assertTrue(java.util.Arrays.stream(data).anyMatch(pixel -> pixel != 0));
		// unshrunk, the text would wrap onto more lines in 100 px and so be taller
		assertTrue(wwTextUtil.CreateTextTexture(data, "Catapult King", 400, 100, 0, 400, 100, 32, 1, 1, 1) < height);
	}
}
