package com.meltavia.tasklabels.utils;

/**
 * Addresses of pictures on the third-party platforms.
 */
public class LinkManager {

	/**
	 * The square profile picture of a Facebook user.
	 */
	public static String getFBSquareAvaterUrl(String fbId) {
		return "https://graph.facebook.com/" + fbId + "/picture?type=square";
	}
}
