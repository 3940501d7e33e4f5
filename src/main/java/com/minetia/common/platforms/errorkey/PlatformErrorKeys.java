/*
 * Defines string constants for outcomes and lookups in platform code: a word marker for success,
 * field keys for REST credentials, network failure keys, and server result codes written as "GB"
 * plus seven digits. Several names share one value, so a lookup or switch on the value alone
 * cannot tell those names apart.
 */
package com.minetia.common.platforms.errorkey;

public class PlatformErrorKeys {

	// 成功
    public static final String                SUCCESS                        = "success";

	// for rest
	public static final String 				  PLIST_TOKEN					 = "Token";
	public static final String                PLIST_USERNAME                 = "Username";
	public static final String                PLIST_EMAIL                    = "Email";
	public static final String                PLIST_PASSWORD                 = "Password";

    // 网络连接
    public static final String                CONNECTTION_OFFLINE            = "pub_err_nointernet";
    /**
     * Timeout, error and exception use GB codes while offline uses a word key; error and exception
     * carry the same value, so a switch cannot list both as cases.
     */
    public static final String                CONNECTTION_TIMEOUT            = "GB2411059";
    public static final String                CONNECTTION_ERROR              = "GB2411055";
    public static final String                CONNECTTION_EXCEPTION          = "GB2411055";

	// 与服务器链接
    public static String					  CODE_DEVICE_NOT_SUPPORT		 = "device_not_support";
	/**
	 * Same value as CODE_EMAIL_NO_EXSIT, so a received code matching one also matches the other.
	 */
	public static final String                USER_PASSWORD_IS_INCORRECT     = "GB0105104";			// 用户密码有误
	public static final String                CODE_USER_NOT_ACTIVATED        = "GB0105102";			// 用户未激活
	public static final String                CODE_TOKEN_INVALID             = "GB2405101";		    // Token验证失败
	public static final String                CODE_APP_NOT_ADDED             = "GB0105108";		    // App未添加
	public static final String                CODE_USER_EXIST                = "GB0105120";			// 用户已存在
	public static final String                EMAIL__HAS_BEEN_USED           = "GB0105121";			// 邮箱已经注册，不能多次注册
	public static final String                CODE_USER__NOT_EXIST           = "GB0105101";			// 用户名不存在
	public static final String                CODE_PARAMETER_IS_INCORRECT    = "GB2403201";			// 参数不正确
	/**
	 * Same value as CODE_PARTY_USER_ALREADY_RELATION.
	 */
	public static final String                CODE_THIRDPARTY_ALREADY_RELATION = "GB0103255";   		// 第三方已经账号关联
	public static final String                CODE_USER_NOT_FORMAT_ERROR	 = "GB0103201";		    // 用户名格式错误
	public static final String                CODE_TOKEN_FORMAT_ERROR	 	 = "GB0103264";		    // token 格式错误
	public static final String                CODE_USER_PASSWORD_FORMAT_ERROR	= "GB0103209";		    // 用户密码格式错误
	public static final String                CODE_THIRDPARTY_ACCESSTOKEN_INVAID = "GB0103250";
	public static final String                CODE_EMAIL_FORMAT_ERROR        = "GB0103203";		    // email格式不对
	public static final String                CODE_MOBILE_FORMAT_ERROR       = "GB0103204";			// mobile 格式不对
	public static final String                CODE_TOKEN_TIME_EXPIRATION     = "GB0105110";			// token已经过期
	public static final String                CODE_PARTY_LOGIN         		 = "GB0103254";
	public static final String 				  CODE_PARTY_USER_ALREADY_RELATION 	 = "GB0103255";		// 第三方账号已经被关联
	public static final String 				  CODE_HAVE_NO_PASSWORD 	 	 = "GB0105156";			// 没有密码
	public static final String 				  CODE_PASSWORD_NOT_MATCH 	 	 = "GB0105155";			// 密码不匹配
	public static final String 				  CODE_TOKEN_SERVER_NOT_MATCH 	 = "GB0105158";			// token和server不属于同一个服务器
	public static final String 				  CODE_SERVER_ERROR 	 		 = "GB2401001";			// server错误
	public static final String 				  CODE_EMAIL_NO_EXSIT 			 = "GB0105104";			// 邮箱不存在
	public static final String 				  CODE_USER_PASSWORD_NOT_MATCH 	 = "GB0105113";			// 密码不匹配
	public static final String 				  CODE_USER_ALREADY_ACTIVATED 	 = "GB0105109";			// 账号已经被激活
	public static final String 				  CODE_FOLLOW_BUT_BLOCKED 		 = "GB3305111";			// 跟随者已经被阻塞
	public static final String 				  USER_BE_BLOCKED_ERROR 	 	 = "GB3305118";			// 用户已经被阻塞
	public static final String 				  CODE_ACCOUNT_BLOCKED 		 	 = "GB3305113";			// 账户已经被阻塞
	public static final String 				  CODE_NO_PERMISSIONS 		 	 = "GB2405104";			// 没有许可权限
	public static final String 				  CODE_EMAIL_NOT_ACTIVATED 		 = "GB0105105";			// 邮箱未激活
	/**
	 * A GB code, not the SUCCESS word, so a check against SUCCESS alone does not match it.
	 */
	public static final String 				  REGISTRATION_SUCCESS 		 	 = "GB0103256";			// 注册成功
	public static final String 				  CODE_GPS_OFFLINE 		 		 = "GB3303212";			// gps是关闭的
    /**
     * Differs in value from CODE_TOKEN_FORMAT_ERROR, so comparing against one never matches the
     * other.
     */
    public static final String CODE_TOKEN_FORMAT_ERROR_B = "GB3303201";

}
