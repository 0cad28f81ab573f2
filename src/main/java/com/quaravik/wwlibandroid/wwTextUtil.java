/*
 * Renders a string into an ARGB pixel array that native code uses as a texture. CreateTextTexture
 * first shrinks the font if the widest line would not fit maxWidth. It then lays out the text in a
 * width capped by unalignedWidth, maxWidth and rectWidth, draws it into a cleared bitmap, copies
 * the pixels out, and returns the laid-out height.
 */
package com.quaravik.wwlibandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class wwTextUtil {
	
	private wwTextUtil()
    {
    	throw new AssertionError();
    }
	
	/**
	 * data must hold at least rectWidth*rectHeight ints. The returned height can exceed
	 * rectHeight, and anything drawn below rectHeight is lost.
	 */
	public static int CreateTextTexture(int[] data, String text, int rectWidth, int rectHeight, int align, int unalignedWidth, int maxWidth, int textSize, float fontRedComponent, float fontGreenComponent, float fontBlueComponent)
	{
		// create the text layout
		Bitmap bitmap = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0);
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		
		// set paint colour
		textPaint.setARGB(255, (int)(fontBlueComponent * 255.0), (int)(fontGreenComponent * 255.0), (int)(fontRedComponent * 255.0));
		
		Layout.Alignment horizontalAlignment = Layout.Alignment.ALIGN_NORMAL;
		// 1 centres the text; any other value aligns it to the start.
		if( align==1 )
		{
			horizontalAlignment = Layout.Alignment.ALIGN_CENTER;
		}
		
		// determine text size
		if( maxWidth<=rectWidth )
		{
			// The huge width stops wrapping, so lines break only at newlines and the widest one
			// gives the true width.
			StaticLayout sl = new StaticLayout(text, textPaint, 9999999, horizontalAlignment, 1.0f, 1.0f, false);
			float textWidth = 0.0f;
			for(int idx=0;idx<sl.getLineCount();++idx)
			{
				float lineWidth = sl.getLineWidth(idx);
				if( lineWidth>textWidth)
				{
					textWidth = lineWidth;
				}
			}
		
			// A 3-pixel margin is kept. For example, with maxWidth 103 and a text width of 200 the
			// factor is 0.5, so a size of 32 becomes 16, rounded down to an int.
			if( textWidth>(maxWidth-3))
			{
				// scale down
				float scaleFactor = (float)(maxWidth-3) / textWidth;
				textPaint.setTextSize((int)(textPaint.getTextSize() * scaleFactor));
			}
		}

		// draw the text
		int layoutWidth = unalignedWidth;
		if (layoutWidth>maxWidth)
		{
			layoutWidth = maxWidth;
		}
		if (layoutWidth>rectWidth)
		{
			layoutWidth = rectWidth;
		}
		StaticLayout sl = new StaticLayout(text, textPaint, layoutWidth, horizontalAlignment, 1.0f, 1.0f, false);
        int totalHeight = sl.getHeight();
        sl.draw(canvas);
        
        // extract the data.
       	bitmap.getPixels(data, 0, rectWidth, 0, 0, rectWidth, rectHeight);
		
        // free texture objects
        bitmap.recycle();
        
        // return the rect size used
		return totalHeight;
	}

}
