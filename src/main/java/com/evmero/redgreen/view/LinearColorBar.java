package com.evmero.redgreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar drawn as up to three segments from the left, each as wide as its ratio (a share
 * of the whole width) and in its colour. The full bar gets all three through setRatios and
 * setColors; a legend bar gets one segment through a *One, *Two or *Three setter and shows that
 * share alone. A NaN or non-positive ratio (total storage 0) draws nothing.
 */
public class LinearColorBar extends View {

    private final float[] ratios = new float[3];
    private final int[] colors = new int[3];
    private final Paint paint = new Paint();

    public LinearColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatios(float first, float second, float third) {
        ratios[0] = first;
        ratios[1] = second;
        ratios[2] = third;
        invalidate();
    }

    public void setColors(int first, int second, int third) {
        colors[0] = first;
        colors[1] = second;
        colors[2] = third;
        invalidate();
    }

    public void setRatiosOne(float ratio) {
        ratios[0] = ratio;
        invalidate();
    }

    public void setRatiosTwo(float ratio) {
        ratios[1] = ratio;
        invalidate();
    }

    public void setRatiosThree(float ratio) {
        ratios[2] = ratio;
        invalidate();
    }

    public void setColorsOne(int color) {
        colors[0] = color;
        invalidate();
    }

    public void setColorsTwo(int color) {
        colors[1] = color;
        invalidate();
    }

    public void setColorsThree(int color) {
        colors[2] = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        for (int i = 0; i < 3; i++) {
            if (Float.isNaN(ratios[i]) || ratios[i] <= 0) {
                continue;
            }
            float right = Math.min(getWidth(), left + ratios[i] * getWidth());
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
    }
}
