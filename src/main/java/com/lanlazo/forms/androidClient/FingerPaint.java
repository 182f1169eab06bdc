/*
 * Landscape drawing screen that hosts a DrawingView inside the signature_screen layout. It reads
 * three Intent extras: ImageId, WipeExistingImage (default true) and Title (default "Doodle").
 * When the image is not wiped, the saved file with that id is loaded from the images directory and
 * passed in as the background. The activity owns the shared Paint. An options-menu item opens
 * ColorPickerDialog, which reports back through onColorSelected to recolour it. Saving and closing
 * are handled by separate listener classes.
 */
package com.lanlazo.forms.androidClient;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.ImageUtils;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;

import java.io.File;

public class FingerPaint extends PassThroughActivity implements ColorSelectedListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//create view with background image
		//on which to draw
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// getExtras() must be non-null, so callers always send at least one extra.
		imageId = (String)getIntent().getExtras().get("com.lanlazo.forms.androidClient.ImageId");
		// Defaults to true, so a caller that omits the flag gets a blank canvas.
		wipeExisting = getIntent().getExtras().getBoolean("com.lanlazo.forms.androidClient.WipeExistingImage",true);
		title = getIntent().getExtras().getString("com.lanlazo.forms.androidClient.Title");
		if (title == null) {
			title="Doodle";
		}

		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.signature_screen,
				null);

		if (wipeExisting)
			drawingView = new DrawingView(this, this);
		else {
			// Requires imageId to name an existing file in the images directory, as
			// GalleryActivity.editImage supplies.
			Bitmap image = ImageUtils.loadScaledBitmap(new File(WorkPackageManager.getImagesDir(), imageId),
					getWindowManager());
			drawingView = new DrawingView(this, this, image);
		}

		view.addView(drawingView);
		setContentView(view);

		//view has two areas - drawing area and
		//buttons to either accept the drawing or close
		((TextView)findViewById(R.id.textView1)).setText(title);
		Button done = (Button)findViewById(R.id.done);
		done.setOnClickListener(new FingerPaintSaveListener(this));

		Button cancel = (Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(new FingerPaintCloseListener(this));

		//default drawing thickness/colour
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF99CCFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Default stroke is 8 pixels wide with round joins and caps, drawn in outline style only.
		paint.setStrokeWidth(8);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    // Item id 1 is the one onOptionsItemSelected matches; '3' and 'c' are its numeric and
	    // letter shortcuts.
	    menu.add(0, 1, 0, "Color").setShortcut('3', 'c');
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Every menu selection first resets any transfer mode and restores full alpha on the
	    // shared paint.
	    paint.setXfermode(null);
	    paint.setAlpha(0xFF);
	    
	    switch (item.getItemId()) {
	        case 1:
	        	// The picker starts at the current colour and calls back into onColorSelected on
	        	// this activity.
	        	new ColorPickerDialog(this, this, paint.getColor()).show();
	        	return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    
	    return true;
	}

	Paint paint;
	
	String imageId;

	String title;

	@Override
	public final void onColorSelected(int color)
	{
		paint.setColor(color);
	}

	DrawingView drawingView;
	
	/**
	 * Boxed Boolean, assigned from the extras in onCreate.
	 */
	Boolean wipeExisting;



}
