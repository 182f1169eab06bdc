/*
 * Saves the drawing as a JPEG at quality 80 into the images directory, under the activity's image
 * id. It then returns RESULT_OK and closes. If writing fails, a toast is shown and the activity
 * stays open.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

final class FingerPaintSaveListener implements View.OnClickListener {
	
	final FingerPaint activity;
	
	FingerPaintSaveListener(FingerPaint activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		OutputStream out = null;
		
		try {

			File file = new File(WorkPackageManager.getImagesDir(), activity.imageId);
		    // FileUtils.openOutputStream creates any missing parent directories and throws
		    // IOException if the file cannot be written.
		    out = FileUtils.openOutputStream(file);
		    activity.drawingView.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		    out.flush();
		    
		    activity.setResult(Activity.RESULT_OK);
		    activity.finish();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.image_not_saved, Toast.LENGTH_LONG).show();
		} finally {
			// The stream is closed on both paths; a failure to close is only logged.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
