/*
 * Holds one user's profile: ids, names, contact details, avatar and cover URLs, password flags,
 * linked third-party accounts and an access token. The static from(UserInfoDtoBean) builds one
 * from a membership record and tags it with the membership platform type. to(Class) copies a fixed
 * set of fields into a new instance of any class implementing the nested bridge interface, and
 * from(T) copies that same set back. Password, first, full and display names, education, work,
 * birthday, third-party id, access token, platform type and the app flag stay out of that round
 * trip.
 */
package com.minetia.common.platforms;

import com.minetia.common.membership_v2.AuthUserDtoBean;
import com.minetia.common.membership_v2.UserInfoDtoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GBUserInfo implements Serializable {

	/**
	 * Starts as EN_UNKNOW_PLATFORM; from(UserInfoDtoBean) sets EN_MEMEBERSHIP_PLATFORM, while
	 * from(T) never sets it, so a user rebuilt through the bridge keeps the unknown default.
	 */
	private GBPlatform.PLATFORM_TYPE enPlatFormType = GBPlatform.PLATFORM_TYPE.EN_UNKNOW_PLATFORM;
	/**
	 * globle user id
	 */
	private String strUserId = "-1";
	/**
	 * platform 's user id，eg. facebook's user id
	 */
	private String strThirdPartId;
	/**
	 * platform 's user name
	 */
	private String strUserName;
	/**
	 * user set nick name
	 */
	private String strNickName;
	/**
	 * password
	 */
	private String strPassword;
	/**
	 * user avatar URL
	 */
	private String strAvatarURL;
	/**
	 * front cover URL
	 */
	private String frontCover;
	/**
	 * first name
	 */
	private String strFirstName;
	/**
	 * user full name
	 */
	private String strFullName;
	/**
	 * user email
	 */
	private String strEmail;
	/**
	 * user mobile
	 */
	private String strMobile;

	/**
	 * Of these six, website, gender and bio pass through both from methods and to(); education,
	 * work and birthday change only through their own setters.
	 */
	private String website;
	private String education;
	private String gender;
	private String work;
	private String bio;
	private String birthday;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * display name
	 */
	private String displayName;
	/**
	 * user avaters
	 */
	private ArrayList<String> avaters;
	/**
	 * use our app flag
	 */
	private boolean isUseOurAppFlag;

	/**
	 * The boolean and the int are separate fields; the bridge carries both, but
	 * from(UserInfoDtoBean) fills only the int, leaving the boolean false.
	 */
	private boolean hasPwd;
	private int hasPW;

	/**
	 * Stays 0 when built by from(UserInfoDtoBean), which does not copy a register time.
	 */
	private long registerTime;

	/**
	 * May hold null until getAuthUsers() is called, which stores an empty list in its place.
	 */
	private ArrayList<AuthUserDtoBean> authUsers;

	/**
	 * from(T) reads gbGetIsNeedToAddFrds, so this value is kept when a user goes through
	 * to() and then from(T).
	 */
	protected int isNeedAddFirds;

	private String accessToken;

	/**
	 * Calls bean's getters directly, so a null bean throws NullPointerException; the int id
	 * becomes its decimal string, e.g. 42 becomes "42".
	 */
	public static GBUserInfo from(UserInfoDtoBean bean){
		GBUserInfo usrInfo = new GBUserInfo();
		usrInfo.setUserId(Integer.toString(bean.getUserId()));
		usrInfo.setNickName(bean.getNick());
		usrInfo.setEmail(bean.getEmail());
		usrInfo.setMobile(bean.getMobile());
		usrInfo.setUserName(bean.getUserName());
		usrInfo.setEnUserType(GBPlatform.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
		usrInfo.setWebsite(bean.getWebsite());
		usrInfo.setBio(bean.getBio());
		usrInfo.setGender(bean.getGender());
		usrInfo.setAvatarURL(bean.getAvatar());
		usrInfo.setAuthUsers(bean.getAuthUsers());
		usrInfo.setIsNeedAddFirds(bean.getIsNeedAddFirds());
		usrInfo.setHasPW(bean.getHasPW());
		usrInfo.setFrontCover(bean.getFrontcover());
		return usrInfo;
	}

	/**
	 * Needs a no-arg constructor that newInstance can reach; on InstantiationException or
	 * IllegalAccessException the trace is printed and null is returned, so callers must check for
	 * null.
	 */
	public <T extends GBUserinfoBridge> T to(Class<T> clz){
		T t = null;
		try {
			t = clz.newInstance();
			if (t != null) {
				t.gbSetUserID(getUserId());
				t.gbSetUserName(getUserName());
				t.gbSetNickName(getNickName());
				t.gbSetAvatar(getAvatarURL());
				t.gbSetCover(getFrontCover());
				t.gbSetEmail(getEmail());
				t.gbSetMobile(getMobile());
				t.gbSetRegisterTime(getRegisterTime());
				t.gbSetWebsite(getWebsite());
				t.gbSetBio(getBio());
				t.gbSetGender(getGender());
				// Goes through getAuthUsers(), so the target gets an empty list instead of null,
				// and this object keeps that same list.
				t.gbSetAuthUsers(getAuthUsers());
				t.gbSetIsNeedToAddFrds(getIsNeedAddFirds());
				t.gbSetHasPW(getHasPW());
				t.gbSetHasPwd(hasPwd());
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Each setter has a matching getter; to() calls every setter and from(T) every getter, so a
	 * new field must be added to both methods as well as here.
	 */
	public interface GBUserinfoBridge{
		void gbSetHasPwd(boolean value);
		void gbSetUserID(String value);
		void gbSetUserName(String value);
		void gbSetNickName(String value);
		void gbSetAvatar(String value);
		void gbSetCover(String value);
		void gbSetEmail(String value);
		void gbSetMobile(String value);
		void gbSetRegisterTime(long value);
		void gbSetWebsite(String value);
		void gbSetBio(String value);
		void gbSetGender(String value);
		void gbSetAuthUsers(ArrayList<AuthUserDtoBean> value);
		void gbSetIsNeedToAddFrds(int value);
		void gbSetHasPW(int value);

		boolean gbGetHasPwd();
		String gbGetUserID();
		String gbGetUserName();
		String gbGetNickName();
		String gbGetAvatar();
		String gbGetCover();
		String gbGetEmail();
		String gbGetMobile();
		long gbGetRegisterTime();
		String gbGetWebsite();
		String gbGetBio();
		String gbGetGender();
		ArrayList<AuthUserDtoBean> gbGetAuthUsers();
		int gbGetIsNeedToAddFrds();
		int gbGetHasPW();
	}

	/**
	 * A null argument still returns a fresh user with defaults: id "-1", unknown platform, zero
	 * and false flags.
	 */
	public static <T extends GBUserinfoBridge> GBUserInfo from(T t){
		GBUserInfo user = new GBUserInfo();
		if(t != null){
			user.setUserId(t.gbGetUserID());
			user.setUserName(t.gbGetUserName());
			user.setNickName(t.gbGetNickName());
			user.setAvatarURL(t.gbGetAvatar());
			user.setFrontCover(t.gbGetCover());
			user.setEmail(t.gbGetEmail());
			user.setMobile(t.gbGetMobile());
			user.setRegisterTime(t.gbGetRegisterTime());
			user.setWebsite(t.gbGetWebsite());
			user.setBio(t.gbGetBio());
			user.setGender(t.gbGetGender());
			// May store null from the bridge; getAuthUsers() turns it into an empty list on first
			// read.
			user.setAuthUsers(t.gbGetAuthUsers());
			user.setIsNeedAddFirds(t.gbGetIsNeedToAddFrds());
			user.setHasPW(t.gbGetHasPW());
			user.setHasPwd(t.gbGetHasPwd());
		}
		return user;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUserId() {
		return strUserId;
	}

	public void setUserId(String strUserId) {
		this.strUserId = strUserId;
	}

	public String getThirdPartId() {
		return strThirdPartId;
	}

	public void setThirdPartId(String strThirdPartId) {
		this.strThirdPartId = strThirdPartId;
	}

	public String getUserName() {
		return strUserName;
	}

	public void setUserName(String strUserName) {
		this.strUserName = strUserName;
	}

	public String getNickName() {
		return strNickName;
	}

	public void setNickName(String strNickName) {
		this.strNickName = strNickName;
	}

	public String getPassword() {
		return strPassword;
	}

	public void setPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public String getAvatarURL() {
		return strAvatarURL;
	}

	public void setAvatarURL(String strAvatarURL) {
		this.strAvatarURL = strAvatarURL;
	}

	public String getFrontCover() {
		return frontCover;
	}

	public void setFrontCover(String frontCover) {
		this.frontCover = frontCover;
	}

	public String getFirstName() {
		return strFirstName;
	}

	public void setFirstName(String strFirstName) {
		this.strFirstName = strFirstName;
	}

	public String getEmail() {
		return strEmail;
	}

	public void setEmail(String strEmail) {
		this.strEmail = strEmail;
	}

	public String getMobile() {
		return strMobile;
	}

	public void setMobile(String strMobile) {
		this.strMobile = strMobile;
	}

	public ArrayList<String> getAvaters() {
		return avaters;
	}

	public void setAvaters(ArrayList<String> avaters) {
		this.avaters = avaters;
	}

	public GBPlatform.PLATFORM_TYPE getEnUserType() {
		return enPlatFormType;
	}

	/**
	 * Writes the same field that getEnPlatFormType and getEnUserType both read.
	 */
	public void setEnUserType(GBPlatform.PLATFORM_TYPE enUserType) {
		setEnPlatFormType(enUserType);
	}

	public boolean isUseOurAppFlag() {
		return isUseOurAppFlag;
	}

	public void setUseOurAppFlag(boolean isUseOurAppFlag) {
		this.isUseOurAppFlag = isUseOurAppFlag;
	}

	public void setHasPwd(boolean hasPwd){
		this.hasPwd = hasPwd;
	}

	public boolean hasPwd(){
		return hasPwd;
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public GBPlatform.PLATFORM_TYPE getEnPlatFormType() {
		return enPlatFormType;
	}

	public void setEnPlatFormType(GBPlatform.PLATFORM_TYPE enPlatFormType) {
		this.enPlatFormType = enPlatFormType;
	}

	public int getHasPW() {
		return hasPW;
	}

	public void setHasPW(int hasPW) {
		this.hasPW = hasPW;
	}

	public ArrayList<AuthUserDtoBean> getAuthUsers() {
		authUsers = authUsers != null ? authUsers : new ArrayList<>();
		return authUsers;
	}

	public void setAuthUsers(ArrayList<AuthUserDtoBean> authUsers) {
		this.authUsers = authUsers;
	}

	@Override
	public String toString() {
		// Password and access token print as "***" when set and as null otherwise; fields such as
		// avatars, bio and register time are left out.
		return "GBUserInfo [strUserId=" + strUserId + ", strThirdPartId="
				+ strThirdPartId + ", strUserName=" + strUserName
				+ ", strNickName=" + strNickName + ", strPassword="
				+ (strPassword != null ? "***" : null) + ", strAvatarURL=" + strAvatarURL + ", strEmail="
				+ strEmail + ", strMobile=" + strMobile + ", displayName="
				+ displayName + ", strFullName=" + strFullName
				+ ", enPlatFormType=" + enPlatFormType + ", isUseOurAppFlag="
				+ isUseOurAppFlag + ", accessToken = " + (accessToken != null ? "***" : null) +  "]";
	}

	public String getStrFullName() {
		return strFullName;
	}

	public void setStrFullName(String strFullName) {
		this.strFullName = strFullName;
	}

	public int getIsNeedAddFirds() {
		return isNeedAddFirds;
	}

	public void setIsNeedAddFirds(int isNeedAddFirds) {
		this.isNeedAddFirds = isNeedAddFirds;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
