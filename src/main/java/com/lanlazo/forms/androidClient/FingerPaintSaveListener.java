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
	
	final FingerPaint paint;
	
	FingerPaintSaveListener(FingerPaint paint) {
		this.paint = paint;
	}
	
	public final void onClick(View v) {
		OutputStream out = null;
		
		try {

			File file = new File(WorkPackageManager.getImagesDir(), paint.imageId);
		    out = FileUtils.openOutputStream(file);
		    paint.drawingView.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		    out.flush();
		    
		    paint.setResult(Activity.RESULT_OK);
		    paint.finish();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(paint, R.string.image_not_saved, Toast.LENGTH_LONG).show();
		} finally {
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
