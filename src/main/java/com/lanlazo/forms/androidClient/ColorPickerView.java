/*
 * Draws a 200 by 200 hue ring around a filled center circle that shows the current color. Touching
 * or dragging outside the center sets the current color from the angle around the center. Pressing
 * inside the center arms it, and lifting inside reports the color to the listener. While the
 * center is held, an outline ring is opaque if the finger is still inside and half transparent if
 * it has slid out.
 */
package com.lanlazo.forms.androidClient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorPickerView extends View {
	
    private ColorSelectedListener listener;
    private Paint huePaint;
    private Paint colorPaint;
    private final int[] colors;
    private boolean pressedInside;
    private boolean touching;
 
    ColorPickerView(Context c, ColorSelectedListener l, int color) {
        super(c);
        this.listener = l;
        // The first and last entries are equal, so the sweep gradient closes without a seam where
        // the angle wraps from 1 back to 0.
        colors = new int[] { 
        		0xFFFF0000, 
        		0xFFFF00FF, 
        		0xFF0000FF, 
        		0xFF00FFFF, 
        		0xFF00FF00, 
        		0xFFFFFF00, 
        		0xFFFF0000 
        		};
        Shader s = new SweepGradient(0, 0, colors, null);
        
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setShader(s);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setStrokeWidth(32);
        
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(color);
        colorPaint.setStrokeWidth(5);
    }
    
    protected final void onDraw(Canvas canvas) {
        // The radius is measured to the stroke's center line: 100 - 32/2 = 84, so the 32-pixel
        // stroke fits exactly inside the 200-pixel view.
        float r = 200*0.5F - huePaint.getStrokeWidth()*0.5F;
        
        // Moves the origin to the view center, where the SweepGradient built at 0,0 is also
        // centered.
        canvas.translate(200*0.5F, 200*0.5F);
        RectF rect = new RectF(-r,-r,r,r);
        canvas.drawOval(rect, huePaint);
        canvas.drawCircle(0, 0, 32, colorPaint);        
        
        if (touching) {
            int oldColor = colorPaint.getColor();
            colorPaint.setStyle(Paint.Style.STROKE);
            if (pressedInside) {
                colorPaint.setAlpha(0xFF);
            } else {
                colorPaint.setAlpha(0x80);
            }
            canvas.drawCircle(0, 0, 32 + colorPaint.getStrokeWidth(), colorPaint);
            // setAlpha above changed the paint's alpha, so restoring the saved color also restores
            // full alpha for the next fill draw.
            colorPaint.setStyle(Paint.Style.FILL);
            colorPaint.setColor(oldColor);
        }
    }
    
    /**
     * The size is fixed whatever the measure specs are, matching the 200 constants used for
     * centering and hit-testing.
     */
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(200, 200);
    }
    
    private static int blend(int start, int end, float scale) {
    	return start + Math.round(scale * (end - start));
    }
    
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - 200*0.5F;
        float y = event.getY() - 200*0.5F;
        boolean inside = Math.sqrt(x*x + y*y) <= 32;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touching = inside;
            if (inside) {
                pressedInside = true;
                invalidate();
                break;
            }
            // a press outside the center picks a hue right away
        case MotionEvent.ACTION_MOVE:
            if (touching) {
                if (pressedInside != inside) {
                    pressedInside = inside;
                    invalidate();
                }
            } else {
                float angle = (float)Math.atan2(y, x);
                // need to turn angle [-PI ... PI] into unit [0....1]
                float unit = angle / 6.283185F;
                // For example, a touch straight above the center gives atan2 = -PI/2 and unit
                // -0.25, which wraps to 0.75.
                if (unit < 0) {
                    unit += 1;
                }
                colorPaint.setColor(interpolateColor(colors, unit));
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (touching) {
                if (inside) {
                    // Only a press that starts and ends in the center selects; dragging out before
                    // lifting cancels it.
                    listener.onColorSelected(colorPaint.getColor());
                }
                touching = false;
                invalidate();
            }
            break;
        }
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }
 
    private static int interpolateColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }
        
        // With 7 colors, unit 0.75 gives p = 4.5, so i = 4 and the result lies halfway between
        // colors[4] and colors[5]; blend(0, 255, 0.5) rounds 127.5 to 128.
        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;
 
        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i+1];
        int a = blend(Color.alpha(c0), Color.alpha(c1), p);
        int r = blend(Color.red(c0), Color.red(c1), p);
        int g = blend(Color.green(c0), Color.green(c1), p);
        int b = blend(Color.blue(c0), Color.blue(c1), p);
        
        return Color.argb(a, r, g, b);
    }

}
