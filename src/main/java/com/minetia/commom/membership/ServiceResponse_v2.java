/*
 * Adds a login payload under data to the v2 status fields.
 */
package com.minetia.commom.membership;

public class ServiceResponse_v2 extends BaseResponse_v2{

    public LoginOwedInfoSuccessBean data;

}
