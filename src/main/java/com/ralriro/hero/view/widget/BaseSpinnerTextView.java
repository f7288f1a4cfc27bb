/*
 * A single-line text view that acts like a spinner: a tap opens a DropdownPopup supplied by the
 * subclass, and the popup's adapter and title are kept in step with this view. The constructor
 * reads the prompt, the default text and a left drawable from XML attributes, then builds the
 * popup and shows the default text. Subclasses decide how a choice is reported, and they can use
 * itemClickListener for that.
 */
package com.ralriro.hero.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralriro.hero.R;

public abstract class BaseSpinnerTextView extends AppCompatTextView implements View.OnClickListener {

    protected DropdownPopup popup;
    protected ArrayAdapter adapter;
    private String promptText;
    private String defaultOptionText;
    private int drawableResId;

    protected OnItemClickListener itemClickListener;

    public BaseSpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // Must come after readAttributes, because setupView hands promptText to the popup and
        // shows defaultOptionText.
        setupView();
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        // promptText, defaultOptionText and spinnerDrawable give the prompt, the default text and
        // the left drawable. A missing string becomes null and a missing drawable becomes 0.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.BaseSpinnerTextView, 0, 0);
        promptText = attributeArray.getString(R.styleable.BaseSpinnerTextView_promptText);
        defaultOptionText = attributeArray.getString(R.styleable.BaseSpinnerTextView_defaultOptionText);
        drawableResId = attributeArray.getResourceId(R.styleable.BaseSpinnerTextView_spinnerDrawable, 0);
        attributeArray.recycle();
    }

    private void setupView()
    {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // Runs inside the superclass constructor, before subclass field initializers. An
        // implementation must not rely on its own instance fields being set yet.
        popup = getPopupInstance();
        popup.setTitle(promptText);
        setOnClickListener(this);
        setText(defaultOptionText);
        setTextDirection(View.TEXT_DIRECTION_LOCALE);
        // A resource id of 0 means the attribute was absent, so no left drawable is set.
        if ( drawableResId != 0 )
        {
            Drawable drawable = getContext().getResources().getDrawable(drawableResId);
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    protected abstract DropdownPopup getPopupInstance();

    public ArrayAdapter getAdapter() {
        return adapter;
    }

    /**
     * Requires setAdapter to have been called first, because the count is read from the popup's
     * adapter.
     */
    public int getCount() {
        return popup.getAdapter().getCount();
    }

    public void onClick(View view) {
        // Taps are ignored while the popup is already open, so repeated taps do not stack dialogs.
        if ( !popup.isShowing() ) {
            popup.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing on detach keeps the dialog from outliving the view's window.
        if ( popup != null && popup.isShowing() ) {
            popup.dismiss();
        }
    }

    public void setAdapter(ArrayAdapter adapter) {
        // Both references are kept: the popup shows items from its own copy, and getAdapter
        // returns this one.
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void setDefaultOptionText(String text)
    {
        defaultOptionText = text;
        // Replaces whatever text is shown, including the text of a current selection.
        setText(text);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPromptText(String promptText)
    {
        this.promptText = promptText;
        // Only later shows of the popup use the new title. A dialog that is already open keeps its
        // title.
        popup.setTitle(promptText);
    }

    /**
     * Callback a subclass can call when the user picks an entry. SpinnerTextView passes a null
     * view.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position, long id);

    }

}
