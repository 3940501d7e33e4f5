/*
 * Holds a login result payload: the user info plus a map from string keys to owned resources, each
 * a name and a long count.
 */
package com.minetia.commom.membership;

import java.util.Map;

public class LoginOwedInfoSuccessBean{
	// data.userInfoDto
	public SignInSucessBean userInfoDto;
	
	// data.owned
	public Map<String,ResourceBean> owned;
	
	public static class ResourceBean{
		private String resourceName;
		
		private long value;
		
		
		
		/**
		 * A new resource starts with value 1, and the class has no setter to change it.
		 */
		public ResourceBean(String resourceName){
			this.resourceName = resourceName;
			this.value=1;
		}



		public String getResourceName() {
			return resourceName;
		}



		public long getValue() {
			return value;
		}

		@Override
		public String toString() {
			return "ResourceBean [resourceName=" + resourceName + ", value=" + value + "]";
		}
		
		
	}

	@Override
	public String toString() {
		return "LoginOwedInfoSuccessBean [userInfoDto=" + userInfoDto + ", owned=" + owned + "]";
	}
}
