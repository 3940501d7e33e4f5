/*
 * Extends User with the membership login name and show name, stored as plain fields with getters
 * and setters and no checks.
 */
package com.minetia.common.model;

import com.minetia.tasklabels.model.User;

public class subscriptionUser extends User {

	public String getMembershipLoginName() {
		return membershipLoginName;
	}
	public void setMembershipLoginName(String membershipLoginName) {
		this.membershipLoginName = membershipLoginName;
	}
	public String getMembershipShowName() {
		return membershipShowName;
	}
	public void setMembershipShowName(String membershipShowName) {
		this.membershipShowName = membershipShowName;
	}
	private String membershipLoginName;		// login name
	private String membershipShowName;		// show name
}
