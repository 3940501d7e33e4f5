package com.minetia.tasklabels.model;

/**
 * The subscription fields of com.minetia.commom.membership.User, plus the error code the sync
 * server sends with them.
 */
public class User extends com.minetia.commom.membership.User {
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}
}
