package com.meltavia.pubinterface;

import com.minetia.common.model.DBobject;

/**
 * Called when an object of a list is selected.
 */
public interface ISelectObjectListener {
	public void onSelectObj(DBobject objet, int position);
}
