/*
 * A holder for a virtual resource's id, name and value, all public fields.
 */
package com.minetia.common.billingServer;

public class GBVirtualResourceBean {
	public String id;
	public String resourceName;
	public String value;
}
