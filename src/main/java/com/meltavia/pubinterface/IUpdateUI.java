package com.meltavia.pubinterface;

/**
 * Refreshing the views and reloading the data of a page.
 */
public interface IUpdateUI {
	public boolean refreshUIview();

	public boolean updateData(boolean bIsClearData);

	public boolean showEmptyUI();
}
