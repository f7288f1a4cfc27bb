// Stand-in for MaskableFrameLayout (com.christophesmet.android.views:maskableframelayout, on no
// registry this build reaches): the app only inflates it from its layout and looks it up, so a
// plain FrameLayout, with no mask, is enough.
package com.christophesmet.android.views.maskableframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskableFrameLayout extends FrameLayout {

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
