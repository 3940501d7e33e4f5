/*
 * Adds a map of owned resources to the v2 status fields.
 */
package com.minetia.commom.membership;

import java.util.Map;

public class OwnedInfoSuccessBean extends BaseResponse_v2 {
	public Map<String,LoginOwedInfoSuccessBean.ResourceBean> data;

	public String toString() {
		String dataStr = "OwnedInfoSuccessBean 产品:";
		// A null map prints only the prefix; otherwise each value is appended after a space.
		if (data != null) for(String key:data.keySet()){
			dataStr +=  " "+ data.get(key);
		}

		return  dataStr;
	}
	
}
