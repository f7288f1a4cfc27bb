/*
 * Holds the shared state of dropdown popups shown as an AlertDialog: the dialog, the title and the
 * list adapter. show is left to subclasses, which build the dialog from the title and the adapter.
 */
package com.ralriro.hero.view.widget;

import android.app.AlertDialog;
import android.widget.Adapter;
import android.widget.ListAdapter;

public abstract class BasePopup implements DropdownPopup {

    protected AlertDialog dialog;
    protected CharSequence title;
    protected ListAdapter adapter;

    @Override
    public boolean isShowing() {
        // Returns false before the first show and after dismiss, when dialog is null.
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void dismiss() {
        if ( dialog != null ) {
            dialog.dismiss();
            // Clearing the reference makes isShowing return false and turns a second dismiss into
            // a no-op.
            dialog = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

}
