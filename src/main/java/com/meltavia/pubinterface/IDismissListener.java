package com.meltavia.pubinterface;

/**
 * Called when a dialog is dismissed.
 */
public interface IDismissListener {
	public void onDismiss();
}
