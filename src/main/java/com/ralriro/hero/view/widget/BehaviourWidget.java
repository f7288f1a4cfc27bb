/*
 * A checkable card that shows one behaviour code. It inflates a layout that holds a description
 * label and a color bar, then fills both from a BehaviourCode. The label shows the code's name, or
 * its trac code id when the name is empty, and the code's type id picks the bar's background.
 * Checking comes from CheckableLinearLayout.
 */
package com.ralriro.hero.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralriro.hero.R;
import com.ralriro.hero.model.BehaviourCode;

public class BehaviourWidget extends CheckableLinearLayout
{

    private TextView descriptionView;
    private View colorView;

    /**
     * Starts true, so a new widget is visible. setVisible updates both this flag and the view's
     * visibility.
     */
    private boolean visible = true;

    public BehaviourWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        setOrientation(VERTICAL);
        setVisibility(visible ? VISIBLE : GONE);
        setBackgroundResource(R.drawable.behaviour_background);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout puts the inflated children inside the widget, where
        // findViewById then finds them.
        inflater.inflate(R.layout.behaviour_widget, this, true);
        descriptionView = findViewById(R.id.behaviour_description);
        colorView = findViewById(R.id.behaviour_color);
    }

    public void setBehaviourCode(BehaviourCode code)
    {
        // getName must not return null, because isEmpty is called on its result.
        descriptionView.setText(code.getName().isEmpty() ? code.getTracCodeId() : code.getName());
        // Type ids 1 to 4 select the positive, negative, neutral and tardy backgrounds. Any other
        // id leaves the bar's background as it was, which can be the color of an earlier code.
        switch (code.getBehaviorCodeTypeId())
        {
            case 1:
                colorView.setBackgroundResource(R.drawable.positive_behaviour_background);
                break;
            case 2:
                colorView.setBackgroundResource(R.drawable.negative_behaviour_background);
                break;
            case 3:
                colorView.setBackgroundResource(R.drawable.neutral_behaviour_background);
                break;
            case 4:
                colorView.setBackgroundResource(R.drawable.tardy_behavior_background);
                break;
        }
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
        setVisibility(visible ? VISIBLE : GONE);
    }

}
