/*
 * Holds the device, system type, membership token and push server type for unregistering. It has
 * the same fields as GenRegister without the push token, and each field has a plain getter and
 * setter.
 */
package com.minetia.tasklabels.model;

/**
 * Body of removeDeviesByToken. Jackson writes it through the getters.
 */
public class UnRegister {
	private String devies;
	private String sysType;
	private String token;
	private int pushServerType;

	public String getDevies() {
		return devies;
	}

	public void setDevies(String devies) {
		this.devies = devies;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getPushServerType() {
		return pushServerType;
	}

	public void setPushServerType(int pushServerType) {
		this.pushServerType = pushServerType;
	}
}
