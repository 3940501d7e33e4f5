package com.minetia.common.model;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A row of share_user: another user the current user shares with (share_type 1) or who shares with
 * the current user (share_type 0). status is 0 allowed, 1 hidden, 2 new, 3 blocked. The other fields
 * hold the choices made on the share screens: nEditableMode and mapLabel are the label's stored
 * share (mode 1 edit, 2 read-only), the Dynamic ones what the user has picked since.
 */
public class ShareUser extends DBobject {
	private static final long serialVersionUID = 1L;
	private String share_user_id;
	private int share_type;
	private int status;
	private String third_party_id;
	private int third_party_type;

	private int nEditableMode = 1;
	private int nEditableModeDynamic = 1;
	private boolean mapLabel;
	private boolean mapLabelDynamic;
	private boolean selectShare;
	private ArrayList<Label> arrLabels;

	public String getShareUserId() {
		return share_user_id;
	}

	public void setShareUserId(String shareUserId) {
		this.share_user_id = shareUserId;
	}

	public int getShareType() {
		return share_type;
	}

	public void setShareType(int shareType) {
		this.share_type = shareType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getThirdPartyId() {
		return third_party_id;
	}

	public void setThirdPartyId(String thirdPartyId) {
		this.third_party_id = thirdPartyId;
	}

	public int getThirdPartyType() {
		return third_party_type;
	}

	public void setThirdPartyType(int thirdPartyType) {
		this.third_party_type = thirdPartyType;
	}

	public int getnEditableMode() {
		return nEditableMode;
	}

	public void setnEditableMode(int nEditableMode) {
		this.nEditableMode = nEditableMode;
	}

	public int getnEditableModeDynamic() {
		return nEditableModeDynamic;
	}

	public void setnEditableModeDynamic(int nEditableModeDynamic) {
		this.nEditableModeDynamic = nEditableModeDynamic;
	}

	public boolean isMapLabel() {
		return mapLabel;
	}

	public void setMapLabel(boolean mapLabel) {
		this.mapLabel = mapLabel;
	}

	public boolean isMapLabelDynamic() {
		return mapLabelDynamic;
	}

	public void setMapLabelDynamic(boolean mapLabelDynamic) {
		this.mapLabelDynamic = mapLabelDynamic;
	}

	public boolean getSelectShare() {
		return selectShare;
	}

	public void setSelectShare(boolean selectShare) {
		this.selectShare = selectShare;
	}

	/**
	 * true when the picked mode differs from the stored one.
	 */
	public boolean getReadOrEdit() {
		return nEditableMode != nEditableModeDynamic;
	}

	public boolean isEditable() {
		return nEditableModeDynamic == 1;
	}

	public void setEditable(boolean editable) {
		nEditableModeDynamic = editable ? 1 : 2;
	}

	/**
	 * The users to keep on the label when the share screen saves.
	 */
	public boolean isUpdatedShareUser() {
		return mapLabelDynamic;
	}

	/**
	 * A user of the app has an id of its own; a third-party friend who isn't one has only a
	 * third-party id.
	 */
	public boolean IsMembership() {
		return !TextUtils.isEmpty(share_user_id);
	}

	public ArrayList<Label> getArrLabels() {
		return arrLabels;
	}

	public void setArrLabels(ArrayList<Label> arrLabels) {
		this.arrLabels = arrLabels;
	}

	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("sync_id", getSyncId());
		values.put("last_action", getLastAction());
		values.put("is_finish_sync", getIsFinishSync());
		values.put("is_deleted", getIsDeleted());
		values.put("updated_time", getUpdatedTime());
		values.put("created_time", getCreatedTime());
		values.put("share_user_id", getShareUserId());
		values.put("share_type", getShareType());
		values.put("status", getStatus());
		values.put("third_party_id", getThirdPartyId());
		values.put("third_party_type", getThirdPartyType());
		return values;
	}

	@Override
	public String getTableName() {
		return "share_user";
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
}
