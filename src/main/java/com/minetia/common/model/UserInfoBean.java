/*
 * Carries the user account details returned by the server: payment flag, type, label and item
 * limits, and membership login and show names. It is a plain holder; its error code lives in its
 * own field rather than in the parent response bean.
 */
package com.minetia.common.model;

import com.minetia.tasklabels.model.TasklabelsResponseBaan;

/**
 * user info from server
 */
public class UserInfoBean extends TasklabelsResponseBaan {

	/**
	 * These overrides read and write only the errorCode field declared below, so the value set
	 * here is the one returned here.
	 */
	@Override
	public String getErrorCode() {

		return errorCode;
	}

	@Override
	public void setErrorCode(String errorCode) {

		this.errorCode = errorCode;
	}

	private String	errorCode;
	/**
	 * Kept as a raw int as received; no values are checked or mapped in this class.
	 */
	private int		hasPay;
	private int		type;
	/**
	 * Both limits are plain ints; nothing here enforces them or gives them a default other than 0.
	 */
	private int		labelLimit;
	private int		itemLimit;

	private String	membershipLoginName;		// login name
	private String	membershipShowName;			// show name

	public int getHasPay() {

		return hasPay;
	}

	public void setHasPay(int hasPay) {

		this.hasPay = hasPay;
	}

	public int getType() {

		return type;
	}

	public void setType(int type) {

		this.type = type;
	}

	public int getLabelLimit() {

		return labelLimit;
	}

	public void setLabelLimit(int labelLimit) {

		this.labelLimit = labelLimit;
	}

	public int getItemLimit() {

		return this.itemLimit;
	}

	public void setItemLimit(int itemLimit) {

		this.itemLimit = itemLimit;
	}

	/**
	 * @return loginName
	 */
	public String getMembershipLoginName() {

		return membershipLoginName;
	}

	/**
	 * login name
	 * 
	 * @param membershipLoginName
	 */
	public void setMembershipLoginName(String membershipLoginName) {

		this.membershipLoginName = membershipLoginName;
	}

	/**
	 * membership show name
	 */
	public String getMembershipShowName() {

		return membershipShowName;
	}

	/**
	 * membership show name
	 * 
	 * @param membershipShowName
	 */
	public void setMembershipShowName(String membershipShowName) {

		this.membershipShowName = membershipShowName;
	}
}
