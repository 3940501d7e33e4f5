package com.meltavia.tasklabels.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.Arrays;
import java.util.List;

/**
 * The sort popup of the task lists. Its options report to the page's click listener, which
 * dismisses the popup and stores the choice with setCurItemOrderType.
 */
public class PopupWindowManager {

	/** Option view ids, in the order of Constants.ITEM_ORDER_TYPE values. */
	private static final List<Integer> SORT_IDS = Arrays.asList(R.id.tvManual, R.id.tvAlpa, R.id.tvDueDate,
			R.id.tvPriority, R.id.tvCreate, R.id.tvUpdate, R.id.tvComplete);

	private static PopupWindow mPopupWindow;

	/**
	 * Manual order is offered for a label's tasks (no category), all tasks and unlabeled tasks.
	 * The current order is marked in color (a label's color, or the app blue).
	 */
	public static PopupWindow getSortPopupWindow(Context context, Constants.ITEM_CATEGORY category,
			View.OnClickListener listener, String color) {
		dismissWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.pop_sort, null);
		int curType = Preferences.getInstacne().getCurItemOrderType().GetValues();
		int markColor = TextUtils.isEmpty(color) ? context.getResources().getColor(R.color.pub_blue_bg)
				: Utils.getColorByString(color);
		for (int i = 0; i < SORT_IDS.size(); i++) {
			TextView tv = (TextView) view.findViewById(SORT_IDS.get(i));
			tv.setOnClickListener(listener);
			if (i == curType) {
				tv.setTextColor(markColor);
			}
		}
		if (category != null && category != Constants.ITEM_CATEGORY.EN_ITEM_ALL_CATE
				&& category != Constants.ITEM_CATEGORY.EN_ITEM_UN_LABEL_CATE) {
			view.findViewById(R.id.tvManual).setVisibility(View.GONE);
		}
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (Utils.isTabletDevice()) {
			mPopupWindow.setWidth(Utils.getPXByDimenID(R.dimen.popup_view_min_width_size));
		}
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_dialog_bg_color)));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		return mPopupWindow;
	}

	public static List<Integer> getSortIds() {
		return SORT_IDS;
	}

	public static void dismissWindow() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
	}

	/**
	 * Choosing the current order again turns its direction (not manual order's); another order starts ascending and
	 * the previous one stays as the second key.
	 */
	public static void setCurItemOrderType(int viewId) {
		int index = SORT_IDS.indexOf(viewId);
		if (index < 0) {
			return;
		}
		Preferences pref = Preferences.getInstacne();
		Constants.ITEM_ORDER_TYPE type = Constants.ITEM_ORDER_TYPE.GetObject(index);
		Constants.ITEM_ORDER_TYPE curType = pref.getCurItemOrderType();
		Constants.ORDER curOrder = pref.getCurItemOrder();
		if (type == curType) {
			if (type == Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL) {
				return;
			}
			pref.setCurItemOrder(curOrder == Constants.ORDER.ORDER_ASC ? Constants.ORDER.ORDER_DESC : Constants.ORDER.ORDER_ASC);
		} else {
			pref.setLastItemOrderType(curType);
			pref.setLastItemOrder(curOrder);
			pref.setCurItemOrderType(type);
			pref.setCurItemOrder(Constants.ORDER.ORDER_ASC);
		}
	}
}
