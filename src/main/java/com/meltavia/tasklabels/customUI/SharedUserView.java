/*
 * Shows one share participant as an inflated shareuser_view with an avatar, a name, an arrow, a
 * plus marker and a third-party icon. The ShareUser constructor drives all of it. It picks the
 * icon from the third-party type and resolves the avatar URL through setAvaterUrl. It then chooses
 * the arrow drawable and border colour from the share direction, and sets the avatar source from
 * membership. The public setters only toggle visibility or colour afterwards. Because they touch
 * the inflated child views, initView must run before any of them.
 */
package com.meltavia.tasklabels.customUI;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.LinkManager;

import java.util.HashMap;
import java.util.Map;

public class SharedUserView extends RelativeLayout{

	private ImageView arrowView;
	private ImageView addView;
	private RoundedImageView avater;
	private TextView tvUserName;
	private boolean mIsShowName;
	private boolean mIsShowArrow;
	private boolean mIsShowPlus;
	private ShareUser shareUser;
	private String avaterUrl;
	private int measuredWidth;
	private int heightMeasureSpec;
	/**
	 * Set only by the two Activity constructors, and passed to PlatformManager when a friend's
	 * avatar URL is resolved.
	 */
	private Activity activity;
	private int mBorderColor;
	private String userName;
	private ImageView ivIcon;
	private boolean mIsShowIcon = false;
	private Map<String,String> urlSet = new HashMap<String, String>();
	public SharedUserView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
		initView();
	}
	public SharedUserView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		this.activity = context;
	}
	/**
	 * For shares that are not incoming, isOut selects the share_arrow_value_in colour instead of
	 * share_arrow_value_out.
	 */
	public SharedUserView(Context context, ShareUser shareUser, boolean isOut) {
		super(context);
		initView();
	    // The name stays hidden until a caller passes true to setIsShowName.
	    tvUserName.setVisibility(GONE);
		this.shareUser = shareUser;
		setIsShowPlus(false);
		// Type 1 shows facebook_icon_b and type 4 shows linkedin_icon_b. Any other type is
		// INVISIBLE, so the icon still keeps its space.
		if(shareUser.getThirdPartyType() == 1){
			ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook_icon_b));
			ivIcon.setVisibility(VISIBLE);
		} else 	if(shareUser.getThirdPartyType() == 4){
			ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.linkedin_icon_b));
			ivIcon.setVisibility(VISIBLE);
		} else {
			ivIcon.setVisibility(INVISIBLE);
		}
		// Without a third-party id there is no URL, so a non-member keeps the default portrait.
		if(shareUser.getThirdPartyId() != null){
			setAvaterUrl(shareUser.getThirdPartyType(), shareUser.getThirdPartyId());
		} else {
			avaterUrl = null;
		}
			String useName = shareUser.getShareUserId();
			// The text is set only for a non-empty id; otherwise the layout's own text stays.
			if(!TextUtils.isEmpty(useName) && useName.length() > 0){
				tvUserName.setText(useName);
			} 
			// Incoming shares show an editable or read-only arrow and always use the "in" border
			// colour. Other shares use shared_icon.
			if(shareUser.getShareType() == Constants.SHARE_TYPE.EN_INCOMING.GetValues()){
			if(shareUser.isEditable()){
				arrowView.setBackgroundResource(R.drawable.editable_3);
				} else {
					arrowView.setBackgroundResource(R.drawable.readonly_3);
				}
			mBorderColor = context.getResources().getColor(R.color.share_arrow_value_in);
			} else{
				if (isOut) {
					mBorderColor = context.getResources().getColor(R.color.share_arrow_value_in);
				}else{
					mBorderColor = context.getResources().getColor(R.color.share_arrow_value_out);
				}
                arrowView.setBackgroundResource(R.drawable.shared_icon);
			}
		
		// The plus marker is always tinted with the "in" colour, whatever the share direction.
		addView.setColorFilter(context.getResources().getColor(R.color.share_arrow_value_in));
		avater.setBorderColor(mBorderColor);
		// Members get no image URL; the user id is handed to setUserName instead. Non-members get
		// the default portrait, replaced by a remote image only when the URL is non-empty.
		if(shareUser.IsMembership()){
	         avater.setImageUrl(null);
		     avater.setUserName(useName);
		}else{
		         avater.setDefaultImageResId(R.drawable.portrait_noborder);
		          if(!TextUtils.isEmpty(avaterUrl)){
			          avater.setImageUrl(avaterUrl);
		              }
		}
	}

	/**
	 * Inflates with attachToRoot true, so the looked-up ids resolve inside this view.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.shareuser_view,this, true);
		arrowView = (ImageView) findViewById(R.id.arrowView);
		addView = (ImageView) findViewById(R.id.addView);
		avater = (RoundedImageView) findViewById(R.id.avater);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
	}
	public boolean isShowName() {
		return mIsShowName;
	}
	/**
	 * The text colour is taken from mBorderColor as it stands at call time.
	 */
	public void setIsShowName(boolean mIsShowName) {
		this.mIsShowName = mIsShowName;
		if(mIsShowName){
			tvUserName.setVisibility(VISIBLE);
			tvUserName.setTextColor(mBorderColor);
		}
		else
			tvUserName.setVisibility(GONE);
	}
	public void setBorderAndTextColor(int color) {
		mBorderColor = color;
		avater.setBorderColor(mBorderColor);
		tvUserName.setTextColor(mBorderColor);
	}
	public boolean isIsShowArrow() {
		return mIsShowArrow;
	}
	/**
	 * Hiding uses INVISIBLE here, so the arrow keeps its space, while the plus marker uses GONE
	 * and frees its space.
	 */
	public void setIsShowArrow(boolean mIsShowArrow) {
		this.mIsShowArrow = mIsShowArrow;
		if(mIsShowArrow)
			arrowView.setVisibility(VISIBLE);
		else 
			arrowView.setVisibility(INVISIBLE);
			
	}
	public boolean isShowPlus() {
		return mIsShowPlus;
	}
	public void setIsShowPlus(boolean mIsShowPlus) {
		this.mIsShowPlus = mIsShowPlus;
		if (mIsShowPlus)
			addView.setVisibility(VISIBLE);
		else
			addView.setVisibility(GONE);
				
	}
	public void setIsShowIcon(boolean mIsShowIcon) {
		this.mIsShowIcon = mIsShowIcon;
		if(mIsShowIcon)
			ivIcon.setVisibility(VISIBLE);
		else 
			ivIcon.setVisibility(INVISIBLE);
	}
	
	 /**
	  * Type 1 builds the URL through LinkManager. For the EN_LINKIN_PLATFORM type, the current
	  * user's stored avatar is used when the id matches the stored id; otherwise the platform is
	  * asked, and null becomes "". Any other type leaves avaterUrl as it was.
	  */
	 public void setAvaterUrl(int thirtParty,String fThirdPartyId) {
		 if(thirtParty == 1){
			 this.avaterUrl = LinkManager.getFBSquareAvaterUrl(fThirdPartyId);
			 Log.e("facebook Avater url", "id:" + fThirdPartyId);
			 Log.e("facebook Avater url", this.avaterUrl);
		 }else{
			 if(thirtParty == GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM.GetValues()){
				if(TextUtils.equals(fThirdPartyId, Preferences.getInstacne().getThirtyId())){ // current user
					 Log.e("linkedin Avater url", "url:" + Preferences.getInstacne().getLinkedInAvater());
					 this.avaterUrl = Preferences.getInstacne().getLinkedInAvater();
				}else{ //friend
					// A new platform instance is created for each friend lookup.
					GBPlatform platform = PlatformManager.newPlatformInstance(activity, TaskLabelsApp.getAppContext(), GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM);
					String strURL =  platform.getFriendAvaterUrlByThirdId(fThirdPartyId);
					if(strURL != null)
				         this.avaterUrl = strURL;
					else
						this.avaterUrl = "";
				}
			 }	 
		 }
      
   }

   
	
}
