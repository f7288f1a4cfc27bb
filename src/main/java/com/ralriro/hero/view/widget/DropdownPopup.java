/*
 * Contract a spinner-style view uses to drive its list popup: set the title and adapter, then
 * show, query or dismiss the popup.
 */
package com.ralriro.hero.view.widget;

import android.widget.Adapter;
import android.widget.ListAdapter;

public interface DropdownPopup
{

    void setTitle(CharSequence charSequence);

    void setAdapter(ListAdapter adapter);

    Adapter getAdapter();

    void dismiss();

    void show();

    boolean isShowing();

}
