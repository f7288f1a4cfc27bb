/*
 * A spinner-like text view whose popup is a single-choice AlertDialog over the adapter. It tracks
 * the chosen index in selectedPosition, where -1 means none, shows that item's text, and keeps the
 * index across an instance-state save and restore. Picking a dialog row selects it, reports it to
 * the item-click listener and closes the dialog.
 */
package com.ralriro.hero.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class SpinnerTextView extends BaseSpinnerTextView {

    /**
     * -1 means nothing is chosen. It is also passed to the dialog as the checked row, so no row
     * appears checked.
     */
    private int selectedPosition = -1;

    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An inner class, so it can reach this view's selection and listener. BasePopup supplies its
     * adapter, title and dialog.
     */
    private class SpinnerPopup extends BasePopup implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialogInterface, int position)
        {
            // setSelection checks the range and updates the text. selectItem then sets the same
            // state again and notifies the listener with a null view.
            setSelection(position);
            selectItem(null, position, adapter.getItemId(position));
            // Dismissing clears the dialog, so isShowing turns false and the next tap builds a new
            // dialog.
            dismiss();
        }

        @Override
        public void show()
        {
            // With no adapter set, a tap does nothing and no dialog is created.
            if ( adapter == null ) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(SpinnerTextView.this.getContext());
            if ( title != null ) {
                builder.setTitle(title);
            }
            // The checked row comes from the current selection, so reopening the dialog marks the
            // last choice.
            dialog = builder.setSingleChoiceItems(adapter, getSelectedItemPosition(), this)
                    .create();
            dialog.show();
        }
    }

    private void setSelectedPositionState(int position)
    {
        selectedPosition = position;
    }

    @Override
    protected DropdownPopup getPopupInstance()
    {
        return new SpinnerPopup();
    }

    public Object getSelectedItem() {
        // Reads the item from the popup's adapter. Returns null when nothing is chosen or no
        // adapter is set.
        if ( selectedPosition != -1 && popup != null && popup.getAdapter() != null ) {
            return popup.getAdapter().getItem(selectedPosition);
        }
        return null;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void selectItem(View view, int pos, long id) {
        selectedPosition = pos;
        // Unlike setSelection, there is no range check here: pos must be a valid index, and an
        // adapter must be set.
        setText(popup.getAdapter().getItem(pos).toString());
        // Clears any error shown on the field once a choice is made.
        setError(null);
        if ( itemClickListener != null ) {
            itemClickListener.onItemClick(view, pos, id);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast relies on the state coming from onSaveInstanceState below.
        SpinnerSavedState savedState = (SpinnerSavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        int position = savedState.selectedPosition;
        // Only the index is restored here; setText is not called. A saved -1 leaves the current
        // selection as it is.
        if (position != -1)
        {
            setSelectedPositionState(position);
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SpinnerSavedState savedState = new SpinnerSavedState(superState);
        savedState.selectedPosition = selectedPosition;
        return savedState;
    }

    public void setSelection(int pos) {
        // Out-of-range positions and a missing adapter are ignored. For example, with 3 items, pos
        // 2 is accepted while pos 3 or -1 changes nothing. The listener is not called.
        if ( pos >= 0 && popup.getAdapter() != null && popup.getAdapter().getCount() - 1 >= pos ) {
            selectedPosition = pos;
            setText(popup.getAdapter().getItem(pos).toString());
            setError(null);
        }
    }

    /**
     * Parcelable state that writes selectedPosition after the superclass state. The Parcel
     * constructor must read the fields in the same order writeToParcel writes them.
     */
    static class SpinnerSavedState extends BaseSavedState
    {
        int selectedPosition;

        SpinnerSavedState(Parcelable superState)
        {
            super(superState);
        }

        private SpinnerSavedState(Parcel in)
        {
            super(in);
            this.selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeInt(this.selectedPosition);
        }

        /**
         * CREATOR is the static field Android looks up to rebuild this state from a Parcel.
         */
        public static final Creator<SpinnerSavedState> CREATOR = new Creator<SpinnerSavedState>()
        {
            @Override
            public SpinnerSavedState createFromParcel(Parcel parcel)
            {
                return new SpinnerSavedState(parcel);
            }

            @Override
            public SpinnerSavedState[] newArray(int size)
            {
                return new SpinnerSavedState[size];
            }
        };

    }

}
