/*
 * Draws the bar's frames for ColorProgressBarView on the canvas it is given. While animating, it
 * fills the bounds with a background color and grows overlapping circles from the center in a 2000
 * ms cycle of four colors, then posts another invalidation so the next frame follows. After stop,
 * it keeps drawing for up to 1000 ms inside a saved layer bounded by a band that widens from the
 * center. When idle, it draws only a progress circle, and only when progress is above 0 and at
 * most 1.
 */
package com.ralriro.hero.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

final class ProgressBarPainter
{

    /**
     * Shared easing for the circle scale and for the width of the stop band.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    private int colorFirst;
    private int colorSecond;
    private int colorThird;
    private int colorFourth;

    private final Paint paint = new Paint();
    private final RectF rectF = new RectF();
    private View view;

    private float progress;

    private long startTime;

    private long stopTime;

    private Rect bounds = new Rect();

    private boolean animating;

    public ProgressBarPainter(View view)
    {
        this.view = view;

        // The defaults are black with decreasing alpha, so the bar is visible before setColors is
        // called.
        colorFirst = 0xB3000000;
        colorSecond = 0x80000000;
        colorThird = 0x4D000000;
        colorFourth = 0x1A000000;
    }

    /**
     * The circle is centered at (centerX, centerY). Its unscaled radius is centerX, half the bar
     * width, before the interpolated scale is applied.
     */
    private void drawScaledCircle(Canvas canvas, float centerX, float centerY, int color, float percentfinished)
    {
        this.paint.setColor(color);
        canvas.save();
        canvas.translate(centerX, centerY);
        // Callers pass fractions from 0 to 1, which the interpolator maps to a scale from 0 to 1
        // of the full radius.
        float scale = INTERPOLATOR.getInterpolation(percentfinished);
        canvas.scale(scale, scale);
        canvas.drawCircle(0.0F, 0.0F, centerX, this.paint);
        canvas.restore();
    }

    private void drawProgressCircle(Canvas canvas, int centerX, int centerY)
    {
        this.paint.setColor(this.colorFirst);
        // The radius grows linearly with progress, from 0 up to half the width at progress 1.
        float radius = this.progress * centerX;
        canvas.drawCircle(centerX, centerY, radius, this.paint);
    }

    void draw(Canvas canvas)
    {
        int width = this.bounds.width();
        int height = this.bounds.height();
        int centerX = width / 2;
        int centerY = height / 2;

        int count = canvas.save();
        // Clipping to the bounds keeps the circles inside the bar. Their full radius is half the
        // bar width, which is far more than the bar's height.
        canvas.clipRect(this.bounds);
        // Idle branch: not animating and no stop fade pending. A stopTime of 0 means no fade is
        // pending.
        if ((!this.animating) && (this.stopTime <= 0L))
        {
            if ((this.progress > 0.0F) && (this.progress <= 1.0F)) {
                drawProgressCircle(canvas, centerX, centerY);
            }
        }
        else
        {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Gives the time within the current 2000 ms cycle and the number of full cycles since
            // start. For example, 4500 ms after start gives elapsed 500 and iterations 2.
            long elapsed = (now - this.startTime) % 2000L;
            long iterations = (now - this.startTime) / 2000L;
            // Maps each cycle onto 0 to just under 100. For example, elapsed 500 gives 25.
            float percentTime = (float) elapsed / 20.0F;
            boolean saved = false;
            if (!this.animating)
            {
                // Measures the time since stop. Once 1000 ms have passed, stopTime is reset to 0
                // so later frames take the idle branch, and this frame returns without drawing.
                long delta = now - this.stopTime;
                if (delta >= 1000L)
                {
                    this.stopTime = 0L;
                    return;
                }
                // delta is under 1000 here, so the modulo leaves it unchanged. Dividing by 10 and
                // then by 100 gives a fraction from 0 to 1; for example, 400 ms gives 0.4.
                long elapsedTime = (now - this.stopTime) % 1000L;
                float percentfinished = (float)elapsedTime / 10.0F / 100.0F;
                float interpolatedTime = INTERPOLATOR.getInterpolation(percentfinished);
                // The band is centered on the bar, and its half width is centerX times the eased
                // fraction, so it grows from zero to the full width over the fade.
                this.rectF.set(centerX - centerX * interpolatedTime, 0.0F, centerX + centerX * interpolatedTime, height);
                canvas.saveLayerAlpha(this.rectF, 0, 31);
                saved = true;
            }
            // During the first cycle the background stays colorFirst. After that it steps through
            // the fourth, first, second and third colors in quarters of the cycle, each matching
            // the circle that reached full size at the end of the previous quarter.
            if (iterations == 0L) {
                canvas.drawColor(this.colorFirst);
            } else if ((percentTime >= 0.0F) && (percentTime < 25.0F)) {
                canvas.drawColor(this.colorFourth);
            } else if ((percentTime >= 25.0F) && (percentTime < 50.0F)) {
                canvas.drawColor(this.colorFirst);
            } else if ((percentTime >= 50.0F) && (percentTime < 75.0F)) {
                canvas.drawColor(this.colorSecond);
            } else {
                canvas.drawColor(this.colorThird);
            }
            // Five overlapping circles, each drawn over the ones before it. Each grows from scale
            // 0 to 1 over half a cycle: the second over 0 to 50, the third over 25 to 75, the
            // fourth over 50 to 100. A new first circle grows over 75 to 100 and carries on as the
            // first circle over 0 to 25 of the next cycle, starting from fraction 0.5.
            if ((percentTime >= 0.0F) && (percentTime <= 25.0F)) {
                drawScaledCircle(canvas, centerX, centerY, this.colorFirst, 2.0F * (25.0F + percentTime) / 100.0F);
            }
            if ((percentTime >= 0.0F) && (percentTime <= 50.0F)) {
                drawScaledCircle(canvas, centerX, centerY, this.colorSecond, 2.0F * percentTime / 100.0F);
            }
            if ((percentTime >= 25.0F) && (percentTime <= 75.0F)) {
                drawScaledCircle(canvas, centerX, centerY, this.colorThird, 2.0F * (percentTime - 25.0F) / 100.0F);
            }
            if ((percentTime >= 50.0F) && (percentTime <= 100.0F)) {
                drawScaledCircle(canvas, centerX, centerY, this.colorFourth, 2.0F * (percentTime - 50.0F) / 100.0F);
            }
            if ((percentTime >= 75.0F) && (percentTime <= 100.0F)) {
                drawScaledCircle(canvas, centerX, centerY, this.colorFirst, 2.0F * (percentTime - 75.0F) / 100.0F);
            }
            // Only during the stop fade: ends the layer, clips again and draws the progress circle
            // outside the layer.
            if ((this.progress > 0.0F) && (saved))
            {
                canvas.restoreToCount(count);
                count = canvas.save();
                canvas.clipRect(this.bounds);
                drawProgressCircle(canvas, centerX, centerY);
            }
            // Requests the next frame for just the bar's rectangle. This keeps the cycle and the
            // stop fade running until the idle branch is reached.
            ViewCompat.postInvalidateOnAnimation(this.view, this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
        }
        canvas.restoreToCount(count);
    }

    void setBounds(int left, int top, int right, int bottom)
    {
        // Until the view's first layout sets these values the bounds are empty, and the clip in
        // draw hides everything.
        this.bounds.left = left;
        this.bounds.top = top;
        this.bounds.right = right;
        this.bounds.bottom = bottom;
    }

    void setColors(int first, int second, int third, int fourth)
    {
        // New colors appear on the next drawn frame; this method does not request a redraw.
        this.colorFirst = first;
        this.colorSecond = second;
        this.colorThird = third;
        this.colorFourth = fourth;
    }

    void start()
    {
        // A second start while the bar is running is ignored, so the cycle does not restart.
        if (!this.animating)
        {
            this.progress = 0.0F;
            // This timestamp anchors the cycle math in draw, so the first 2000 ms show colorFirst
            // as the background.
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.animating = true;
            // postInvalidate works off the UI thread and triggers the first frame. draw then
            // schedules the frames after it.
            this.view.postInvalidate();
        }
    }

    void stop()
    {
        if (this.animating)
        {
            this.progress = 0.0F;
            // A nonzero stopTime makes draw run the 1000 ms fade instead of going idle at once.
            this.stopTime = AnimationUtils.currentAnimationTimeMillis();
            this.animating = false;
            this.view.postInvalidate();
        }
    }

}
