package com.minetia.tasklabels.model;

import com.minetia.common.model.subscriptionUser;

/**
 * Reply of the subscription call: result 1 on success and the user's limits.
 */
public class SubscriptionInfo {
	private int result;
	private subscriptionUser user;

	public int getResult() {
		return result;
	}

	public subscriptionUser getUser() {
		return user;
	}
}
