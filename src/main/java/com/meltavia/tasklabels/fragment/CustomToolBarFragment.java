/*
 * Builds a page from a shared tool bar layout. onCreateView inflates the frame, puts the
 * subclass's getLayoutId() layout into its content FrameLayout, then asks six overridable getters
 * for the buttons of each tool bar section and turns each entry into a view in addToolBarViews.
 * Subclasses override those getters, usually building entries with createViewInfo or the
 * ready-made back, more-menu, logo, sync and add helpers, and the is-show getters decide
 * visibility and corner backgrounds. The title comes from getTitle, set in onCreateView and again
 * in onViewCreated if it is still empty. The getters are read only in onCreateView, so a changed
 * result shows only when the view is built again.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.SyncIconView;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * Page with a top tool bar (left buttons, title, center buttons, right buttons) and a bottom tool
 * bar (left, center, right buttons) around the layout of getLayoutId(). Each button is described by
 * Pair(kind, Pair(resource id, click listener)) and gets the resource id as its view id, so pages
 * find their buttons with findViewById(R.string.x) or findViewById(R.drawable.x).
 * Kinds: 0 text of a string id, 1 image of a drawable id (ChangeColorButton), 2 the sync button,
 * 4 text of a string id drawn as a framed button. Image and sync buttons show the word of the string
 * named as their drawable.
 */
public abstract class CustomToolBarFragment extends DrawerRightFragment {

	/**
	 * Kind codes for the first member of a button entry; addToolBarViews turns any code other than
	 * 1 and 2 into text and adds the frame only for 4, so 3 or an unknown code gives a plain text
	 * button.
	 */
	private static final int VIEW_KIND_TEXT = 0;
	private static final int VIEW_KIND_IMAGE = 1;
	private static final int VIEW_KIND_SYNC = 2;
	private static final int VIEW_KIND_FRAME_TEXT = 4;

	/**
	 * Set in onCreateView and null before it; protected so subclasses can reach the bars after
	 * creation.
	 */
	protected RelativeLayout mTopToolBarRelativeLayout;
	protected RelativeLayout mBottomToolBarRelativeLayout;
	private TextView mTitleTextView;

	/**
	 * Layout inflated into the content area under the top tool bar, once per onCreateView.
	 */
	protected abstract int getLayoutId();

	/**
	 * The tool bar title; pages without one show an empty title.
	 */
	public String getTitle() {
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.custom_tool_bar_fragment, container, false);
		FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.custom_tool_bar_content_id);
		// attachToRoot is true, so the page content becomes a child of the content frame while the
		// returned root stays the tool bar layout.
		inflater.inflate(getLayoutId(), contentLayout, true);

		mTopToolBarRelativeLayout = (RelativeLayout) view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
		mBottomToolBarRelativeLayout = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		mTitleTextView = (TextView) view.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id);

		// Each section gets its buttons left to right in list order inside its LinearLayout; an
		// empty list leaves the section empty.
		addToolBarViews((LinearLayout) view.findViewById(R.id.custom_top_tool_bar_left_id), getLeftTextViewInfoForTopToolBar());
		addToolBarViews((LinearLayout) view.findViewById(R.id.custom_top_tool_bar_center_id), getCenterTextViewInfoForTopToolBar());
		addToolBarViews((LinearLayout) view.findViewById(R.id.custom_top_tool_bar_right_id), getRightTextViewInfoForTopToolBar());
		addToolBarViews((LinearLayout) view.findViewById(R.id.custom_buttom_tool_bar_left_id), getLeftTextViewInfoForBottomToolBar());
		addToolBarViews((LinearLayout) view.findViewById(R.id.custom_buttom_tool_bar_center_id), getCenterTextViewInfoForBottomToolBar());
		addToolBarViews((LinearLayout) view.findViewById(R.id.custom_buttom_tool_bar_right_id), getRightTextViewInfoForBottomToolBar());

		mTopToolBarRelativeLayout.setVisibility(isShowTopToolBar() ? View.VISIBLE : View.GONE);
		// Unlike the top bar, the bottom bar's getter returns the visibility constant itself, so a
		// subclass can return INVISIBLE as well as GONE.
		mBottomToolBarRelativeLayout.setVisibility(isShowBottomToolBar());
		mTopToolBarRelativeLayout.setBackgroundResource(isShowTopCorner() ? R.drawable.custom_tool_bar_top_corner_bg : R.drawable.custom_tool_bar_bg);
		mBottomToolBarRelativeLayout.setBackgroundResource(isShowBottomCorner() ? R.drawable.custom_tool_bar_bottom_corner_bg : R.drawable.custom_tool_bar_bg);

		// A getTitle that depends on state set later in a subclass's own onCreateView gives an
		// empty title here; onViewCreated tries again.
		setTitle(getTitle());
		// Subclasses that keep the return of super.onCreateView store the same view again.
		mBaseView = view;
		return view;
	}

	/**
	 * Pages such as HelpResultFragment know their title only at the end of their own onCreateView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// length() is the length of the shown text, so a title already set, including by a
		// subclass calling setTitle, is never replaced here.
		if (mTitleTextView.length() == 0) {
			setTitle(getTitle());
		}
	}

	/**
	 * Only valid after onCreateView; before it mTitleTextView is null.
	 */
	public void setTitle(String strTitle) {
		mTitleTextView.setText(strTitle);
	}

	/**
	 * Empty: the tool bar registers no update events; subclasses such as the list pages register
	 * their own.
	 */
	@Override
	protected void initFilterForUpdateUI() {
	}

	/**
	 * Each of the six getters returns a fresh empty list by default; subclasses return entries
	 * from createViewInfo and the helpers below.
	 */
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
	}

	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForTopToolBar() {
		return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
	}

	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
	}

	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
	}

	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
		return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
	}

	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
	}

	/**
	 * A View visibility constant for the bottom tool bar.
	 */
	public int isShowBottomToolBar() {
		return View.VISIBLE;
	}

	public boolean isShowTopToolBar() {
		return true;
	}

	/**
	 * True gives the top tool bar rounded upper corners, as on tablet popups.
	 */
	public boolean isShowTopCorner() {
		return false;
	}

	public boolean isShowBottomCorner() {
		return false;
	}

	/**
	 * One button entry: kind, resource id (which also becomes the view id) and the click listener,
	 * which may be null.
	 */
	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createViewInfo(int nKind, int nResId, View.OnClickListener listener) {
		return new Pair<Integer, Pair<Integer, View.OnClickListener>>(nKind,
				new Pair<Integer, View.OnClickListener>(nResId, listener));
	}

	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createSyncViewInfo() {
		// The entry carries no listener, so addToolBarViews sets none on the SyncIconView; the
		// drawable id serves as view id and as the key for its content description.
		return createViewInfo(VIEW_KIND_SYNC, R.drawable.button_sync, null);
	}

	/**
	 * Opens or closes the left drawer of HomeActivity.
	 */
	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createMoreMenuViewInfo() {
		return createViewInfo(VIEW_KIND_IMAGE, R.drawable.button_more, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only valid in HomeActivity: in any other activity this cast throws
				// ClassCastException.
				HomeActivity homeActivity = (HomeActivity) getActivity();
				if (homeActivity.leftIsOpen()) {
					homeActivity.closeLeft();
				} else {
					homeActivity.openLeft();
				}
			}
		});
	}

	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createBackTextViewInfo() {
		// Its view id is R.string.pub_btn_nor_back and its word is the stored value for the key
		// pub_btn_nor_back.
		return createViewInfo(VIEW_KIND_TEXT, R.string.pub_btn_nor_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createAppLogoTextViewInfo() {
		// The drawable is found by name, and with no listener the logo gets no click handler.
		return createViewInfo(VIEW_KIND_IMAGE, Utils.getDrawableIdByName("logo_mini"), null);
	}

	/**
	 * Opens the add popup next to the button, on the given side.
	 */
	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createAddViewInfo(final PopupViewGroup.ShowPlaceType showPlaceType) {
		return createViewInfo(VIEW_KIND_IMAGE, R.drawable.button_add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).initPopupBaseRect(v);
				// The side goes to AddFragment through its static field rather than a Bundle,
				// after the activity has been given the tapped button by initPopupBaseRect.
				AddFragment.g_ShowPlaceType = showPlaceType;
				gotoPager(AddFragment.class, null);
			}
		});
	}

	/**
	 * Kind 1 becomes a ChangeColorButton showing the drawable, kind 2 a SyncIconView, anything
	 * else a centered TextView with the tool bar text size and color. Example:
	 * createBackTextViewInfo gives kind 0 and R.string.pub_btn_nor_back, so a TextView shows the
	 * stored word for pub_btn_nor_back and gets that string id as its view id.
	 */
	private void addToolBarViews(LinearLayout parent, ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList) {
		for (int i = 0; i < arrList.size(); i++) {
			Pair<Integer, Pair<Integer, View.OnClickListener>> pair = arrList.get(i);
			int nKind = pair.first;
			int nResId = pair.second.first;
			View view;
			if (nKind == VIEW_KIND_IMAGE) {
				ChangeColorButton button = new ChangeColorButton(getActivity());
				button.setImageResource(nResId);
				view = button;
			} else if (nKind == VIEW_KIND_SYNC) {
				view = new SyncIconView(getActivity());
			} else {
				TextView textView = new TextView(getActivity());
				// Text comes from LanguagePreferences keyed by the resource's entry name, not from
				// the string resource value itself.
				textView.setText(LanguagePreferences.getInstanse(getActivity())
						.getPreferenceStringValue(getResources().getResourceEntryName(nResId)));
				// COMPLEX_UNIT_PX because getDimension already returns pixels; the default SP unit
				// would scale the size a second time.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_tool_bar_text_size));
				textView.setTextColor(getResources().getColor(R.color.custom_tool_bar_text_color));
				textView.setGravity(Gravity.CENTER);
				if (nKind == VIEW_KIND_FRAME_TEXT) {
					textView.setBackgroundResource(R.drawable.custom_tool_bar_frame_text_bg);
				}
				view = textView;
			}
			if (nKind == VIEW_KIND_IMAGE || nKind == VIEW_KIND_SYNC) {
				// The word drawn on the image, from the string named as the drawable.
				view.setContentDescription(LanguagePreferences.getInstanse(getActivity())
						.getPreferenceStringValue(getResources().getResourceEntryName(nResId)));
			}
			// Two entries with the same resource id in one page give two views with the same id,
			// and findViewById returns only one of them.
			view.setId(nResId);
			// A null listener is skipped rather than passed on.
			if (pair.second.second != null) {
				view.setOnClickListener(pair.second.second);
			}
			// Same horizontal padding on every item; width wraps the content and height fills the
			// section.
			int nPadding = getResources().getDimensionPixelSize(R.dimen.custom_tool_bar_item_padding);
			view.setPadding(nPadding, 0, nPadding, 0);
			parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
