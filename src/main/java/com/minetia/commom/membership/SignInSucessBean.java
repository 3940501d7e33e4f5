package com.minetia.commom.membership;

import com.minetia.common.membership_v2.UserInfoDtoBean;

/**
 * User info returned by authen, partyAuth, partyRelation and activation (the retValue JSON).
 * It has the fields of UserInfoDtoBean.
 */
public class SignInSucessBean extends UserInfoDtoBean {
}
