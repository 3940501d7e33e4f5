/*
 * Groups callback interfaces as nested types, so screens and dialogs can pass a chosen due date,
 * time, reminder, repetition, snooze time or label selection back to their host, and can ask that
 * host to redraw or to update its data.
 */
package com.meltavia.tasklabels.app;

/**
 * 
 * @Description: 管理界面回调的相关接口
 * 
 */
public class InterfaceManager {

	/** 自定义任务的截止日期,到期时间的选择监听 */
	public interface OndueTimePickerListener{
		public boolean refreshDueDate(String dueDate);
		
		public boolean refreshDueTime(String dueTime);
	}
	/** 自定义任务的提醒事件的选择监听 */
	public interface OnReminderListener {
		public boolean refreshReminder(String reminder);
	}

	/** 自定义重复事件的类型及重复值的选择 */
	public interface OnRepetitionListener {
		public boolean refreshRepetion(String repetion, String repValue);
	}

	/** 刷新UI，以及更新当前数据 */
	public interface OnrefreshAndUpdate {
		public boolean refreshUIview();

		public boolean updateData();
	}

	/** 为详情界面与edit界面中标签之间的传递的标识 */
	public interface OnSelectedLabelListener {
		public void checkedLabel(int[] cheded);
	}

	public interface HandlerActivity {
		public void handler();

		public void handlerData(int position);
	}

	public interface onReminderSnooze {
		public boolean refreshReminderSnooze(String snoozeTime);
	}
}
