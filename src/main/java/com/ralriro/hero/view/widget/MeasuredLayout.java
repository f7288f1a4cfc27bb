/*
 * A LinearLayout that can cap its measured width and height. It reads maxWidth and maxHeight from
 * XML or from the setters, and during measuring it lowers the size offered by the parent to those
 * caps before the normal LinearLayout measuring runs.
 */
package com.ralriro.hero.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralriro.hero.R;

public class MeasuredLayout extends LinearLayout
{

    private int maxWidth;
    private int maxHeight;

    public MeasuredLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int styleAttr)
    {
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.MeasuredLayout, 0, styleAttr);

        // Width is read from maxWidth and height from maxHeight. Both default
        // to 0, which means no cap.
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.MeasuredLayout_maxWidth, 0);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.MeasuredLayout_maxHeight, 0);
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The offered size can only shrink; a cap larger than the parent's offer is ignored. For
        // example, an AT_MOST offer of 600 px with maxWidth 400 becomes AT_MOST 400 px, while
        // maxWidth 800 leaves it at 600.
        if (maxWidth > 0 && maxWidth < widthSize)
        {
            // Keeps the parent's mode, so an EXACTLY spec stays exact at the cap and an AT_MOST
            // spec stays an upper bound.
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Same rule for height: an offer of 1000 px with maxHeight 300 is measured as 300 px.
        if (maxHeight > 0 && maxHeight < heightSize)
        {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int height)
    {
        // Takes effect on the next measure pass. This setter does not request a layout.
        maxHeight = height;
    }

    public void setMaxWidth(int width)
    {
        maxWidth = width;
    }

}
