/*
 * Holds a user number and an int login-type code behind plain getters and setters; partyType stays
 * 0 until set.
 */
package com.minetia.commom.membership;

public class AuthUserDtos {
	/**
	 * 用户编号
	 */
	private String authUserId;
	/**
	 * 用户登陆方式
	 */
	private int partyType;
	public String getAuthUserId() {
		return authUserId;
	}
	public void setAuthUserId(String authUserId) {
		this.authUserId = authUserId;
	}
	public int getPartyType() {
		return partyType;
	}
	public void setPartyType(int partyType) {
		this.partyType = partyType;
	}
}
