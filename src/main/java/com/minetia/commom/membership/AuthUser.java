/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.minetia.commom.membership;

public class AuthUser{
}
