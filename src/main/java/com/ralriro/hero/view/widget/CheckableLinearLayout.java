/*
 * A LinearLayout that keeps a checked flag, flips it on each click, and adds the checked state to
 * its drawable state so that state-list backgrounds can react. Setting canCheck to false freezes
 * the current value.
 */
package com.ralriro.hero.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;
    private boolean canCheck = true;

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // Asks for one extra slot so the checked state can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick()
    {
        toggle();
        // The flag flips before the click listeners run, so an OnClickListener sees the new value.
        return super.performClick();
    }

    public void setCanCheck(boolean canCheck)
    {
        this.canCheck = canCheck;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // While canCheck is false, both setChecked and toggle leave the state unchanged.
        if (canCheck)
        {
            // Skipping equal values avoids redundant drawable refreshes.
            if (this.checked != checked)
            {
                this.checked = checked;
                refreshDrawableState();
            }
        }
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

}
