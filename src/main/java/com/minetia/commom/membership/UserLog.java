package com.minetia.commom.membership;

/**
 * The "user" object of a login reply (LoginResponseMesage). None of its fields is read.
 */
public class UserLog {
}
