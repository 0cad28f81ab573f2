/*
 * Converts between encoded image bytes and raw 32-bit pixel buffers. DecodeImage decodes into
 * ARGB_8888 and copies the pixels out into a wwRawImageData. EncodeImage takes such a buffer,
 * rebuilds a bitmap from it, scales it, and writes it to a file as JPEG.
 */
package com.quaravik.wwlibandroid;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class wwImageUtil {
	
	/**
	 * Raw pixels with four bytes per pixel when bpp is 32. data holds the bitmap's row layout as
	 * copied by copyPixelsToBuffer.
	 */
	public static class wwRawImageData
	{
		public int bpp;
		public int width;
		public int height;
		public byte[] data;
	};
	
	/**
	 * Returns null if decoding fails, if conversion to ARGB_8888 fails, or if the pixel size comes
	 * out at zero or below.
	 */
	@SuppressLint("NewApi")
	public static wwRawImageData DecodeImage(byte[] data)
	{
		wwUtil.Trace("wwImageUtil::DecodeImage  data length: "+ data.length);
		
		wwRawImageData result = new wwRawImageData();
		
		// decode as dithered 32-bit ARGB
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// create new bitmap with transparency
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		if (bitmap == null)
        {
            result = null;
        }
		else
		{
			Bitmap bitmap32 = bitmap;
			// The decoder may ignore the preferred config, so any other format is copied to
			// ARGB_8888 to keep four bytes per pixel.
			if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
			{
				bitmap32 = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			if (bitmap32 == null)
	        {
	            result = null;
	        }
			else
			{
				result.width = bitmap32.getWidth();
				result.height = bitmap32.getHeight();
				result.bpp = 32;
				
				// convert the bitmap to byte buffer
				int bufferSize = bitmap32.getRowBytes() * bitmap32.getHeight();
				
				// For example, a 100x50 ARGB_8888 bitmap with 400 bytes per row needs 20000 bytes.
				if(bufferSize<=0)
				{
					result = null;
				}
				else
				{
					ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
					
					bitmap32.copyPixelsToBuffer(byteBuffer);
					
					result.data = byteBuffer.array();
				}
				
			}
		}
		
		return result;
	}
	
	public static Boolean EncodeImage(wwRawImageData data, int resizeWidth, int resizeHeight, String saveFileName)
	{		
		// ensure the data format is as expected
		if( data.bpp!=32 || data.data.length != (data.width*data.height*4))
		{
			return false;
		}
		
		// create a bitmap, set the data into it
		Bitmap bitmap = Bitmap.createBitmap(data.width, data.height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data.data));
		
		// scale the bitmap
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true);
		
		// now encode jpeg
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 90 of 100. The whole JPEG is built in memory before any file is opened.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] finalData  = baos.toByteArray();
		// The stream is closed by try-with-resources; a failure to open or write returns false.
		try (FileOutputStream fos = new FileOutputStream(saveFileName))
		{
			fos.write(finalData);
		}
		catch (IOException e)
		{
			return false;
		}
		
		return true;
	}

}
