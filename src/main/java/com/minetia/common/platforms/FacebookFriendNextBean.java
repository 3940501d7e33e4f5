/*
 * Holds the link for fetching the next friend page.
 */
package com.minetia.common.platforms;

public class FacebookFriendNextBean {

	public String	next;
	

}
