package com.lanlazo.forms.androidClient.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a wrapped drawable stretched to the given percentage of the bounds width,
 * but never narrower than its intrinsic width.
 */
final class GaugeDrawable extends Drawable {
    Drawable drawable;
    double percentage;
    /**
     * -1 means the width has not been worked out yet.
     */
    int clipWidth = -1;

    /**
     * The width is fixed on the first draw; later bound or percentage changes are ignored. For
     * example bounds 200 wide at 30 percent give 60, raised to the intrinsic width if that is
     * wider.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (clipWidth == -1) {
            clipWidth = (int) (getBounds().width() * percentage / 100.0);
            clipWidth = Math.max(clipWidth, drawable.getIntrinsicWidth());
            drawable.setBounds(0, 0, clipWidth, drawable.getIntrinsicHeight());
        }
        drawable.draw(canvas);
    }

    @Override
    public final int getIntrinsicHeight() {
        // Intrinsic height matches the wrapped drawable so the image view sizes to it.
        return drawable.getIntrinsicHeight();
    }

    @Override
    public final int getOpacity() {
        // Always reported as translucent, so views never treat the gauge as opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Nothing to do
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        // Nothing to do
    }
}
