package com.meltavia.pubinterface;

/**
 * Tells whether the list at nIndex has data.
 */
public interface IDataNotify {
	public boolean emptyDataNotify(int nIndex, boolean isEmptyData);
}
