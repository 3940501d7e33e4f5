package com.minetia.common.model;

import android.content.ContentValues;

/**
 * A saved search of searchkeys, keyed by its text; search_time orders the list, newest first.
 */
public class SearchKeyS extends DBobject {
	private static final long serialVersionUID = 1L;
	private String search_text;
	private long search_time;

	public void setSearchText(String searchText) { this.search_text = searchText; }

	public void setSearchTime(long searchTime) { this.search_time = searchTime; }

	/**
	 * The search list shows saved searches as labels named by their text.
	 */
	public Label searchKeyToLabel() {
		Label label = new Label();
		label.setLabelName(search_text);
		return label;
	}

	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("search_text", search_text);
		values.put("search_time", search_time);
		return values;
	}

	@Override
	public String getTableName() {
		return "searchkeys";
	}

	@Override
	public String getPrimaryKeyName() {
		return "search_text";
	}
}
