package com.minetia.datamanage;

import android.content.Context;

/**
 * The memory-type data center. DataManager asks for this type and uses it as a DataCenterByDB, so
 * it keeps the database behaviour as it is.
 */
public class DataCenterMemory extends DataCenterByDB {

	public DataCenterMemory(DatabaseOperate dbOperate, Context context) {
		super(dbOperate, context);
	}
}
