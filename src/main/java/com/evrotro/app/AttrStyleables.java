package com.evrotro.app;

import com.hx.wheel.R;

/**
 * Attribute arrays of the custom views, from the declare-styleables in res/values/attrs.xml.
 */
public final class AttrStyleables {
    /** 0: cell count, 1: text size */
    public static final int[] DigitalTextView = R.styleable.DigitalTextView;
    /** 0: image, 1: image size */
    public static final int[] SuperImageButton = R.styleable.SuperImageButton;
}
