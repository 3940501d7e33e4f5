package com.meltavia.tasklabels.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

/**
 * The share popup of a label (the shared button of the label page): share with users, by email,
 * or with Facebook friends. The friends entry shows on the same logins as the one on
 * ShareYourLabelFragment. The popup's activity closes once a share screen is opened.
 */
public class SharePopupFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.share_popup_fragment, container, false);
		TextView tvShareUser = (TextView) view.findViewById(R.id.tvShareUser);
		TextView tvShareEmail = (TextView) view.findViewById(R.id.tvShareEmail);
		TextView tvShareFriend = (TextView) view.findViewById(R.id.tvShareFriend);
		tvShareUser.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("in_meo_btn_nor_shrlb"));
		tvShareEmail.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("eml_lb_ttv_nor_title"));
		tvShareFriend.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fb_frd_lst_chsfb"));
		if (!Preferences.getInstacne().getLoginType().equals(GBPlatform.PLATFORM_TYPE.GetObject(1))) {
			tvShareFriend.setVisibility(View.GONE);
		}
		tvShareUser.setOnClickListener(this);
		tvShareEmail.setOnClickListener(this);
		tvShareFriend.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tvShareUser) {
			gotoPager(ShareYourLabelFragment.class, null);
			getActivity().finish();
		} else if (id == R.id.tvShareEmail) {
			// The email page takes the label as its "html" argument; EmptyActivityPhone hands its
			// extras to the page as arguments.
			Intent intent = new Intent(getActivity(), EmptyActivityPhone.class);
			intent.putExtra("FRAGMENT_NAME", ShareViaEmailFragment.class.getName());
			intent.putExtra("html", getLabelHtml(DataManager.getInstance().getCurLabel()));
			startActivity(intent);
			getActivity().finish();
		} else if (id == R.id.tvShareFriend) {
			gotoPager(ShareToThirtyUserFragment.class, null);
			getActivity().finish();
		}
	}

	/**
	 * The label and the tasks the label page has loaded, as the email's HTML part.
	 */
	private String getLabelHtml(Label label) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><h3>").append(TextUtils.htmlEncode(label.getLabelName())).append("</h3><ul>");
		for (DBobject obj : label.getArryItem()) {
			sb.append("<li>").append(TextUtils.htmlEncode(((Item) obj).getItemSubject())).append("</li>");
		}
		sb.append("</ul></body></html>");
		return sb.toString();
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		return PopupViewGroup.ShowPlaceType.TOP;
	}

	@Override
	public int getPopupViewWidth() {
		return Utils.getPXByDimenID(R.dimen.share_popup_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.share_popup_height_size);
	}

	@Override
	protected void initFilterForUpdateUI() {
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
