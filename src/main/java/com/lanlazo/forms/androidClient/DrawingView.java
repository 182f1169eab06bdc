/*
 * Finger-drawing surface for the FingerPaint activity. Each touch gesture is built up in a Path
 * and shown live over the backing bitmap. When the finger lifts, the path is painted into the
 * bitmap with the activity's paint and then cleared. The public bitmap is what
 * FingerPaintSaveListener compresses to a file.
 */
package com.lanlazo.forms.androidClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

public final class DrawingView extends View {
	
	final FingerPaint activity;

	private Canvas canvas;
	public Bitmap bitmap;

	private Paint paintStyle;
	private Path path;

	private float touchX;
	private float touchY;
	
	public DrawingView(FingerPaint activity, Context context) {
		super(context);
		this.activity = activity;
		Display display = activity.getWindowManager()
				.getDefaultDisplay();
		bitmap = Bitmap.createBitmap(display.getWidth(),
				display.getHeight() - 100, Bitmap.Config.ARGB_8888);

		canvas = new Canvas(bitmap);
		
		path = new Path();
		
		paintStyle = new Paint(Paint.DITHER_FLAG);
	}

	public DrawingView(FingerPaint activity, Context context, Bitmap newBitmap) {
		super(context);
		this.activity = activity;
		bitmap = newBitmap;
		canvas = new Canvas(newBitmap);
		
		// Draw the given bitmap onto the canvas
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		path = new Path();
		
		paintStyle = new Paint(Paint.DITHER_FLAG);
	}

	protected final void onDraw(Canvas canvas) {
		// Each frame clears to black, then draws the committed strokes and finally the stroke
		// still in progress.
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, paintStyle);
		canvas.drawPath(path, activity.paint);
	}

	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public final boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			touchX = x;
			touchY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - touchX);
			float dy = Math.abs(y - touchY);
			// Moves under 4 pixels on both axes are dropped while the last point is kept, so small
			// moves add up until one crosses the threshold.
			if ((dx >= 4) || (dy >= 4)) {
				// The curve ends at the midpoint between the previous and current points, with the
				// previous point as control, which smooths the joins between segments.
				path.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
				touchX = x;
				touchY = y;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Without this line the path would stop at the last midpoint and leave off the final
			// half segment.
			path.lineTo(touchX, touchY);
			canvas.drawPath(path, activity.paint);
			path.reset();
			invalidate();
			break;
		}
		return true;
	}
	
}
