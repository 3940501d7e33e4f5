/*
 * Adds only the three standard view constructors, so it can be inflated from XML and otherwise
 * behaves exactly as EditText.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The name field of the label and group dialogs.
 */
public class TextSizeEditText extends EditText {

	public TextSizeEditText(Context context) {
		super(context);
	}

	/**
	 * This two-argument form is the one layout inflation calls.
	 */
	public TextSizeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextSizeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
