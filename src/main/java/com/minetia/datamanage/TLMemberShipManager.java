/*
 * Lazily creates one shared manager and runs third-party login on a new thread, relaying each
 * outcome of the platform's login to the caller's handler.
 */
package com.minetia.datamanage;

import com.minetia.common.platforms.GBPlatform;

public class TLMemberShipManager {
	private static TLMemberShipManager mTLMemberShipManager;
	
	public static TLMemberShipManager getInstance() {
		if (null == mTLMemberShipManager) {
			mTLMemberShipManager = new TLMemberShipManager();
		}
		
		return mTLMemberShipManager;
	}
	
	public void loginByThirdPartyOfficial(final GBPlatform platform, final GBPlatform.GBUserActionHandler listener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			    // Each of the four callbacks forwards its argument unchanged; because login starts
			    // on a worker thread, the listener may be called off the UI thread.
			    platform.login(new GBPlatform.GBUserActionHandler() {
					
					@Override
					public void onSuccess(Object userObj) {
						//call back function
						listener.onSuccess(userObj);						
					}
					
					@Override
					public void onError(String strError) {
				    	 //call back function						
						listener.onError(strError);
					}
					
					@Override
					public void onTimeout() {
						//call back function
						listener.onTimeout();						
					}
					
					@Override
					public void onCannel() {
						//call back function
						listener.onCannel();						
					}
				});				
			}
		}).start();
	}
}
