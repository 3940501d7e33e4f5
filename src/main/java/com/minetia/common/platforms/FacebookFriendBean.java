/*
 * Holds one friend's id and name as public fields.
 */
package com.minetia.common.platforms;

public class FacebookFriendBean {
	public String	id;
	public String	name;

}
