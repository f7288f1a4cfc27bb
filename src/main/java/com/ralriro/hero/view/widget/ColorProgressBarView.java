/*
 * Draws an indeterminate progress bar along the view's top edge by handing the canvas to a
 * ProgressBarPainter. The view owns the painter and, after each layout, gives it a bar 4 dp high
 * and as wide as the view. Color changes and start or stop requests are forwarded to the painter,
 * which schedules its own redraws while animating.
 */
package com.ralriro.hero.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar that cycles through four colors while animating.
 */
public class ColorProgressBarView extends View
{

    private ProgressBarPainter painter;

    private int barHeight;

    public ColorProgressBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPainter();
    }

    private void initPainter()
    {
        painter = new ProgressBarPainter(this);
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates. For example, density 2.0 gives 8 px and density 0.75 gives 3 px.
        barHeight = (int)(4 * density);
    }

    public void setColors(int colorFirst, int colorSecond, int colorThird, int colorFourth)
    {
        painter.setColors(colorFirst, colorSecond, colorThird, colorFourth);
    }

    public void setColorResources(int resFirst, int resSecond, int resThird, int resFourth)
    {
        Resources resources = getResources();
        // Resolves each color resource and passes the four values in the same order.
        setColors(resources.getColor(resFirst), resources.getColor(resSecond), resources.getColor(resThird), resources.getColor(resFourth));
    }

    public void setAnimating(boolean animation)
    {
        if (animation)
        {
            painter.start();
        }
        else
        {
            painter.stop();
        }
    }

    // MARK: View drawing

    @Override public void draw(Canvas canvas)
    {
        super.draw(canvas);
        // The painter draws after the view's own content, so the bar is drawn on top.
        painter.draw(canvas);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds start at the view's origin, so the bar spans the full measured width along the
        // top. Its height is always barHeight, whatever the view's own height.
        painter.setBounds(0, 0, getMeasuredWidth(), barHeight);
    }

}
