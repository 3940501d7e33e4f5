package com.minetia.common.membership_v2;

import java.util.ArrayList;

/**
 * Profile fields of one user. Most setters return this for chaining.
 */
public class UserInfoDtoBean {

	/**
	 * Fields have no access modifier, so classes in this package can read or write them without
	 * going through the accessors.
	 */
	int userId;
	String userName;
	String email;
	String mobile;
	String nick;
	String regApp;
	String registDate;
	String apps;
	String token;
	String password;
	String showName;
	/**
	 * isFirstLogin and hasPW are plain int flags. The getters return the raw int, and callers
	 * decide which value means yes.
	 */
	int isFirstLogin;
	String language;
	String avatar; // 头像
	long registerTime;
	String website;// 用户自己定义的网址
	String bio; // 用户定义自己的一段文字;
	String gender;
	ArrayList<AuthUserDtoBean> authUsers;
	
	/**
	 * These accessors spell "Frontcover" while the field is frontCover. Code that maps by accessor
	 * name sees a different property name than code that maps by field name.
	 */
	public String getFrontcover() {
		return frontCover;
	}

	public UserInfoDtoBean setFrontcover(String frontcover) {
		this.frontCover = frontcover;
		return this;
	}

	String frontCover;
	int hasPW; //用户是否设置过密码

	public UserInfoDtoBean setHasPW(int hasPW) {
		this.hasPW = hasPW;
		return this;
	}

	public int getHasPW() {
		return hasPW;
	}

	public int getUserId() {
		return userId;
	}
	public UserInfoDtoBean setUserId(int userId) {
		this.userId = userId;
		return this;
	}
	public String getUserName() {
		return userName;
	}
	public UserInfoDtoBean setUserName(String userName) {
		this.userName = userName;
		return this;
	}
	public String getEmail() {
		return email;
	}
	public UserInfoDtoBean setEmail(String email) {
		this.email = email;
		return this;
	}
	public String getMobile() {
		return mobile;
	}
	public UserInfoDtoBean setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}
	public String getNick() {
		return nick;
	}
	public UserInfoDtoBean setNick(String nick) {
		this.nick = nick;
		return this;
	}
	public String getAvatar() {
		return avatar;
	}
	public UserInfoDtoBean setAvatar(String avatar) {
		this.avatar = avatar;
		return this;
	}
	/**
	 * Returns the list held by this bean, so changes made by the caller show up here too.
	 */
	public ArrayList<AuthUserDtoBean> getAuthUsers() {
		return authUsers;
	}
	
	/**
	 * Keeps the given list reference itself; later changes to that list affect this bean.
	 */
	public UserInfoDtoBean setAuthUsers(ArrayList<AuthUserDtoBean> authUsers) {
		this.authUsers = authUsers;
		return this;
	}

	/**
	 * Get regapp.
	 *
	 * @return regapp
	 */
	public String getRegApp() {
		return regApp;
	}

	/**
	 * Get regist date.
	 *
	 * @return registDate
	 */
	public String getRegistDate() {
		return registDate;
	}

	/**
	 * Get apps.
	 *
	 * @return apps
	 */
	public String getApps() {
		return apps;
	}

	/**
	 * Get token.
	 *
	 * @return token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Get password.
	 *
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Get showname.
	 *
	 * @return showName
	 */
	public String getShowName() {
		return showName;
	}

	/**
	 * Get isFirstLogin.
	 *
	 * @return isFirstLogin
	 */
	public int getIsFirstLogin() {
		return isFirstLogin;
	}

	/**
	 * Get language.
	 *
	 * @return language
	 */
	public String getLanguage() {
		return language;
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public UserInfoDtoBean setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
		return this;
	}

	public String getWebsite() {
		return website;
	}

	public UserInfoDtoBean setWebsite(String website) {
		this.website = website;
		return this;
	}

	public String getBio() {
		return bio;
	}

	public UserInfoDtoBean setBio(String bio) {
		this.bio = bio;
		return this;
	}

	public String getGender() {
		return gender;
	}

	public UserInfoDtoBean setGender(String gender) {
		this.gender = gender;
		return this;
	}

	/**
	 * Set regapp.
	 *
	 * @param regApp it is regapp
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setRegApp(String regApp) {
		this.regApp = regApp;
		return this;
	}

	/**
	 * Set regist date.
	 *
	 * @param registDate it is regist date
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setRegistDate(String registDate) {
		this.registDate = registDate;
		return this;
	}

	/**
	 * Set apps.
	 *
	 * @param apps it is apps
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setApps(String apps) {
		this.apps = apps;
		return this;
	}

	/**
	 * Set token.
	 *
	 * @param token it is token
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setToken(String token) {
		this.token = token;
		return this;
	}

	/**
	 * Set password.
	 *
	 * @param password it is password
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setPassword(String password) {
		this.password = password;
		return this;
	}

	/**
	 * Set showname.
	 *
	 * @param showName it is showname
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setShowName(String showName) {
		this.showName = showName;
		return this;
	}

	/**
	 * Set isFirstLogin.
	 *
	 * @param isFirstLogin it is isFirstLogin
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setIsFirstLogin(int isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
		return this;
	}

	/**
	 * Set language.
	 *
	 * @param language it is language
	 * @return UserInfoDtoBean
	 */
	public UserInfoDtoBean setLanguage(String language) {
		this.language = language;
		return this;
	}

	int isNeedAddFirds;

	public int getIsNeedAddFirds() {
		return isNeedAddFirds;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot be chained.
	 */
	public void setIsNeedAddFirds(int isNeedAddFirds) {
		this.isNeedAddFirds = isNeedAddFirds;
	}

	/**
	 * registerTime, website, bio, gender, frontCover and isNeedAddFirds are not included in this
	 * text.
	 */
	@Override
	public String toString() {
		return "UserInfoDtoBean [userId=" + userId + ", userName=" + userName + ", email=" + email + ", mobile=" + mobile + ", nick=" + nick + ", regApp=" + regApp
				+ ", registDate=" + registDate + ", apps=" + apps + ", showName=" + showName + ", isFirstLogin="
				+ isFirstLogin + ", language=" + language + ", avatar=" + avatar + ", authUsers=" + authUsers + ", hasPw=" + hasPW + "]";
	}

}
