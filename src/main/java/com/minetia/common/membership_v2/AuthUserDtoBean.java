/*
 * Serializable holder of a numeric party type, an auth user id and an auth user name. Each setter
 * returns this, so calls can be chained, as in new
 * AuthUserDtoBean().setPartyType(1).setAuthUserId(id).
 */
package com.minetia.common.membership_v2;

import java.io.Serializable;

public class AuthUserDtoBean implements Serializable {

    private int partyType;

    private String authUserId;

    private String authUserName;

    public int getPartyType() {
        return partyType;
    }

    public AuthUserDtoBean setPartyType(int partyType) {
        this.partyType = partyType;
        return this;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public AuthUserDtoBean setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
        return this;
    }

    public String getAuthUserName() {
        return authUserName;
    }

    public AuthUserDtoBean setAuthUserName(String authUserName) {
        this.authUserName = authUserName;
        return this;
    }

}
