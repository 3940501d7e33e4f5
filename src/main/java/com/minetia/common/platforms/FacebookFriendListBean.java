/*
 * Holds a page of friends plus the paging link. Its response methods report success and no error,
 * whatever the content.
 */
package com.minetia.common.platforms;

import com.minetia.core.http.IResponseBean;

import java.util.ArrayList;

public class FacebookFriendListBean implements IResponseBean {
	public ArrayList<FacebookFriendBean>		data;
	public FacebookFriendNextBean	paging;
	/**
	 * Always true, so callers can't detect a failed response from this bean.
	 */
	@Override
	public boolean isSuccess() {
		return true;
	}

	@Override
	public String getErrorCode() {
		return null;
	}

	@Override
	public void setErrorCode(String errCode) {
		
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

}
