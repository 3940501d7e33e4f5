package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.Mapping;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Task rows: the completion ring, the subject, the due time and the colour of the label (the
 * list's label, else the task's first label).
 */
public class TaskListViewAdapter<T> extends PullLisViewBaseAdapter<T> {

	private static final long NO_DUE_TIME = 4102416000000L;

	private Label mCurLabel;
	private boolean mIsPadCalendar = false;

	public TaskListViewAdapter(Context context, Label label) {
		super(context);
		mCurLabel = label;
	}

	public void setCurLabel(Label label) {
		mCurLabel = label;
	}

	/**
	 * The tablet calendar shows the tasks of one day, so rows give the time of day only.
	 */
	public void setIsPadCalendar(boolean isPadCalendar) {
		mIsPadCalendar = isPadCalendar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_list_item, parent, false);
		}
		Item item = (Item) getItem(position);

		TextView tvName = (TextView) convertView.findViewById(R.id.tvItemName);
		TextView tvDue = (TextView) convertView.findViewById(R.id.tvDueTime);
		ProgressCircleView pcv = (ProgressCircleView) convertView.findViewById(R.id.pcvProgress);
		View vColor = convertView.findViewById(R.id.vColor1);

		tvName.setText(item.getItemSubject());

		long dueTime = item.getDueTime();
		if (dueTime == 0 || dueTime == NO_DUE_TIME) {
			tvDue.setText("");
		} else if (mIsPadCalendar) {
			tvDue.setText(new SimpleDateFormat("HH:mm").format(new Date(dueTime)));
		} else {
			tvDue.setText(Utils.getSystemFomat().format(new Date(dueTime)).replace("#", " "));
		}

		// The ring as the task screen draws it: green while due time is ahead, red once past.
		int percent = Utils.pcvPercent(dueTime);
		pcv.setChecked(item.isChecked());
		pcv.setProgressColor(percent >= 0 ? mContext.getResources().getColor(R.color.complete_circle_green) : Color.RED);
		if (percent < -360 && !item.isChecked()) {
			pcv.setIsShowExclamationMark(true);
			percent = -360;
		} else {
			pcv.setIsShowExclamationMark(false);
		}
		pcv.setAngle(Math.abs(percent));

		Label label = mCurLabel;
		if (label == null && !ObjectUtil.ListEmpty(item.getAssociatedLabels())) {
			label = item.getAssociatedLabels().get(0);
		}
		if (label != null) {
			vColor.setBackgroundColor(Utils.getColorByString(label.getLabelColor()));
		} else {
			vColor.setBackgroundColor(Color.TRANSPARENT);
		}

		convertView.setBackgroundColor(mContext.getResources().getColor(
				isSelected(position) ? R.color.selected_label_bg_color : R.color.white));

		loadMoreIfNeed(position);
		return convertView;
	}

	/**
	 * A dragged task takes an order between its new neighbours (manual order runs from the
	 * highest order down) and is saved: its order under the label when the list is a label's
	 * (the row carries its mapping), else its own order.
	 */
	@Override
	public void exChange(int startPosition, int toPosition) {
		super.exChange(startPosition, toPosition);
		if (datas == null || toPosition < 0 || toPosition >= datas.size()) {
			return;
		}
		Item item = (Item) datas.get(toPosition);
		Item above = toPosition > 0 ? (Item) datas.get(toPosition - 1) : null;
		Item below = toPosition < datas.size() - 1 ? (Item) datas.get(toPosition + 1) : null;
		if (above == null && below == null) {
			return;
		}
		double order;
		if (above != null && below != null) {
			order = (getOrder(above) + getOrder(below)) / 2;
		} else if (above != null) {
			order = getOrder(above) - 1;
		} else {
			order = getOrder(below) + 1;
		}
		Mapping mapping = item.getMapping();
		if (mapping != null) {
			mapping.setMappingOrder(order);
			DataManager.getInstance().updateMapping(mapping, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
		} else {
			item.setItemOrder(order);
			DataManager.getInstance().operateObject(item, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
		}
	}

	private static double getOrder(Item item) {
		return item.getMapping() != null ? item.getMapping().getMappingOrder() : item.getItemOrder();
	}
}
