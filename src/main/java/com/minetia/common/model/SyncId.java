package com.minetia.common.model;

/**
 * A row of tb_sync_ids: the id of a row changed while a sync was running.
 */
public class SyncId extends DBobject {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "tb_sync_ids";
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
}
