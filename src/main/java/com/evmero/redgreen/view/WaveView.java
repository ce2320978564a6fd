package com.evmero.redgreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Liquid level rising from the bottom to the given percentage (0-100), with a wavy surface.
 */
public class WaveView extends View {

    private int progress;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#B34CAF50"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (progress == 0 || width == 0) {
            return;
        }
        // Two wave crests across the width; the amplitude shrinks near empty and full so the
        // surface stays inside the view.
        float level = height * (100 - progress) / 100f;
        float amplitude = Math.min(height / 25f, Math.min(level, height - level));
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(4 * Math.PI * x / width));
        }
        wavePath.lineTo(width, level + amplitude * (float) Math.sin(4 * Math.PI));
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
