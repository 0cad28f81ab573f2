/*
 * Lets native code take a photo or pick one from the gallery and receive it as raw 32-bit pixels.
 * TakePhoto and SelectPhoto start the system activity on the UI thread with their own request
 * codes. The host activity must pass its results to onActivityResult, which builds a bitmap,
 * copies its pixels into a wwRawImageData and queues JniPicturePicked through
 * wwUtil.runOnMainThread. Picked images are downsampled by decodeUri before they are copied.
 */
package com.quaravik.wwlibandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaravik.wwlibandroid.wwImageUtil.wwRawImageData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class wwPictureUtil {
	
	public static final int REQUEST_IMAGE_CAPTURE = 1234567;		// For image capture
	public static final int REQUEST_IMAGE_PICK = 1234568;			// For image pick
	
	/**
	 * Implemented in native code; called from the wwUtil job queue, not from the thread that
	 * delivered the activity result.
	 */
	private static native void JniPicturePicked(wwRawImageData imageData);
	
	public static Boolean IsSupportCamera(final Activity activity)
	{
		boolean supported = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		return supported;
	}
	
	/**
	 * The result arrives in onActivityResult with REQUEST_IMAGE_CAPTURE.
	 */
	public static void TakePhoto(final Activity activity)
    {
		activity.runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        		activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        	}
        });
		
        return;
    }
    
    /**
     * Asks for any image type; the result arrives with REQUEST_IMAGE_PICK.
     */
    public static void SelectPhoto(final Activity activity)
    {
    	activity.runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        		photoPickerIntent.setType("image/*");
        		activity.startActivityForResult(photoPickerIntent, REQUEST_IMAGE_PICK);
        	}
        });

        return;
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity)
    {
    	// Other request codes, and cancelled or failed results, are ignored and nothing is sent to
    	// native code.
    	if ((requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_IMAGE_PICK) && resultCode == Activity.RESULT_OK)
        {
    		// populate local bitmap
    		Bitmap imageBitmap = null;
    		Boolean ok = true;
    		if (requestCode == REQUEST_IMAGE_CAPTURE)
    		{
    			// Without an output location, the camera app returns a small bitmap in the "data"
    			// extra, not a full-size file.
    			Bitmap unscaledImageBitmap = (Bitmap) data.getExtras().get("data");
    			if (unscaledImageBitmap.getConfig() != Bitmap.Config.ARGB_8888)
    			{
    				imageBitmap =unscaledImageBitmap.copy(Bitmap.Config.ARGB_8888, false);
    			}
    			else
    			{
    				imageBitmap = unscaledImageBitmap;
    			}
    		}
    		else
    		{
    			try
    			{
					Uri imageUri =  data.getData();
					if (imageUri != null)
					{
						imageBitmap = decodeUri(imageUri,activity);
						// An image that cannot be decoded, or has zero size, sets ok to false so
						// nothing is sent.
						if (imageBitmap == null || imageBitmap.getRowBytes() * imageBitmap.getHeight()<=0)
						{
							ok = false;
						}
					}
					else
					{
						ok = false;
					}
				}
    			catch (IOException e)
				{
    				ok = false;
				}
    		}
    		if (ok)
    		{
    			// construct image data
    			final wwRawImageData result = new wwRawImageData();
    			result.width = imageBitmap.getWidth();
    			result.height = imageBitmap.getHeight();
    			result.bpp = 32;
    			// Sized from bytes per row, so the buffer holds the bitmap's row layout as copied.
    			result.data = new byte[imageBitmap.getRowBytes() * imageBitmap.getHeight()];
    			imageBitmap.copyPixelsToBuffer(ByteBuffer.wrap(result.data));
    			
    			// call picture picked on main thread
    			wwUtil.runOnMainThread(new Runnable()
		        {
					@Override
		        	public void run()
		        	{	
						JniPicturePicked(result);
		        	}
		        }
		        );
    		}
        }
    }
    
    /**
     * Decodes in two passes: the first reads only the size, the second decodes downsampled by a
     * power of two.
     */
    private static Bitmap decodeUri(Uri selectedImage, Activity activity) throws IOException
    {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(selectedImage))
        {
            BitmapFactory.decodeStream(in, null, o);
        }

        // The new size we want to scale to
        final int REQUIRED_SIZE = 256;

        // Find the correct scale values (in powers of 2)
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true)
        {
            // The scale doubles while both halved sides stay at 256 or more. For example,
            // 2000x1500 halves to 1000x750 and then 500x375; 250 is below 256, so the loop stops
            // with a scale of 4.
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is opened again because the bounds pass has already read the first one.
        try (InputStream in = activity.getContentResolver().openInputStream(selectedImage))
        {
            return BitmapFactory.decodeStream(in, null, o2);
        }
    }
}
