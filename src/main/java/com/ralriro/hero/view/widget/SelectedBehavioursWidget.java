/*
 * A size-capped vertical container that lists chosen behaviours. It inflates its layout, sets up
 * the RecyclerView inside it with a vertical linear layout and spacing between items, and lets
 * callers plug in the adapter.
 */
package com.ralriro.hero.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriro.hero.R;
import com.ralriro.hero.adapter.ItemSpacingDecoration;

public class SelectedBehavioursWidget extends MeasuredLayout
{

    private RecyclerView behaviourList;

    public SelectedBehavioursWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.selected_behaviours_widget, this, true);
        // Must come after inflate, because findViewById looks up behaviour_list among the inflated
        // children. The item decoration is added afterwards because it needs behaviourList to be
        // set.
        initRecyclerView(context);
        // Each gap between items is the eight_dp dimension converted to pixels.
        int space = getContext().getResources().getDimensionPixelSize(R.dimen.eight_dp);
        behaviourList.addItemDecoration(new ItemSpacingDecoration(space));
    }

    private void initRecyclerView(Context context)
    {
        behaviourList = findViewById(R.id.behaviour_list);
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, so it can skip a full relayout on those changes.
        behaviourList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        behaviourList.setLayoutManager(layoutManager);
    }

    public void setSelectedBehaviours(RecyclerView.Adapter adapter)
    {
        // Replaces any earlier adapter. The list's height can be limited by MeasuredLayout's
        // maxHeight.
        behaviourList.setAdapter(adapter);
    }

}
