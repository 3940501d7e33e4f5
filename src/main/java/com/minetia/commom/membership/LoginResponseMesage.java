/*
 * Carries a membership login reply: member id and names, subscription and payment details, limits,
 * a token and a nested ServiceResponseContent, each behind a plain getter and setter. Success is
 * judged only from errorCode, and no error message is ever supplied.
 */
package com.minetia.commom.membership;

import com.minetia.core.http.IResponseBean;

public class LoginResponseMesage implements IResponseBean{
	/**
	 * Numeric member id; 0 until set.
	 */
	private int membershipId;
	private UserLog user;
	private String subscriptionId;
	private String platformType;
	/**
	 * Held as a double here, while User keeps expires as a long.
	 */
	private double expires;
	private int hasPay;
	private int type;
	private String errorCode;
	private int labelLimit;
	private int itemLimit;
	private String membershipLoginName;
	private String membershipShowName;
	private String token;
	
	
	/**
	 * Nested reply content kept apart from the flat fields above; nothing in this class reads it.
	 */
	private ServiceResponseContent loginResponseMesage;

    public int getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(int membershipId) {
        this.membershipId = membershipId;
    }

    public UserLog getUser() {
        return user;
    }

    public void setUser(UserLog user) {
        this.user = user;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public double getExpires() {
        return expires;
    }

    public void setExpires(double expires) {
        this.expires = expires;
    }

    public int getHasPay() {
        return hasPay;
    }

    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Doubles as the status flag, since isSuccess compares it against "success".
     */
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getLabelLimit() {
        return labelLimit;
    }

    public void setLabelLimit(int labelLimit) {
        this.labelLimit = labelLimit;
    }

    public int getItemLimit() {
        return itemLimit;
    }

    public void setItemLimit(int itemLimit) {
        this.itemLimit = itemLimit;
    }

    public String getMembershipLoginName() {
        return membershipLoginName;
    }

    public void setMembershipLoginName(String membershipLoginName) {
        this.membershipLoginName = membershipLoginName;
    }
    
   
    

    public String getMembershipShowName() {
        return membershipShowName;
    }

    public void setMembershipShowName(String membershipShowName) {
        this.membershipShowName = membershipShowName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * True only when errorCode is exactly "success", compared case-sensitively; a null or any
     * other code gives false. Calling equals on the constant keeps a null code from throwing.
     */
    public boolean isSuccess() {
        if ("success".equals(this.getErrorCode())) {
            return true;
        }
        return false;
    }

    /**
     * Always returns null, so callers get no message text even when isSuccess is false; the reason
     * can only be read from getErrorCode.
     */
    public String getErrorMessage() {
        return null;
    }

	public ServiceResponseContent getLoginResponseMesage() {
		return loginResponseMesage;
	}

	public void setLoginResponseMesage(
			ServiceResponseContent loginResponseMesage) {
		this.loginResponseMesage = loginResponseMesage;
	}

	
}
