package com.minetia.tasklabels.model;

/**
 * Body of setDeviesByToken: the device, its system type, the membership token, the push token
 * and the push server type (1 GCM, 2 Baidu). Jackson writes it through the getters.
 */
public class GenRegister {
	private String devies;
	private String sysType;
	private String token;
	private String pushToken;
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

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public int getPushServerType() {
		return pushServerType;
	}

	public void setPushServerType(int pushServerType) {
		this.pushServerType = pushServerType;
	}
}
