/*
 * Shared request fields app id and party token, filled by subclass constructors.
 */
package com.minetia.commom.membership;

public class requestBaseBean_v2 {
	protected String appid;
	protected String partyToken;
}
