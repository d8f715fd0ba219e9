package com.telrilor.telrilor.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;

/**
 * Tutorial highlight for ShowcaseView: dims the screen and clears a plain circle over the target.
 * The circle's radius is 48dp, taken from the display metrics of the Resources passed in.
 */
public class CustomShowcaseView implements ShowcaseDrawer {

    private final float radius;
    private final Paint eraserPaint = new Paint();
    private final Paint basicPaint = new Paint();
    private int backgroundColour;

    public CustomShowcaseView(Resources resources) {
        radius = 48 * resources.getDisplayMetrics().density;
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
    }

    @Override
    public void setShowcaseColour(int colour) {
        // the highlight is a hole in the dimmed background, so it has no colour of its own
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        new Canvas(buffer).drawCircle(x, y, radius, eraserPaint);
    }

    @Override
    public int getShowcaseWidth() {
        return (int) (radius * 2);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (radius * 2);
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public void setBackgroundColour(int backgroundColor) {
        backgroundColour = backgroundColor;
    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        bitmapBuffer.eraseColor(backgroundColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0, 0, basicPaint);
    }
}
