/*
 * A text input that rejects any typed or pasted text containing a surrogate char or an
 * other-symbol char. It does this with an input filter installed when the view is constructed.
 */
package com.ralriro.hero.view.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class NoEmojiEditText extends TextInputEditText {

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installFilters();
    }

    private class EmojiFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks each char of the inserted range. A single match drops the whole insertion by
            // returning an empty string, and returning null keeps the source as it is.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }

    }

    private void installFilters()
    {
        // setFilters replaces any filter array set earlier, such as a length limit from XML.
        setFilters(new InputFilter[] { new EmojiFilter() });
    }
}
