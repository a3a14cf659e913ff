/*
 * Keeps a fixed window of 200 samples in which each new sample pushes out the oldest. Every added
 * sample triggers a redraw, and onDraw draws one line per sample, centred on the middle of the
 * view.
 */
package com.dalravik.transcribe.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest samples as vertical bars, the newest on the right.
 */
public class WaveView extends View {
    private final short[] samples = new short[200];
    private final Paint paint = new Paint();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFD32F2F);
        paint.setStrokeWidth(2);
    }

    public void addData(short sample) {
        // Shifting everything left by one drops the oldest sample at index 0 and frees the last
        // slot.
        System.arraycopy(samples, 1, samples, 0, samples.length - 1);
        samples[samples.length - 1] = sample;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // A 400-pixel-wide view gives a step of 2 pixels between bars.
        float step = (float) getWidth() / samples.length;
        for (int i = 0; i < samples.length; i++) {
            // The bar's half-height scales with the sample's size: at a height of 400, middle is
            // 200 and a sample of 16384 gives about 100. The floor of 1 keeps silence visible as a
            // short line.
            float half = Math.max(1, Math.abs(samples[i]) * middle / Short.MAX_VALUE);
            canvas.drawLine(i * step, middle - half, i * step, middle + half, paint);
        }
    }
}
