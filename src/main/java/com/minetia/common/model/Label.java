/*
 * Maps a label between tb_label and memory. getValues writes only the stored columns, so the memo,
 * counts, share users, loaded tasks and current order never reach the table. isShareLabel compares
 * the owner with the username in Preferences. isReadOnly reads editStatus, which stays true until
 * a caller sets it.
 */
package com.minetia.common.model;

import android.content.ContentValues;

import com.minetia.common.Constants;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.ArrayList;

/**
 * A label row in tb_label, keyed by sync_id. The fields named like columns are stored; the others
 * (share mode, memo, counts, loaded tasks and share users) are filled by the queries for display.
 */
public class Label extends DBobject {
	private static final long serialVersionUID = 1L;
	private String label_name;
	private int label_type;
	private String label_icon;
	private String label_color;
	private double label_order;
	private String user_id;

	// true: the share mode lets this user edit the label's tasks
	private boolean editStatus = true;
	private String memo;
	private int memo_status;
	private int allTaskCountNoDone;
	private boolean hasOverTimeTask;
	private int showNum;
	/**
	 * Starts as an empty list, not null, so callers can iterate before any users are loaded.
	 * clearShareUser swaps in a new list rather than clearing this one, so a list handed out
	 * earlier keeps its entries.
	 */
	private ArrayList<ShareUser> arryShareUser = new ArrayList<ShareUser>();
	/**
	 * Typed as DBobject, so addItems accepts pages of any DBobject subtype.
	 */
	private ArrayList<DBobject> arryItem = new ArrayList<DBobject>();
	/**
	 * Null until set; nothing here gives a default order.
	 */
	private Constants.ITEM_ORDER_TYPE curOrderType;
	private Constants.ORDER curOrder;

	public String getLabelName() {
		return label_name;
	}

	public void setLabelName(String labelName) {
		this.label_name = labelName;
	}

	public void setLabelType(int labelType) {
		this.label_type = labelType;
	}

	public String getLabelIcon() {
		return label_icon;
	}

	public void setLabelIcon(String labelIcon) {
		this.label_icon = labelIcon;
	}

	public String getLabelColor() {
		return label_color;
	}

	public void setLabelColor(String labelColor) {
		this.label_color = labelColor;
	}

	public double getLabelOrder() {
		return label_order;
	}

	public void setLabelOrder(double labelOrder) {
		this.label_order = labelOrder;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	/**
	 * A label of another user counts as shared with the current user.
	 */
	public boolean isShareLabel() {
		// A null owner counts as not shared. Owner "u1" with current username "u2" gives true, and
		// equal names give false. The comparison uses equals, so it is case-sensitive.
		return user_id != null && !user_id.equals(Preferences.getInstacne().getUsername());
	}

	public boolean isReadOnly() {
		return !editStatus;
	}

	public void setEditStatus(boolean editStatus) {
		this.editStatus = editStatus;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getMemo_status() {
		return memo_status;
	}

	public void setMemo_status(int memoStatus) {
		this.memo_status = memoStatus;
	}

	public int getAllTaskCountNoDone() {
		return allTaskCountNoDone;
	}

	public void setAllTaskCountNoDone(int allTaskCountNoDone) {
		this.allTaskCountNoDone = allTaskCountNoDone;
	}

	public boolean isHasOverTimeTask() {
		return hasOverTimeTask;
	}

	public void setHasOverTimeTask(boolean hasOverTimeTask) {
		this.hasOverTimeTask = hasOverTimeTask;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	public ArrayList<ShareUser> getArryShareUser() {
		return arryShareUser;
	}

	public void setArryShareUser(ArrayList<ShareUser> arryShareUser) {
		this.arryShareUser = arryShareUser;
	}

	public void clearShareUser() {
		arryShareUser = new ArrayList<ShareUser>();
	}

	/**
	 * The tasks loaded so far, page after page.
	 */
	public ArrayList<DBobject> getArryItem() {
		return arryItem;
	}

	/**
	 * Appends and never replaces; call clearItems before reloading from the first page, or tasks
	 * appear twice.
	 */
	public void addItems(ArrayList<? extends DBobject> items) {
		arryItem.addAll(items);
	}

	public void clearItems() {
		arryItem.clear();
	}

	public Constants.ITEM_ORDER_TYPE getCurOrderType() {
		return curOrderType;
	}

	public void setCurOrderType(Constants.ITEM_ORDER_TYPE curOrderType) {
		this.curOrderType = curOrderType;
	}

	public Constants.ORDER getCurOrder() {
		return curOrder;
	}

	public void setCurOrder(Constants.ORDER curOrder) {
		this.curOrder = curOrder;
	}

	/**
	 * Keys must equal the tb_label column names; label_type is read straight from the field
	 * because it has no getter.
	 */
	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("sync_id", getSyncId());
		values.put("last_action", getLastAction());
		values.put("is_finish_sync", getIsFinishSync());
		values.put("is_deleted", getIsDeleted());
		values.put("label_name", getLabelName());
		values.put("label_type", label_type);
		values.put("label_icon", getLabelIcon());
		values.put("label_color", getLabelColor());
		values.put("label_order", getLabelOrder());
		values.put("updated_time", getUpdatedTime());
		values.put("created_time", getCreatedTime());
		values.put("user_id", getUserId());
		return values;
	}

	@Override
	public String getTableName() {
		return "tb_label";
	}

	@Override
	public String getPrimaryKeyName() {
		// Matches the PRIMARY KEY of tb_label in the 3.0.0 schema.
		return "sync_id";
	}
}
