package com.lanlazo.forms.androidClient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
	
	/**
	 * Loads an image file from <code>imageFile</code>, resizing image to fit on-screen bounds without losing proportions,
	 * then returns scaled bitmap. 
	 * @return the loaded and scaled bitmap, or null if the file could not be read
	 */
	public static Bitmap loadScaledBitmap(File imageFile, WindowManager wm) {
		
		Display display = wm.getDefaultDisplay();
		int DISPLAY_WIDTH = display.getWidth();
		int DISPLAY_HEIGHT = display.getHeight();
		// Reserves 100 pixels of height, so MAX_IMAGE_SIZE is the smaller of width and height
		// minus 100.
		DISPLAY_HEIGHT = DISPLAY_HEIGHT - 100;
		int MAX_IMAGE_SIZE = (DISPLAY_WIDTH < DISPLAY_HEIGHT) ? DISPLAY_WIDTH : DISPLAY_HEIGHT;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the image dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(imageFile);
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();
	 
			int scale = 1;
			if (options.outHeight > MAX_IMAGE_SIZE || options.outWidth > MAX_IMAGE_SIZE) {
				// Rounds the halving count to the nearest power of two, e.g. a 4000 px side with
				// MAX 1000 gives log2(4) = 2, so scale 4; the result can still exceed MAX by up to
				// about 1.4 times.
				scale = (int)Math.pow(2, (int)Math.round(Math.log(MAX_IMAGE_SIZE / (double)Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}
	 
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(imageFile);
			Bitmap bmp = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
			// Returns a mutable ARGB_8888 copy so callers can draw on it, or null when the file
			// is not an image that can be decoded.
			if (bmp == null)
				return null;
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			return bmp;
	 
		} catch (FileNotFoundException e) {
			System.err.println(e);
		} catch (IOException e) {
			System.err.println(e);
		}
		return null;
	} 
	
	/** 
	 * Reload and resize an image file in-place
	 * @param imageFile the image file to shrink
	 * @param wm used to read the display size
	 */
	public static void shrinkImageFile(File imageFile, WindowManager wm) {
		Bitmap bmp = loadScaledBitmap(imageFile, wm);
		// An image that can't be read is left as it is, with no temp file opened for it.
		if (bmp == null)
			return;
		// Writes to a sibling file named "temp" first and replaces the original only afterwards.
		File outFile = new File(imageFile.getParentFile(), "temp");
		
		if (outFile.exists()) {
			outFile.delete();
		}
		
		try {
			FileOutputStream out = new FileOutputStream(outFile);
			// Re-encodes as JPEG at quality 90 whatever the original format was.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The original is kept when the temp file could not be written.
			return;
		}
		
		imageFile.delete();
		outFile.renameTo(imageFile);
	}
	
}
