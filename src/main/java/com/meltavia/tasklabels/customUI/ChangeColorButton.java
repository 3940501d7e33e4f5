package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Clickable image button that darkens its image while pressed.
 */
public class ChangeColorButton extends ImageView {

	public ChangeColorButton(Context context) {
		this(context, null);
	}

	public ChangeColorButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChangeColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			setColorFilter(Color.argb(0x60, 0, 0, 0));
		} else {
			clearColorFilter();
		}
	}
}
