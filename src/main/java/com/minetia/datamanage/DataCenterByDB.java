/*
 * Serves the app's data requests from the local SQLite store. It builds SQL for tasks (tb_items),
 * labels, label groups, their mapping tables, share records, search keys and user settings, runs
 * it through the DatabaseOperate helper, and turns the returned ContentValues or typed lists into
 * model objects. Most writes go through operateObject, which stamps the update time, the sync flag
 * from getIsSyncFlag and the last-action code, then inserts, updates, soft-deletes (is_deleted =
 * 1) or removes the row, and recomputes the task and group lock thresholds kept in Preferences.
 * Queries read those thresholds back to compute a lock column, and read the current user from
 * Preferences on each call. Multi-step writes run inside beginTransaction/endTransaction and are
 * marked successful once their steps report success; task changes reschedule the alarm afterwards.
 */
package com.minetia.datamanage;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.Constants.ITEM_CATEGORY;
import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.LABEL_ORDER_TYPE;
import com.minetia.common.Constants.OPERATE_ACTION_TYPE;
import com.minetia.common.Constants.ORDER;
import com.minetia.common.Constants.SHARE_TYPE;
import com.minetia.common.Constants.USER_ORDER_TYPE;
import com.minetia.common.Constants.USER_TYPE;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.GroupMapping;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.Mapping;
import com.minetia.common.model.SearchKeyS;
import com.minetia.common.model.ShareLabel;
import com.minetia.common.model.ShareUser;
import com.minetia.common.model.SyncId;
import com.minetia.common.model.UserHabit;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

import static com.minetia.common.Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE;
import static com.minetia.common.Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT;
import static com.minetia.common.Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT_UPDATE;
import static com.minetia.common.Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_REAL_DELETE;
import static com.minetia.common.Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE;

public class DataCenterByDB extends IDataCenter {
	private static final ITEM_ORDER_TYPE OrderType = null;

	/**
	 * Helper that runs every query, update and transaction in this class. Each beginTransaction
	 * here is paired with endTransaction in a finally block, so an early return or an exception
	 * still closes the transaction.
	 */
	private DatabaseOperate dbOperate;
	/**
	 * Assigned by getCurrentUserId on each call. Other methods call Preferences.getInstacne()
	 * directly instead of reading this field.
	 */
	private Preferences pref;
	/**
	 * Used to reach the application object and AlarmManager in reSetAlarm, and the Sync instance
	 * in getIsSyncFlag.
	 */
	private Context context;

	/**
	 * Only stores the helper and the context; no query runs here, and pref stays unset until
	 * getCurrentUserId is first called.
	 */
	public DataCenterByDB(DatabaseOperate dbOperate, Context context) {
		this.dbOperate = dbOperate;
		this.context = context;
	}

	/**
	 * Static counter shared by all instances. insertTextLabel increments it and uses the new value
	 * as the sync_id of the row it writes, so the first call writes '1'.
	 */
	static int nNum = 0;

	/**
	 * Doubles each single quote so a value can sit inside a '...' SQL literal; for example O'Neil
	 * becomes O''Neil. A null input returns null, which the surrounding string concatenation then
	 * writes as the text null between the quotes.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 更新搜索关键字
	 */
	public boolean updateSearchKeys(SearchKeyS value) {
		// Across this class a negative result marks a failed write, so any result of -1 or lower
		// reports false.
		return dbOperate.insertOrUpdate(value) > -1;
	}

	/**
	 * 获取标签(联合任务计数)
	 * @param beginLabel
	 * @param orderType
	 * @param lastOrderType
	 * @param curOrder
	 * @param lastOrder
	 * @param nGetNums
	 * @param userId
	 * @param isNeedFindOverTime 是否需要查找该标签下有无过期任务
	 * @return
	 */
	public ArrayList<Label> getLabelsCombineTask(int beginLabel, Constants.LABEL_ORDER_TYPE orderType,
												 Constants.LABEL_ORDER_TYPE lastOrderType, Constants.ORDER curOrder,
												 Constants.ORDER lastOrder, int nGetNums, String userId, boolean isNeedFindOverTime) {
		ArrayList<Label> list = new ArrayList<Label>();
		List<ContentValues> contentList = new ArrayList<ContentValues>();
		// The left join keeps labels with no matching tasks, giving them itemCount 0. It counts
		// only live mappings owned by userId whose item is unchecked and unarchived, and the where
		// clause keeps the user's live labels of label_type 1. The trailing limit uses SQLite's
		// offset,count form: beginLabel 20 with nGetNums 10 returns rows 21 to 30.
		String sql = "select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,tb_label.is_deleted,tb_label.label_name,"
				+ "tb_label.label_type,tb_label.label_icon,tb_label.label_color,tb_label.label_order,tb_label.updated_time,"
				+ "tb_label.created_time,tb_label.user_id, count(tb_mapping.item_id)as itemCount from tb_label left join tb_mapping on "
				+ "tb_label.sync_id=tb_mapping.label_id and tb_mapping.is_deleted = 0 and tb_mapping.user_id = '"
				+ escapeLiteral(userId)
				+ "' and tb_mapping.item_id in(select sync_id from tb_items where is_checked = 0 "
				+ "and is_archive = 0)where tb_label.user_id = '"
				+ escapeLiteral(userId)
				+ "' and tb_label.is_deleted = 0 " + "and tb_label.label_type = 1"
				+ " group by tb_label.sync_id " + orderLabel(beginLabel, orderType, lastOrderType, curOrder, lastOrder)
				+ " limit " + beginLabel + "," + nGetNums;
		contentList = dbOperate.getValuesList(sql);
		if (contentList != null) {
			for (ContentValues value : contentList) {
				boolean overTimeFlag = false;
				String sync_id = (String) value.get("sync_id");
				// The overdue check costs one extra query per label, so callers that do not need
				// the flag pass false to skip it.
				if (isNeedFindOverTime) {
					overTimeFlag = getOverTime(sync_id);
				}
				list.add(contentValueToLabel(value, overTimeFlag));
			}
		}
		return list;
	}

	/**
	 * 判断数据库有无表名为传入参数的值
	 *
	 * @param name
	 * @return true：存在；false：不存在
	 */
	public boolean getTableName(String name) {
		// sqlite_master lists each schema object, so a row with type 'table' and this name means
		// the table exists.
		String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + escapeLiteral(name) + "'";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		return !ObjectUtil.ListEmpty(list);
	}

	/**
	 * 获取用户设置项
	 *
	 * @param userId
	 * @return
	 */
	public UserHabit getUserHabits(String userId) {
		UserHabit userHabit = null;
		// An empty userId selects the settings row keyed '<current user>#set#archive', the same
		// user#key shape that getUserHabitsSyncId builds; any other value is used as the sync_id
		// itself. userId must not be null, because equals is called on it.
		String sql = "select * from tb_user_Habits where sync_id = '"
				+ escapeLiteral(userId.equals("") ? (getCurrentUserId() + "#set#archive") : userId) + "'";
		ArrayList<UserHabit> userHabits = dbOperate.getList(sql, UserHabit.class);
		// Only the first matching row is returned; with no row the result is null.
		if (!ObjectUtil.ListEmpty(userHabits)) {
			userHabit = userHabits.get(0);
		}
		return userHabit;
	}

	/**
	 * 保存用户设定项
	 *
	 * @param userHabit
	 * @return
	 */
	public boolean setUserHabits(UserHabit userHabit) {
		boolean b = false;
		try {
			// An update through operateObject also stamps the sync fields and resets the alarm.
			// Any exception it throws is caught and reported as false.
			if (operateObject(userHabit, OPERATE_ACTION_UPDATE) > -1) {
				b = true;
			}
		} catch (Exception e) {
		}

		return b;
	}

	/**
	 * 获取标签总数量
	 *
	 */
	public int getLabelCount() {
		// Counts the current user's live labels of any label_type by running the query and
		// counting the cursor rows.
		String sql = "select * from tb_label where is_deleted = 0 and user_id = '"
				+ Preferences.getInstacne().getUsername() + "'";
		int labelCount = dbOperate.getCursorCount(sql);
		return labelCount;
	}

	/**
	 * 获取用户创建的任务总数量
	 *
	 * @return
	 */
	public int getTasksCount() {
		// Counts the current user's live, unarchived items of any item_type.
		String sql = "select * from tb_items where is_deleted = 0 and is_archive=0 and user_id = '"
				+ Preferences.getInstacne().getUsername() + "'";
		int taskCount = dbOperate.getCursorCount(sql);
		return taskCount;
	}

	/**
	 * 将标签memo状态改为已读
	 */
	public boolean updateMemoStatus(Label label) {
		long now = System.currentTimeMillis();
		// Sets memo status 1 on every share row for this label and resets is_finish_sync to 0 and
		// last_action to 1 with raw SQL. Unlike operateObject, this path does not consult
		// getIsSyncFlag.
		String sql = "update share_label set share_memo_status = 1, last_action = 1, is_finish_sync = 0, updated_time = "
				+ now + " where label_id = '" + escapeLiteral(label.getSyncId()) + "'";
		return dbOperate.execSQL(sql);
	}

	/**
	 * 任务锁起始点
	 */
	public long createMaxTaskLockCreatedTime() {
		// Finds the created_time of the current user's taskLimit-th oldest live task (item_type
		// 1); offset taskLimit - 1 skips the older ones. Queries elsewhere give tasks created
		// after that time lock '1'. Example: taskLimit 3 with tasks created at 10, 20, 30 and 40
		// gives 30, so only the task created at 40 is locked.
		int taskLimit = Preferences.getInstacne().getTaskLimit();
		long result = Long.MAX_VALUE;
		String sqlStmt = "SELECT * FROM tb_items WHERE is_deleted = 0 and is_archive=0 and user_id = '"
				+ Preferences.getInstacne().getUsername() + "' and item_type = 1"
				+ " order by created_time ASC limit 1 offset " + (taskLimit - 1);
		try {
			Item item = dbOperate.getOne(sqlStmt, Item.class);
			// With fewer tasks than the limit there is no row, and Long.MAX_VALUE means no task's
			// created_time exceeds the threshold.
			if (item == null) {
				result = Long.MAX_VALUE;
			} else {
				result = item.getCreatedTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = Long.MAX_VALUE;
		}
		// Member type 2 stores Long.MAX_VALUE, so nothing is locked, but the method still returns
		// the computed threshold.
		if (Preferences.getInstacne().getMemberType() == 2) {

			Preferences.getInstacne().setTaskCreateTime(Long.MAX_VALUE);
		} else {
			Preferences.getInstacne().setTaskCreateTime(result);
		}
		return result;
	}

	/**
	 * 标签组锁起始点
	 */
	public long createMaxGroupLockCreatedTime() {
		// Same scheme for normal groups (group_type 1): offset 2 picks the third oldest live
		// group, and groups created after it get lock '1'. This query has no user filter.
		long result = Long.MAX_VALUE;
		String sqlStmt = "SELECT * FROM tb_label_group WHERE is_deleted = 0 and group_type = 1"
				+ " order by created_time ASC limit 1 offset " + 2;
		try {
			LabelGroup group = dbOperate.getOne(sqlStmt, LabelGroup.class);
			if (group == null) {
				result = Long.MAX_VALUE;
			} else {
				result = group.getCreatedTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = Long.MAX_VALUE;
		}
		// As for tasks, member type 2 stores the no-lock value while the computed one is returned.
		if (Preferences.getInstacne().getMemberType() == 2) {

			Preferences.getInstacne().setGroupMaxLockCreateTime(Long.MAX_VALUE);
		} else {
			Preferences.getInstacne().setGroupMaxLockCreateTime(result);
		}
		return result;
	}

	public ArrayList<Label> getSearchKeyWord(int beginSearch, int loadNum) {
		ArrayList<Label> result = new ArrayList<Label>();
		ArrayList<SearchKeyS> temp = new ArrayList<SearchKeyS>();
		// Newest searches come first. loadNum rows are returned after skipping beginSearch; for
		// example beginSearch 10 and loadNum 5 return the 11th to 15th most recent searches.
		String sql = "select * from searchkeys order by search_time desc" + " limit " + loadNum + " offset "
				+ beginSearch;
		temp = dbOperate.getList(sql, SearchKeyS.class);
		if (!ObjectUtil.ListEmpty(temp)) {
			Label label = null;
			for (SearchKeyS key : temp) {
				// Each stored key is wrapped as a Label by searchKeyToLabel, so callers receive
				// the same type as the label lists.
				label = key.searchKeyToLabel();
				result.add(label);
			}
		}
		return result;
	}

	/**
	 * 删除notes、tasks、labels、user_habit、所有的share_memo消息条目(退出登录操作)
	 */

	public boolean logoutDeleteAll() {
		boolean flag = false;
		// All nine deletes share one transaction. A failed statement returns false from inside the
		// try; the finally block still ends the transaction, and setTransactionSuccessful is never
		// reached, so the transaction ends without being marked successful.
		dbOperate.beginTransaction();
		try {
			// Only items of item_type 1 and labels whose label_type is not 0 are removed; rows of
			// other item types and labels of label_type 0 stay.
			String sql_item = "delete from tb_items where item_type = 1";
			String sql_label = "delete from tb_label where label_type != 0";
			String sql_mapping = "delete from tb_mapping";
			String sql_share_label = "delete from share_label";
			String sql_share_user = "delete from share_user";
			String sql_user_habit = "delete from tb_user_Habits";
			String sql_label_groub = "delete from tb_label_group";
			String sql_label_group_mapping = "delete from tb_group_label_mapping";
			String sql_label_search = "delete from searchkeys";

			if (!dbOperate.execSQL(sql_item)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_label)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_mapping)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_share_label)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_share_user)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_user_habit)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_label_groub)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_label_group_mapping)) {
				return false;
			}
			if (!dbOperate.execSQL(sql_label_search)) {
				return false;
			}
			flag = true;
			dbOperate.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbOperate.endTransaction();
		}
		return flag;
	}

	/**
	 * 验证该手机是否是注册用户
	 *
	 * @param userName
	 * @return
	 */
	public int checkName(String userName) {
		// Returns the number of live share_user rows with this id rather than a boolean; 0 means
		// none.
		String sql = "select * from share_user where is_deleted = 0 and share_user_id = '" + escapeLiteral(userName) + "'";
		int count = dbOperate.getCursorCount(sql);
		return count;
	}

	/**
	 * 获得所有键值
	 *
	 * @return
	 */
	public ArrayList<String> getItemNote() {
		// These are the repeat codes that getItemsByAlert treats as repeating, and
		// getNextReminderTime has a branch for each one. A new code has to be added in both
		// places.
		ArrayList<String> itemNote = new ArrayList<String>();
		itemNote.add("D");
		itemNote.add("WD");
		itemNote.add("W");
		itemNote.add("ETW");
		itemNote.add("M");
		itemNote.add("MDW");
		itemNote.add("MSW");
		itemNote.add("Y");
		return itemNote;
	}

	/**
	 * 获得离现在时间、离创建时间最近的提醒时间
	 *
	 * @return
	 */
	public List<Item> getAlarmTimeList(long taskCreatedTimeTemp) {
		// Returns every item whose computed reminder time equals the earliest one, so tied
		// reminders fire together. Example: reminders at 8:00, 15:00 and 8:00 return the two 8:00
		// items. An empty candidate list gives an empty result.
		ArrayList<Item> alarmTimeList = new ArrayList<Item>();
		long minReminderTime = 0;
		ArrayList<Item> allAlarmTimeList = getItemsByAlert(taskCreatedTimeTemp);
		if (!ObjectUtil.ListEmpty(allAlarmTimeList)) {
			// Seeding with the first item's time keeps the minimum search correct for any values,
			// negative ones included.
			minReminderTime = allAlarmTimeList.get(0).getReminderTime();

			for (Item alertItem : allAlarmTimeList) {
				long itemReminderTime = 0;
				itemReminderTime = alertItem.getReminderTime();
				if (itemReminderTime <= minReminderTime) {
					minReminderTime = itemReminderTime;
				}
			}

			for (Item alertItem : allAlarmTimeList) {
				if (alertItem.getReminderTime() == minReminderTime) {
					alarmTimeList.add(alertItem);
				}
			}

		}

		return alarmTimeList;
	}

	/**
	 * 1.查询所有的任务级别的提醒（记录为非0）---->所有离本机时间最近提醒时间（包含重复和非重复的提醒）--->最近提醒时间 任务1：截止时间：9：20 重复任务 或者
	 * 非重复任务 提醒时间：8：00 、 参考时间：9：01 、 任务2：截止时间：9：21 重复任务 或者 非重复任务 提醒时间：15：00 、 参考时间：9：02 、
	 * 任务3：截止时间：9：30 重复任务 或者 非重复任务 提醒时间：14：00 、 参考时间：9：03 、 8：00
	 *
	 * 2.查看查询出所有的任务 ----> 根据新生成的提醒时间进行把所有的任务按照提醒时间（所有的任务）从小到大排列 1、提醒时间（所有的任务 ）一样 《闹钟》
	 * 2、时间值存在重复时 取离现在时间最近的那个时间（不是最新修改的时间）
	 *
	 * @return
	 */
	public ArrayList<Item> getItemsByAlert(long taskCreatedTimeTemp) {
		ArrayList<String> itemNotes = getItemNote();
		ArrayList<Item> result = new ArrayList<Item>();
		// Candidates are the current user's live, unarchived items that have a reminder unit set.
		// A positive taskCreatedTimeTemp also drops items created after it; 0 or less applies no
		// creation limit.
		String sql = "select * from tb_items where reminder_unit != 0 and is_deleted=0 and is_archive=0" + " and user_id = '" + getCurrentUserId() + "'";
		if (taskCreatedTimeTemp > 0) {
			sql += " and created_time <= " + taskCreatedTimeTemp;
		}
		ArrayList<Item> list = dbOperate.getList(sql, Item.class);
		long now = System.currentTimeMillis();
		if (!ObjectUtil.ListEmpty(list)) {
			for (Item item : list) {
				long reminderTime = 0;
				long dueTime = item.getDueTime();
				// The reminder is the due time minus the offset from getDiff. It is stored on an
				// item with setReminderTime only when that item is kept.
				reminderTime = getDiff(item.getReminderValue(), item.getReminderUnit(), dueTime);
				// Repeating items are kept whether or not they are checked, and a past reminder is
				// rolled forward to the next occurrence that is no earlier than now.
				if (itemNotes.contains(item.getItemRepeatType())) {// 重复
					if (reminderTime < now) {
						if (item.getItemRepeatType() != null && item.getItemRepeatType().trim().length() > 0) {
							reminderTime = getNextReminderTime(item.getItemRepeatType(), reminderTime, now);
							item.setReminderTime(reminderTime);
							result.add(item);
						}
					} else {
						if (item.getItemRepeatType() != null && item.getItemRepeatType().trim().length() > 0) {
							item.setReminderTime(reminderTime);
							result.add(item);
						} else {
							if (!item.isChecked()) {
								item.setReminderTime(reminderTime);
								result.add(item);
							}
						}
					}

				} else {// 非重复
					// A non-repeating reminder is kept only when it is still in the future and the
					// item is unchecked; one exactly equal to now is dropped.
					if (reminderTime > now) {
						if (!item.isChecked()) {
							item.setReminderTime(reminderTime);
							result.add(item);
						}
					}
				}
			}// end of for
		}

		return result;
	}

	/**
	 * 获得重复类型的任务的下一次闹钟
	 *
	 * @param itemNote
	 * @param now
	 * @return
	 */
	private long getNextReminderTime(String itemNote, long reminderTime, long now) {
		Calendar c;
		// Each branch adds whole repeat periods until the time is no earlier than now. Example for
		// D: a reminder at 8:00 yesterday with now at 9:00 today gets one day added, giving 8:00
		// today, which is still earlier, then a second, giving 8:00 tomorrow.
		if (itemNote.equals("D")) {
			while (reminderTime < now)
				reminderTime = Utils.getNewDueTime(Calendar.DATE, reminderTime, 1);

		} else if (itemNote.equals("WD")) {

			while (reminderTime < now)
				reminderTime = Utils.getNewDueTime(Calendar.DATE, reminderTime, 1);

			// WD first rolls forward day by day, then moves a Saturday result on two days and a
			// Sunday result on one, so it lands on a Monday. Example: a past Friday 8:00 with now
			// Saturday 9:00 rolls to Sunday 8:00, then to Monday 8:00.
			c = Calendar.getInstance();
			c.setTimeInMillis(reminderTime);
			int day = c.get(Calendar.DAY_OF_WEEK);
			if (day == Calendar.SUNDAY) {
				reminderTime = Utils.getNewDueTime(Calendar.DATE, reminderTime, 1);
			} else if (day == Calendar.SATURDAY) {
				reminderTime = Utils.getNewDueTime(Calendar.DATE, reminderTime, 2);
			}

		} else if (itemNote.equals("W")) {

			// W adds 7 days per step and ETW 14, so the result keeps the weekday of the first
			// reminder.
			while (reminderTime < now)
				reminderTime = Utils.getNewDueTime(Calendar.DATE, reminderTime, 7);

		} else if (itemNote.equals("ETW")) {

			while (reminderTime < now)
				reminderTime = Utils.getNewDueTime(Calendar.DATE, reminderTime, 14);

		} else if (itemNote.equals("MSW")) {

			c = Calendar.getInstance();
			c.setTimeInMillis(reminderTime);
			// MSW and MDW set the time to Utils_DEL.getNextWeekandMonth applied to a fresh
			// Calendar of the current moment, not to reminderTime, and repeat while the result is
			// before now.
			while (reminderTime < now) {
				Calendar currentDate = Calendar.getInstance();
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				reminderTime = Utils_DEL.getNextWeekandMonth(currentDate).getTimeInMillis();

			}

		} else if (itemNote.equals("MDW")) {
			c = Calendar.getInstance();
			c.setTimeInMillis(reminderTime);
			while (reminderTime < now) {
				Calendar currentDate = Calendar.getInstance();
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				reminderTime = Utils_DEL.getNextWeekandMonth(currentDate).getTimeInMillis();
			}

		} else if (itemNote.equals("M")) {

			// M and Y step by whole calendar months and years through Utils.getNewDueTime.
			while (reminderTime < now)
				reminderTime = Utils.getNewDueTime(Calendar.MONTH, reminderTime, 1);

		} else if (itemNote.equals("Y")) {
			while (reminderTime < now)
				reminderTime = Utils.getNewDueTime(Calendar.YEAR, reminderTime, 1);

		}

		// Any code outside these eight returns reminderTime unchanged, even when it is before now.
		return reminderTime;
	}

	/**
	 * 获得提醒时间（截止时间往前推的时间）
	 *
	 * @param value
	 * @param unit
	 * @return
	 */
	private long getDiff(int value, int unit, long reminderTime) {
		// Unit 1 subtracts value minutes and unit 2 value hours, both in milliseconds; unit 3
		// moves back value calendar days. Example: a due time of 10:00 with value 15 and unit 1
		// gives 9:45. Any other unit returns 0, which getItemsByAlert then sees as a time in the
		// past.
		long diff = 0l;
		switch (unit) {
			case 1:
				diff = reminderTime - (value * 60 * 1000);
				break;
			case 2:
				diff = reminderTime - (value * 60 * 60 * 1000);
				break;
			case 3:
				diff = Utils.getNewDueTime(Calendar.DATE, reminderTime, -value);
				break;
		}
		return diff;
	}

	/**
	 * 根据标签开始与截止时间查询任务
	 */
	public ArrayList<Item> getToadyItemsByOrder(long beginTime, long endTime, boolean isSelft) {
		ArrayList<Item> itemList = new ArrayList<>();
		String sql;
		// isSelft true picks the current user's tasks and false picks tasks owned by anyone else.
		// Both queries include due times equal to beginTime or endTime, and both sort unchecked
		// tasks before checked ones, then by subject.
		if (isSelft) {
			sql = "SELECT tb_items.sync_id, tb_items.item_subject as item_subject, tb_items.is_checked, tb_items.due_time, "
					+ "tb_items.item_order, tb_items.item_priority, tb_items.reminder_unit, "
					+ "tb_items.reminder_value FROM tb_items WHERE is_deleted = 0 and is_archive = 0 "
					+ "and item_type=1 " + " and due_time >=" + beginTime + " and due_time <=" + endTime
					+ " and user_id = '" + getCurrentUserId() + "' order by is_checked, item_subject";
		} else {
			sql = "SELECT tb_items.sync_id, tb_items.item_subject as item_subject, tb_items.is_checked, tb_items.due_time, "
					+ "tb_items.item_order, tb_items.item_priority, tb_items.reminder_unit, "
					+ "tb_items.reminder_value FROM tb_items WHERE is_deleted = 0 and is_archive = 0 and item_type=1 "

					+ " and due_time >=" + beginTime + " and due_time <=" + endTime + " and user_id != '"
					+ getCurrentUserId() + "' order by is_checked, item_subject";
		}

		itemList = dbOperate.getList(sql, Item.class);

		return itemList;
	}

	/**
	 * 判断标签是否属于myfavorite
	 */
	public boolean isBelongtoFavorite(Label label) {
		boolean flag;
		// The favorite group's id is '<current user>-favorite-group'; a live mapping row from that
		// group to the label means the label is a favorite.
		String sql = "select * from tb_group_label_mapping where label_id = '" + escapeLiteral(label.getSyncId())
				+ "' and group_id = '" + getCurrentUserId() + "-favorite-group"
				+ "' and is_deleted = 0";
		Log.i("isBelongToFavorite", "sql:" + sql);
		int count = dbOperate.getCursorCount(sql);
		Log.e("count", "isBelongToFavorite:" + count);
		if (count > 0) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public ArrayList<Label> getTestLabel() {
		ArrayList<Label> list = new ArrayList<Label>();
		Log.e("current userid", "" + getCurrentUserId());
		// Returns all of the current user's labels, deleted ones included, with no type filter.
		String sql = "select * from tb_label where user_id = '" + getCurrentUserId() + "'";
		list = dbOperate.getList(sql, Label.class);
		return list;
	}

	public void insertTextLabel() {
		nNum++;
		// Writes a label row with fixed name, color, icon, order, owner and timestamps, using the
		// counter value as its sync_id.
		String sql = "insert into tb_label(sync_id, label_name, label_color, label_icon, label_order, user_id, created_time, updated_time)"
				+ "values('" + nNum + "', 'tyg','237,115,0,255','light.png', 1.4144826E12, 'testvb',"
				+ "1414482592032,1414482592032)";
		dbOperate.execSQL(sql);
	}

	/**
	 * 判断会员身份
	 *
	 * @return 1:需要变更 0:不需要
	 */
	public int isMemberNeedChange() {

		// Returns 1 when the current user has more than 90 tasks (item_type 1, not deleted;
		// archived ones count too) or more than 18 live labels of label_type 1, and 0 otherwise.
		// Example: 90 tasks and 18 labels give 0; 91 tasks give 1 without the labels being
		// counted.
		String sql = "SELECT * FROM tb_items WHERE is_deleted = 0 and user_id = '" + getCurrentUserId()
				+ "' and item_type = 1";
		int count = dbOperate.getCursorCount(sql);
		if (count <= 90) {
			String sqlItem = "SELECT * FROM tb_label WHERE is_deleted = 0 and user_id = '"
					+ getCurrentUserId() + "' and label_type = 1";
			int itemLabel = dbOperate.getCursorCount(sqlItem);
			if (itemLabel <= 18) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 1;
		}

	}

	public void deleteAllCompletedItem() {
		/** 删除所有已完成任务及其mapping **/
		ContentValues values = new ContentValues();
		// Soft-deletes the current user's checked, unarchived items, setting is_deleted 1, last
		// action code 2 and is_finish_sync 0.
		values.put("is_deleted", 1);
		values.put("updated_time", System.currentTimeMillis());
		values.put("last_action", 2);
		values.put("is_finish_sync", 0);
		String strWhere = "is_checked = 1 and user_id= '" + getCurrentUserId() + "' and is_archive=0";

		dbOperate.updateObjectByWhereClause("tb_items", values, strWhere, null);

		ContentValues values2 = new ContentValues();
		values2.put("is_deleted", 1);
		values2.put("updated_time", System.currentTimeMillis());
		values2.put("last_action", 2);
		values2.put("is_finish_sync", 0);
		// This update finds items through tb_items.is_checked and does not test is_deleted, so it
		// still matches the items the first update just soft-deleted.
		String whereClause = " exists (SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id "
				+ "and tb_items.is_checked = 1 and " + "tb_items.user_id='" + getCurrentUserId()
				+ "' and tb_items.is_archive=0 )";
		dbOperate.updateObjectByWhereClause("tb_mapping", values2, whereClause, null);
	}

	/**
	 * 将所有被分享用户的已完成归档，并将自己的删除
	 */
	public void archiveAllCompletedItem() {

		// Archives checked items owned by other users, binding values through whereArgs. The
		// current user's checked items are not archived here; only their label mappings are
		// soft-deleted below.
		ContentValues values = new ContentValues();
		values.put("is_archive", 1);
		values.put("is_finish_sync", 0);
		values.put("last_action", 1);
		values.put("updated_time", System.currentTimeMillis());
		String tbName = "tb_items";
		String whereClause = "is_checked = ? and user_id != ?";
		String[] whereArgs = new String[]{"1", getCurrentUserId()};
		dbOperate.updateObjectByWhereClause(tbName, values, whereClause, whereArgs);

		ContentValues values2 = new ContentValues();
		values2.put("is_deleted", 1);
		values2.put("updated_time", System.currentTimeMillis());
		values2.put("last_action", 2);
		values2.put("is_finish_sync", 0);
		String whereClause1 = " exists (SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id "
				+ "and tb_items.is_checked = 1 and " + "tb_items.user_id= '" + getCurrentUserId() + "')";
		dbOperate.updateObjectByWhereClause("tb_mapping", values2, whereClause1, null);
	}

	/**
	 * 获取已完成的任务数量
	 *
	 * @return
	 */
	public int getCheckCount() {
		// Counts the current user's checked, live, unarchived items whose is_finish_sync is 0 by
		// loading them all and taking the list size; a null list gives 0.
		String sql = "select * from tb_items " + "where is_checked = '1' " + "and is_deleted = 0 " + "and is_archive = 0 "
				+ "and user_id = '" + getCurrentUserId() + "' " + "and is_finish_sync = 0";
		ArrayList<Item> items = dbOperate.getList(sql, Item.class);
		return items == null ? 0 : items.size();
	}

	/**
	 * 根据SyncId获取Item
	 */
	public Item getItemById(String id) {
		Item item = null;
		// Loads the live, unarchived item, then its live labels of label_type 1 reached through
		// live mappings, and attaches those labels to it.
		String sql = "select * from tb_items where sync_id = '" + escapeLiteral(id) + "'" + " and is_archive = 0 "
				+ "and is_deleted = 0";
		item = dbOperate.getOne(sql, Item.class);
		ArrayList<Label> listLabel = new ArrayList<Label>();
		String sqlLabel = "select * from tb_label where is_deleted = 0 and label_type = 1" + " and sync_id in"
				+ "(select distinct label_id from tb_mapping where is_deleted = 0 and item_id = '" + escapeLiteral(id) + "')";
		listLabel = dbOperate.getList(sqlLabel, Label.class);
		item.setAssociatedLabels(listLabel);
		return item;
	}

	/**
	 * 根据时间范围获取任务
	 */
	public ArrayList<Item> getItemsByTimes(long nBeginTime, long nEndTime, ITEM_ORDER_TYPE OrderType, ORDER order,
										   ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder) {
		ArrayList<Item> itemList = new ArrayList<>();
		// The primary order comes from orderTyepAndOrder, followed by a secondary column and
		// direction. Example: DUE_DATE asc then PRIORITY desc gives ' order by tb_items.due_time
		// asc,  tb_items.item_priority  desc'.
		String strOrder = orderTyepAndOrder(OrderType, order);
		strOrder = String.format("%s, %s %s", strOrder, getOrderItemColumnNameByOrderType(lastOrderType),
				getOrderByType(lastOrder));
		String sql = "";
		String whereStr = "";
		boolean isHideShare = Preferences.getInstacne().getNotShowSharedPage();
		long nMaxTaskCreateTime = Preferences.getInstacne().getTaskCreateTime();
		// When shared pages are shown, tasks of all owners in the window are returned, except
		// those mapped to labels shared by a share_type 0 user with status 3 (the status
		// getFriendList uses for EN_USER_BLOCK). Otherwise only the current user's tasks are
		// returned, with a lock column that compares created_time to the task lock threshold.
		if (!isHideShare) {
			whereStr = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping "
					+ "where share_user.is_deleted = 0 " + "and share_user.share_type = 0 "
					+ "and share_user.status = 3 "
					+ "and share_user.share_user_id = share_label.user_id "
					+ "and share_label.label_id = tb_mapping.label_id) ";
			// Both bounds are exclusive, so a due_time equal to nBeginTime or nEndTime is left
			// out.
			sql = "select * from tb_items where is_archive = 0 and is_deleted = 0 and item_type = 1 and due_time > "
					+ nBeginTime + " and due_time < " + nEndTime + whereStr + strOrder;
			System.out.println(sql);
		} else {

			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
					+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
					+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
					+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
					+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
					+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > "
					+ nMaxTaskCreateTime + " then '1' else '0' end) as lock,"
					+ "tb_items.user_id from tb_items where is_archive = 0 and is_deleted = 0 "
					+ "and item_type = 1 and due_time > " + nBeginTime + " and due_time < " + nEndTime
					+ " and user_id " + " = '" + getCurrentUserId() + "' " + strOrder;
		}

		itemList = dbOperate.getList(sql, Item.class);
		return itemList;
	}

	/**
	 * Any value other than ORDER_ASC, ORDER_DESC included, maps to desc. order must not be null,
	 * because equals is called on it.
	 */
	private String getOrderByType(ORDER order) {
		String ord;
		if (order.equals(ORDER.ORDER_ASC)) {
			ord = "asc";
		} else {
			ord = "desc";
		}
		return ord;
	}

	/**
	 * Column-only version of orderTyepAndOrder, used for the secondary sort key. Each column name
	 * carries surrounding spaces, and an unlisted type gives an empty string.
	 */
	private String getOrderItemColumnNameByOrderType(ITEM_ORDER_TYPE OrderType) {
		String strOrder = "";
		switch (OrderType) {
			case EN_ITEM_ORDER_MANUAL: {
				strOrder = " tb_items.item_order ";
			}
			break;
			case EN_ITEM_ORDER_ALPA: {
				strOrder = " tb_items.item_name COLLATE NOCASE ";
			}
			break;
			case EN_ITEM_ORDER_DUE_DATE: {
				strOrder = " tb_items.due_time ";
			}
			break;
			case EN_ITEM_ORDER_PRIORITY: {
				strOrder = " tb_items.item_priority ";
			}
			break;
			case EN_ITEM_ORDER_CREATE: {
				strOrder = " tb_items.created_time ";
			}
			break;
			case EN_ITEM_ORDER_UPDATE: {
				strOrder = " tb_items.updated_time ";
			}
			break;
			case EN_ITEM_ORDER_COMPLETE: {
				strOrder = " tb_items.completed_time ";
			}
			break;
			default:
				break;
		}
		return strOrder;
	}

	/**
	 * Builds ' order by <column> ' and appends the direction; for example PRIORITY with ORDER_DESC
	 * gives ' order by tb_items.item_priority desc'. The alphabetical sort compares item_name
	 * ignoring case.
	 */
	public String orderTyepAndOrder(ITEM_ORDER_TYPE OrderType, ORDER order) {
		String strOrder = "";
		String ord;
		if (order.equals(ORDER.ORDER_ASC)) {
			ord = "asc";
		} else {
			ord = "desc";
		}

		switch (OrderType) {
			case EN_ITEM_ORDER_MANUAL: {
				strOrder = " order by tb_items.item_order ";
			}
			break;
			case EN_ITEM_ORDER_ALPA: {
				strOrder = " order by tb_items.item_name COLLATE NOCASE ";
			}
			break;
			case EN_ITEM_ORDER_DUE_DATE: {
				strOrder = " order by tb_items.due_time ";
			}
			break;
			case EN_ITEM_ORDER_PRIORITY: {
				strOrder = " order by tb_items.item_priority ";
			}
			break;
			case EN_ITEM_ORDER_CREATE: {
				strOrder = " order by tb_items.created_time ";
			}
			break;
			case EN_ITEM_ORDER_UPDATE: {
				strOrder = " order by tb_items.updated_time ";
			}
			break;
			case EN_ITEM_ORDER_COMPLETE: {
				strOrder = " order by tb_items.completed_time ";
			}
			break;
			default:
				break;
		}
		strOrder += ord;
		return strOrder;
	}

	/**
	 * 判断会员身份
	 *
	 * @param user_id
	 * @return
	 */
	public int isMemberNeedChange(String user_id) {
		// The same thresholds as the no-argument version, computed in one SQL CASE that yields 1
		// when either count is above its limit. This task count does not exclude deleted items.
		String sql = "SELECT case when ((SELECT count(*) as result FROM tb_items WHERE item_type = 1 and user_id = '" + escapeLiteral(user_id)
				+ "' and item_type = 1)>90) OR ((SELECT count(*) as result FROM tb_label WHERE is_deleted = 0 and user_id = '" + escapeLiteral(user_id)
				+ "' and label_type = 1)>18) then 1 ELSE 0 End";

		List<ContentValues> list = dbOperate.getValuesList(sql);
		if (list != null && !list.isEmpty()) {
			ContentValues values = list.get(0);
			values.toString();
		}

		return 0;
	}

	/**
	 * 添加标签
	 *
	 * @param label
	 * @return
	 */
	public boolean newLabel(Label label, boolean bIsAddToMyFav) {
		boolean bResult = false;
		if (label == null)
			return bResult;

		// The insert and the optional favorite mapping share one transaction. It is marked
		// successful only when the insert and, if requested, the mapping both succeed, so a failed
		// mapping leaves the new label uncommitted. A null label returns false before any
		// transaction opens.
		dbOperate.beginTransaction();
		try {
			bResult = (operateObject(label, OPERATE_ACTION_INSERT) == -1) ? false : true;
			if (bResult && bIsAddToMyFav) {
				// The favorite group comes from DataManager, and the label is wrapped in a
				// one-element list for operateMappingForLabelAndGroup.
				LabelGroup labelGroup = DataManager.getInstance().getFavoriteGroups();
				ArrayList<Label> list = new ArrayList<Label>();
				list.add(label);
				bResult = operateMappingForLabelAndGroup(labelGroup, list, OPERATE_ACTION_INSERT);
				if (bResult) {
					dbOperate.setTransactionSuccessful();
				} else {
					Log.e("operate", label.getSyncId() + " " + label.getLabelName());
				}
			} else if (bResult) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}

		return bResult;
	}

	/**
	 * 判断标签名字是否重复
	 *
	 * @param labName
	 * @return
	 */
	public boolean isDuplicatedLabelName(String labelId, String labName) {
		// Returns true when another label of the current user (sync_id different from labelId) has
		// exactly this name; deleted labels count too, because is_deleted is not tested. The name
		// is escaped with DatabaseOperate.sqliteEscape and the id with escapeLiteral.
		String strSql = String.format(
				"select sync_id from tb_label where sync_id != '%s' and label_name ='%s' and user_id = '%s'", escapeLiteral(labelId),
				DatabaseOperate.sqliteEscape(labName), getCurrentUserId());
		List<ContentValues> result = dbOperate.getValuesList(strSql);
		boolean isNotFlag = (result == null || result.isEmpty()) ? false : true;
		return isNotFlag;
	}

	/**
	 * 操作标签或者分组的映射关系
	 *
	 * @param labelGroup
	 * @param arrLabels
	 * @param actionType
	 * @return
	 */
	public boolean operateMappingForLabelAndGroup(LabelGroup labelGroup, ArrayList<Label> arrLabels,
												  OPERATE_ACTION_TYPE actionType) {
		boolean isSuccess = true;
		GroupMapping groupMapping = null;
		// An empty or null list counts as success, with nothing written.
		if (ObjectUtil.ListEmpty(arrLabels))
			return isSuccess;

		// Walks the list from last to first. getMaxOrderByGroups is read again for each label and
		// sees the mapping just written, so the first label in the list ends up with the highest
		// mapping_order and comes first in descending listings. Example: labels A and B with a
		// current maximum of 1000 give B 1001 and A about 1002.
		for (int i = arrLabels.size() - 1; i > -1; i--) {
			Label label = arrLabels.get(i);
			groupMapping = new GroupMapping();

			// syncID 用groupId#labelId
			groupMapping.setSyncId(getGroupMappingSyncId(labelGroup.getSyncId(), label.getSyncId()));
			// Delete keeps the same sync id and writes is_deleted 1. Any other action becomes
			// insert-or-update, so re-adding a label that was removed before brings its existing
			// row back to is_deleted 0.
			groupMapping.setIsDeleted((actionType == Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE) ? 1 : 0);
			groupMapping.setLabelId(label.getSyncId());
			groupMapping.setGroupId(labelGroup.getSyncId());
			groupMapping.setMappingType(1);
			groupMapping.setMappingOrder(getMaxOrderByGroups(labelGroup));
			groupMapping.setUserId(labelGroup.getUserId());
			int nOperateValue = operateObject(groupMapping, actionType == OPERATE_ACTION_DELETE ? OPERATE_ACTION_DELETE : OPERATE_ACTION_INSERT_UPDATE);
			isSuccess = (nOperateValue < 0) ? false : true;
			// Stops at the first failed row and returns false; rows already written are left to
			// the caller's transaction.
			if (!isSuccess) {
				Log.e("mapping insert", "------");
				return isSuccess;
			}
		}

		return isSuccess;
	}

	/**
	 * 操作任务和标签的映射关系
	 *
	 * @param item
	 * @param arrLabels
	 * @param actionType
	 * @return
	 */
	private boolean operateMappingForItemAndLabel(Item item, ArrayList<Label> arrLabels,
												  OPERATE_ACTION_TYPE actionType) {
		boolean flag = true;
		Mapping mapping = null;
		Log.i("updateItem", "start operateMappingForItemAndLabel and arrLabels size = " + arrLabels.size());
		// Walks the labels in list order. Each mapping's sync id is '<label>#<item>' and its owner
		// is the label's owner, not the item's. The order comes from getMaxOrderByLabel, which
		// puts the item at the top of each label's descending manual order. A failed row ends the
		// loop with false.
		for (int i = 0; arrLabels != null && i < arrLabels.size(); i++) {
			mapping = new Mapping();
			mapping.setSyncId(getMappingSyncId(arrLabels.get(i).getSyncId(), item.getSyncId()));
			mapping.setIsDeleted(0);
			if (actionType == OPERATE_ACTION_DELETE) {
				mapping.setIsDeleted(1);
			}
			mapping.setLabelId(arrLabels.get(i).getSyncId());
			mapping.setItemId(item.getSyncId());
			mapping.setMappingType(1);
			mapping.setMappingOrder(getMaxOrderByLabel(arrLabels.get(i)));
			Log.v("mapping for item useId", "" + arrLabels.get(i).getUserId());
			mapping.setUserId(arrLabels.get(i).getUserId());
			int nOperateValue = operateObject(mapping, actionType == OPERATE_ACTION_DELETE ? OPERATE_ACTION_DELETE : OPERATE_ACTION_INSERT_UPDATE);
			flag = (nOperateValue < 0) ? false : true;
			if (!flag)
				break;
		}
		return flag;
	}

	/**
	 * shareMode :{CAN_VIEW, CAN_EDIT, CAN_VIEW_DYNAMIC,CAN_EDIT_DYNAMIC}; 只针对OUTGOING的方式
	 * 添加感兴趣的标签
	 *
	 * @param shareUser
	 * @param label
	 * @param shareMemo
	 * @return
	 */
	public boolean addShareLabelToThirty(ShareUser shareUser, Label label, String shareMemo) {

		// Shares the label with a third-party identity: the share row's key and recipient both use
		// the third-party id and type. A null or empty memo gives memo status 1 and any other memo
		// status 0; this method does not store the memo text.
		int shareMode = shareUser.getnEditableModeDynamic();

		ShareLabel shareLabel = new ShareLabel();
		// Example key: owner u1, third-party id t9, type 1 and label L give 'u1#t9#1#L'.
		shareLabel.setSyncId(getShareLabelSyncId(label.getUserId(), shareUser.getThirdPartyId(),
				shareUser.getThirdPartyType(), label.getSyncId()));
		shareLabel.setUserId(label.getUserId());
		shareLabel.setLabelId(label.getSyncId());
		shareLabel.setToUserId(shareUser.getThirdPartyId());
		shareLabel.setToUserType(shareUser.getThirdPartyType());
		shareLabel.setMode(shareMode);
		if (shareMemo == null || shareMemo.equals(""))
			shareLabel.setShareMemoStatus(1);
		else
			shareLabel.setShareMemoStatus(0);
		shareLabel.setShareTime(System.currentTimeMillis());


		boolean flag = (operateObject(shareLabel, OPERATE_ACTION_INSERT) > -1);

		return flag;
	}

	/**
	 * 保存分享用户并新建分享标签
	 *
	 * @param shareUser
	 * @param label
	 * @param shareMemo
	 * @return
	 */
	private boolean newShareLabel(ShareUser shareUser, Label label, String shareMemo) {
		int shareMode = shareUser.getnEditableModeDynamic();
		ShareUser newShareUser = new ShareUser();
		// The share_user row is keyed '<current user>#<recipient>' and written with status 2 and
		// share type 1; an empty third-party id forces type 0.
		newShareUser.setSyncId(getCurrentUserId() + "#" + shareUser.getShareUserId());
		newShareUser.setShareUserId(shareUser.getShareUserId());
		newShareUser.setStatus(2);
		newShareUser.setShareType(1);
		newShareUser.setThirdPartyId(shareUser.getThirdPartyId());
		if (shareUser.getThirdPartyId() == null || shareUser.getThirdPartyId().equals("")) {
			newShareUser.setThirdPartyType(0);
		} else {
			newShareUser.setThirdPartyType(shareUser.getThirdPartyType());
		}
		// An existing row with that key is updated instead of inserted, so sharing again with the
		// same person reuses one share_user row.
		boolean isShared = isSharedToUser(shareUser);
		Log.v("AAAAA", "isShare : " + isShared);
		boolean flag = false;
		if (!isShared) {
			flag = (operateObject(newShareUser, OPERATE_ACTION_INSERT) > -1);//判断是否插入
		} else {
			flag = (operateObject(newShareUser, OPERATE_ACTION_UPDATE) > -1);
		}
		// If the user row cannot be written, no share_label is attempted.
		if (!flag)
			return flag;

		ShareLabel shareLabel = new ShareLabel();
		// This share_label is keyed on the recipient's share user id with type 0, so its key
		// differs from a third-party share of the same label.
		shareLabel.setSyncId(getShareLabelSyncId(label.getUserId(), shareUser.getShareUserId(), 0, label.getSyncId()));
		shareLabel.setUserId(label.getUserId());
		shareLabel.setLabelId(label.getSyncId());
		shareLabel.setToUserId(shareUser.getShareUserId());
		shareLabel.setToUserType(0);
		shareLabel.setMode(shareMode);
		// With no memo the status is 1 and the memo an empty string; otherwise the memo is stored
		// with status 0.
		if (shareMemo == null || shareMemo.equals("")) {
			shareLabel.setShareMemoStatus(1);
			shareLabel.setShareMemo("");
		} else {
			shareLabel.setShareMemoStatus(0);
			shareLabel.setShareMemo(shareMemo);
		}
		shareLabel.setShareTime(System.currentTimeMillis());
		flag = (operateObject(shareLabel, OPERATE_ACTION_INSERT) > -1);
		return flag;
	}

	/**
	 * 判断标签是否已分享给此好友
	 */
	public boolean isSharedToUser(ShareUser shareUser) {
		// Checks the same '<current user>#<recipient>' key that newShareLabel writes; deleted rows
		// count too.
		String sql = "select * from share_user where sync_id = '" + getCurrentUserId() + "#"
				+ escapeLiteral(shareUser.getShareUserId()) + "'";
		Log.v("AAAAA", "sql : " + sql);
		int count = dbOperate.getCursorCount(sql);
		boolean isShared;
		if (count > 0) {
			isShared = true;
		} else {
			isShared = false;
		}
		return isShared;
	}

	/**
	 * 查询分享过的标签及其分享ID 用于删除、更新操作
	 */
	public Label getshareLabelandShareUserByItem(Item item) {
		// Joins the item's mappings to labels that have share rows, and to the share_user whose id
		// equals the share row's owner. Grouping by label gives one row per label, and only the
		// first row is used.
		String sql = "select tb_label.sync_id, tb_label.user_id, share_label.mode, share_user.sync_id as share_user_sync_id, "
				+ "share_user.share_user_id, share_user.third_party_id from tb_label, tb_mapping, share_label, share_user "
				+ "where tb_label.sync_id = tb_mapping.label_id and tb_mapping.item_id = '" + escapeLiteral(item.getSyncId())
				+ "' and tb_label.sync_id = share_label.label_id "
				+ "and share_label.user_id = share_user.share_user_id group by tb_label.sync_id";
		Label label;
		List<ContentValues> list = dbOperate.getValuesList(sql);
		if (!ObjectUtil.ListEmpty(list)) {
			ContentValues values = list.get(0);
			String id = values.getAsString("sync_id");
			String userId = values.getAsString("user_id");
			int mode = values.getAsInteger("mode");
			String shareSyncId = values.getAsString("share_user_sync_id");
			String shareUserId = values.getAsString("share_user_id");
			String third_party_id = values.getAsString("third_party_id");
			label = new Label();
			ShareUser shareUser = new ShareUser();

			label.setSyncId(id);
			label.setUserId(userId);
			// Mode 1 marks the label editable and any other mode read-only. The returned label
			// carries one share user built from the same row.
			if (mode == 1) {
				label.setEditStatus(true);
			} else {
				label.setEditStatus(false);
			}
			shareUser.setSyncId(shareSyncId);
			shareUser.setShareUserId(shareUserId);
			shareUser.setThirdPartyId(third_party_id);
			ArrayList<ShareUser> userList = new ArrayList<ShareUser>();
			userList.add(shareUser);
			label.setArryShareUser(userList);
		} else {
			label = null;
		}
		return label;
	}

	@Override
	public ArrayList<Label> getLabels(int beginSearch, LABEL_ORDER_TYPE orderType, LABEL_ORDER_TYPE lastOrderType,
									  ORDER curOrder, ORDER lastOrder, int nGetNums, String userId) {
		// Delegates with the overdue check switched on, then fills each label's share users, which
		// costs two more queries per label.
		ArrayList<Label> list = getLabelsCombineTask(beginSearch, orderType, lastOrderType, curOrder, lastOrder,
				nGetNums, userId, true);

		// 查询对应标签下的分享用户
		if (list != null) {
			for (Label label : list) {
				getShareUsersByLabel(label);
			}
		}

		return list;
	}

	/**
	 * 根据标签获取任务列表
	 *
	 * @param label
	 * @return
	 */
	public List<Item> getItemListByLabelManual(Label label) {
		ArrayList<Item> itemList = new ArrayList<>();
		Item item;
		Mapping mapping;
		// Selects item and mapping columns together for one label, with unchecked items first,
		// then descending mapping_order and sync_id. Several item and mapping columns share a name
		// (sync_id, user_id and the timestamps), and the loop below fills both objects from the
		// same row.
		String sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
				+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
				+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
				+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
				+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
				+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
				+ "tb_items.user_id,tb_mapping.sync_id, tb_mapping.mapping_order, tb_mapping.last_action, tb_mapping.is_finish_sync,"
				+ "tb_mapping.is_deleted, tb_mapping.label_id,tb_mapping.item_id, tb_mapping.mapping_type, "
				+ "tb_mapping.updated_time, tb_mapping.created_time,tb_mapping.user_id from tb_items,tb_mapping where "
				+ "tb_items.is_deleted = 0 and tb_items.is_archive = 0 and tb_items.item_type = 1"
				+ " and tb_items.sync_id = tb_mapping.item_id and " + "tb_mapping.is_deleted = 0"
				+ " and  tb_mapping.label_id = '" + escapeLiteral(label.getSyncId())
				+ "' order by tb_items.is_checked,tb_mapping.mapping_order desc"
				+ " , tb_items.sync_id desc";
		List<ContentValues> contentList = dbOperate.getValuesList(sql);

		if (contentList != null && contentList.size() > 0) {
			for (ContentValues value : contentList) {
				// Rows without a sync_id are skipped before any object is built.
				if (value.getAsString("sync_id") == null) {
					continue;
				}
				item = new Item();
				mapping = new Mapping();
				item.setValues(value);
				mapping.setValues(value);
				item.setMapping(mapping);
				itemList.add(item);
			}
		}
		return itemList;
	}

	/**
	 * 根据标签获取任务列表
	 *
	 * @param label
	 * @param beginItem
	 * @return
	 */
	public List<Item> getItemListByLabel(Label label, int beginItem, int nGetNums, ITEM_ORDER_TYPE curOrderType,
										 ORDER curOrder, ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder) {
		ArrayList<Item> arrItem = null;
		// A null label returns null rather than an empty list.
		if (label == null) {
			return arrItem;
		}
		arrItem = new ArrayList<Item>();
		String sql = "";
		long isTaskLock = Preferences.getInstacne().getTaskCreateTime();
		// For the user's own label the lock column is computed from the task lock threshold, and
		// mapping columns get a mapping_ prefix so setMappingValues can tell them from item
		// columns. For a label owned by someone else the stored lock column is read, and
		// share_label.mode is added for the edit status.
		if (label.getUserId().equals(getCurrentUserId())) {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
					+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
					+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
					+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
					+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
					+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > " + isTaskLock
					+ " then '1' else '0' end) as lock," + "tb_items.user_id, tb_mapping.sync_id as mapping_sync_id, tb_mapping.mapping_order, "
					+ "tb_mapping.last_action as mapping_last_action, tb_mapping.is_finish_sync as mapping_is_finish_sync,"
					+ "tb_mapping.is_deleted as mapping_is_deleted, tb_mapping.label_id as mapping_label_id,tb_mapping.item_id "
					+ "as mapping_item_id, tb_mapping.mapping_type, "
					+ "tb_mapping.updated_time as mapping_updated_time, tb_mapping.created_time as mapping_created_time,"
					+ "tb_mapping.user_id as mapping_user_id from tb_items,tb_mapping where "
					+ "tb_items.is_deleted = 0 and tb_items.is_archive = 0 and tb_items.item_type = 1 "
					+ "and tb_items.sync_id = tb_mapping.item_id and " + "tb_mapping.is_deleted = 0 and  "
					+ "tb_mapping.label_id = '" + escapeLiteral(label.getSyncId()) + "' group by tb_items.sync_id ";
		} else {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
					+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
					+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
					+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
					+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
					+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
					+ "tb_items.user_id,share_label.mode, tb_mapping.sync_id as mapping_sync_id, tb_mapping.mapping_order, "
					+ "tb_mapping.last_action as mapping_last_action, tb_mapping.is_finish_sync as mapping_is_finish_sync,"
					+ "tb_mapping.is_deleted as mapping_is_deleted, tb_mapping.label_id as mapping_label_id,tb_mapping.item_id "
					+ "as mapping_item_id, tb_mapping.mapping_type, "
					+ "tb_mapping.updated_time as mapping_updated_time, tb_mapping.created_time as mapping_created_time,"
					+ "tb_mapping.user_id as mapping_user_id from tb_items,tb_mapping,share_label where "
					+ "tb_items.sync_id = tb_mapping.item_id and "
					+ "tb_items.sync_id in(select item_id from tb_mapping where label_id = '" + escapeLiteral(label.getSyncId())
					+ "' and is_deleted = 0) and tb_items.is_deleted = 0 and tb_items.is_archive = 0 and share_label"
					+ ".label_id = '" + escapeLiteral(label.getSyncId()) + "' group by tb_items.sync_id";
		}

		// The order goes after the group by, then limit and offset. isMaxSql true lets manual
		// order use tb_mapping.mapping_order, which both queries join.
		sql += orderItem(curOrderType, curOrder, lastOrderType, lastOrder, true);
		sql += " limit " + nGetNums + " " + "offset " + beginItem;

		try {
			Item item;
			List<ContentValues> contentlist = new ArrayList<>();

			contentlist = dbOperate.getValuesList(sql);

			if (!ObjectUtil.ListEmpty(contentlist)) {
				for (ContentValues value : contentlist) {
					if (value.getAsString("sync_id") == null) {
						continue;
					}
					item = new Item();
					Mapping mapping = new Mapping();
					item.setValues(value);
					mapping.setMappingValues(value);
					item.setMapping(mapping);
					int mode = 0;
					if (value.containsKey("mode")) {
						mode = value.getAsInteger("mode");
						item.setLabelStatus(mode);
					}
					arrItem.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A query or conversion failure returns null and leaves the label's cached items
			// untouched.
			return null;
		}
		// Cached items are cleared when the requested order differs from the one the label was
		// last filled with, so pages of different orders are not mixed. With the same order, new
		// pages are appended.
		if (label.getCurOrderType() != curOrderType || label.getCurOrder() != curOrder) {
			// 清空 label 中 items 数据
			label.clearItems();
		}
		if (arrItem != null) {
			getLabelsByItems(arrItem);
			label.addItems(arrItem);
			label.setCurOrderType(curOrderType);
			label.setCurOrder(curOrder);
		}
		return arrItem;
	}

	@Override
	public boolean getItemsByLabel(Label label, int nGetNums, ITEM_ORDER_TYPE curOrderType, ORDER curOrder,
								   ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder) {
		ArrayList<Item> arrItem = new ArrayList<Item>();
		String sql = "";
		long isTaskLock = Preferences.getInstacne().getTaskCreateTime();
		if (label.getUserId().equals(getCurrentUserId())) {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
					+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
					+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
					+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
					+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
					+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > " + isTaskLock
					+ " then '1' else '0' end)," + "tb_items.user_id from tb_items,tb_mapping where "
					+ "tb_items.is_deleted = 0 and tb_items.is_archive = 0 and tb_items.item_type = 1 "
					+ "and tb_items.sync_id = tb_mapping.item_id and "
					+ "tb_mapping.is_deleted = 0 and  tb_mapping.label_id = '" + escapeLiteral(label.getSyncId()) + "'";
		} else {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
					+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
					+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
					+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
					+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
					+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
					+ "tb_items.user_id,share_label.mode from tb_items,tb_mapping,share_label where "
					+ "tb_items.sync_id = tb_mapping.item_id and "
					+ "tb_items.sync_id in(select item_id from tb_mapping where label_id = '" + escapeLiteral(label.getSyncId())
					+ "' and is_deleted = 0) and tb_items.is_deleted = 0 and tb_items.is_archive = 0 and share_label"
					+ ".label_id = '" + escapeLiteral(label.getSyncId()) + "'";
		}
		// Keyset paging: when the label already holds items, the last one becomes the cursor, and
		// itemPadingString adds a strict comparison on the sort column. Only rows beyond the
		// cursor are fetched, and rows tying its value are skipped. A label with no items starts
		// from the top.
		if (label.getArryItem().size() > 0) {
			Item item = (Item) label.getArryItem().get(label.getArryItem().size() - 1);
			sql += itemPadingString(item, curOrderType, curOrder, lastOrderType, lastOrder);
			sql += orderItem(curOrderType, curOrder, lastOrderType, lastOrder, true);
			sql += " limit " + nGetNums;
		} else {
			sql += orderItem(curOrderType, curOrder, lastOrderType, lastOrder, true);
			sql += " limit " + nGetNums;
		}
		LogUtils.i(sql);
		try {
			// Own labels map straight to Item; shared labels go through ContentValues so that mode
			// can set each item's label status.
			if (label.getUserId().equals(getCurrentUserId())) {
				arrItem = dbOperate.getList(sql, Item.class);
			} else {
				Item item;
				List<ContentValues> contentlist = new ArrayList<>();
				contentlist = dbOperate.getValuesList(sql);
				for (ContentValues value : contentlist) {
					if (value.getAsString("sync_id") == null) {
						continue;
					}
					item = new Item();
					item.setValues(value);
					int mode = value.getAsInteger("mode");
					item.setLabelStatus(mode);
					arrItem.add(item);
				}
			}
		} catch (Exception e) {
			// Any failure returns false without touching the label.
			e.printStackTrace();
			return false;
		}
		if (label.getCurOrderType() != OrderType || label.getCurOrder() != curOrder) {
			// 清空 label 中 items 数据
			label.clearItems();
		}

		boolean isGetSuccess = false;
		if (arrItem != null) {
			getLabelsByItems(arrItem);
			label.addItems(arrItem);
			label.setCurOrderType(OrderType);
			label.setCurOrder(curOrder);
			isGetSuccess = true;
		}
		return isGetSuccess;
	}

	public ArrayList<Item> getItemByDate(int beginItem, int loadNum, Calendar c, boolean isMyData,
										 ITEM_ORDER_TYPE itemType, ORDER firstOrder, ITEM_ORDER_TYPE itemSecondType, ORDER secondOrder) {
		// Truncates c to midnight of its day (milliseconds are not reset), builds the window, and
		// leaves c at that midnight again, so the caller's Calendar is changed. The window runs
		// from midnight minus 1 s to the next midnight minus 1 s, both exclusive. With zero
		// milliseconds, a due time of 23:59:58 falls inside it and 23:59:59 does not.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long beginTime = c.getTimeInMillis() - 1000;
		c.add(Calendar.DAY_OF_MONTH, 1);
		long endTime = c.getTimeInMillis() - 1000;
		c.add(Calendar.DAY_OF_MONTH, -1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		ArrayList<Item> list = new ArrayList<Item>();
		// isMyData selects the current user's own tasks. Otherwise it selects tasks owned by
		// others that sit under a shared label, one row per task, carrying the highest share mode
		// among its labels.
		if (isMyData) {
			String sql = "select * from tb_items " + "where is_archive = 0 " + "and is_deleted = 0 "
					+ "and item_type = 1 " + "and due_time > " + beginTime + " " + "and due_time < " + endTime
					+ " " + "and user_id = '" + getCurrentUserId() + "' " + orderItem(itemType, firstOrder
					, itemSecondType, secondOrder, false)
					+ " limit " + beginItem + "," + loadNum;
			list = dbOperate.getList(sql, Item.class);
			// Labels are attached to the returned items with one extra query.
			getLabelsByItems(list);
		}else {
			String sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
					+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
					+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
					+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
					+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
					+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
					+ "tb_items.user_id,MAX(share_label.mode) as mode from tb_items,tb_mapping,share_label where "
					+ "tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = share_label.label_id and "
					+ "tb_items.is_deleted = 0 and  item_type = 1 and tb_items.is_archive = 0 and "
					+ "tb_items.due_time > " + beginTime + " and tb_items.due_time < " + endTime + " and "
					+ "tb_items.user_id != '" + getCurrentUserId()
					+ "' group by tb_items.sync_id " + orderItem(itemType, firstOrder, itemSecondType, secondOrder, false)
					+ " limit " + beginItem + "," + loadNum;
			List<ContentValues> values = dbOperate.getValuesList(sql);
			Item item;
			if (!ObjectUtil.ListEmpty(values)) {
				for (ContentValues value : values) {
					if (value.getAsString("sync_id") == null) {
						continue;
					}
					item = new Item();
					item.setValues(value);
					list.add(item);
				}
			}
			getLabelsByItems(list);
		}
		return list;
	}

	public List<Item> getItemsManual(int type) {
		ArrayList<Item> itemList = new ArrayList<Item>();
		String sql = "";
		String userId = getCurrentUserId();
		// Type 2 lists all of the user's live tasks, and type 3 only those with no live mapping.
		// Both put unchecked tasks first, then sort by descending item_order.
		if (type == 2) {
			sql = "select * from tb_items where is_deleted = 0 " + " and is_archive = 0 "
					+ "and item_type = 1 and user_id = " + "'" + userId + "' "
					+ "order by is_checked asc, item_order desc";
		} else if (type == 3) {
			sql = "select * from tb_items where is_deleted = 0 and is_archive = 0 "
					+ "and item_type = 1 and user_id = " + "'" + userId + "' "
					+ "and sync_id not in(select item_id from tb_mapping "
					+ "where is_deleted = 0) order by is_checked asc, item_order desc";
		}
		itemList = dbOperate.getList(sql, Item.class);
		return itemList;
	}

	@Override
	public ArrayList<Item> getItems(ITEM_CATEGORY enCategory, int beginItem, int nGetNums,
									ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder, ITEM_ORDER_TYPE curOrderType,
									ORDER curOrder, String userId) {
		// The id is escaped once here and then embedded in every branch below.
		userId = escapeLiteral(userId);
		ArrayList<Item> list = new ArrayList<Item>();
		String sql = "";
		long isTaskLock = Preferences.getInstacne().getTaskCreateTime();
		// Excludes items under labels shared by a share_type 0 user with status 3, the status that
		// getFriendList selects for EN_USER_BLOCK.
		String whereClause = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping where share_user.is_deleted = 0"
				+ " and share_user.share_type = 0"
				+ " and share_user.status = 3"
				+ " and share_user.share_user_id = share_label.user_id and share_label.label_id = tb_mapping.label_id) ";

		// Today's local bounds come from todayMillis. The today branches test due_time >= start
		// and < end, so a task due exactly at 23:59:59.000 is left out.
		long[] nowTime = todayMillis(null);

		switch (enCategory) {
			// Categories showing the user's own tasks compute lock from the task lock threshold.
			// Categories showing other owners' tasks read the stored lock column and the highest
			// share mode among the item's labels.
			case EN_ITEM_ALL_CATE:
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > "
						+ isTaskLock + " then '1' else '0' end) as lock," + "tb_items.user_id from tb_items "
						+ "where is_deleted = 0 " + " and is_archive = 0 " + "and item_type = 1 "
						+ "and user_id = " + "'" + userId + "' "
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				break;
			case EN_ITEM_MY_TODAY_CATE:
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > "
						+ isTaskLock + " then '1' else '0' end) as lock," + "tb_items.user_id from tb_items "
						+ " where due_time >=" + nowTime[0] + " and due_time <" + nowTime[1] + " "
						+ "and is_deleted = 0 " + "and is_archive = 0 " + "and item_type = 1 "
						+ "and user_id = " + "'" + userId + "' " + whereClause
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				break;
			case EN_ITEM_OTHERS_TODAY_CATE:
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
						+ "tb_items.user_id,MAX(share_label.mode) as mode from tb_items,tb_mapping,share_label "
						+ "where tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = "
						+ "share_label.label_id and " + "tb_items.due_time >=" + nowTime[0]
						+ " and tb_items.due_time <" + nowTime[1] + " and "
						+ "tb_items.is_deleted = 0 and " + "tb_items.is_archive = 0 "
						+ "and tb_items.item_type = 1 " + "and tb_items.user_id !='" + userId
						+ "' " + whereClause + " group by tb_items.sync_id " + orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				break;
			case EN_ITEM_UN_LABEL_CATE:
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > "
						+ isTaskLock + " then '1' else '0' end) as lock," + "tb_items.user_id from tb_items "
						+ "where is_deleted = 0 " + "and is_archive = 0 " + "and item_type = 1 "
						+ "and user_id = " + "'" + userId + "' "
						+ "and sync_id not in(select item_id from tb_mapping where is_deleted = 0)"
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				break;
			// Overdue means unchecked, due before today's start, and due_time not equal to
			// Utils.NO_DUE_TIME.
			case EN_ITEM_OVER_DUEDATE_CATE:

				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > "
						+ isTaskLock + " then '1' else '0' end) as lock," + "tb_items.user_id from tb_items "
						+ "where is_checked = 0 " + "and is_deleted = 0 " + "and is_archive = 0 "
						+ "and item_type = 1 " + "and user_id = " + "'" + userId + "' "
						+ "and due_time < " + nowTime[0]
						+ " and due_time != " + Utils.NO_DUE_TIME
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;

				break;
			case EN_ITEM_OTHERS_OVER_DUEDATE_CATE:
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value, tb_items.user_id, tb_items.lock, "
						+ "MAX(share_label.mode) as mode from tb_items, tb_mapping,share_label where tb_items.sync_id "
						+ "= tb_mapping.item_id and tb_mapping.label_id = share_label.label_id "
						+ "and tb_items.is_checked = 0 and tb_items.is_deleted = 0 "
						+ "and tb_items.is_archive = 0 and tb_items.item_type = 1 "
						+ "and tb_items.user_id != '" + userId + "' "
						+ "and due_time < " + nowTime[0] + whereClause + " group by tb_items.sync_id "
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				break;
			// The archive query has no user filter and selects every column.
			case EN_ITEM_ARCHIVE_CATE:
				sql = "select * from tb_items " + "where is_archive = 1 " + "and item_type = 1 "
						+ "and is_deleted = 0 "
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit "
						+ beginItem + "," + nGetNums;
				break;
			default:
				break;
		}
		List<ContentValues> contentValuesList = dbOperate.getValuesList(sql);
		Item item;
		// Rows without a sync_id are skipped. Where the query selected mode, it becomes the item's
		// label status.
		for (ContentValues value : contentValuesList) {
			if (value.getAsString("sync_id") == null) {
				continue;
			}
			item = new Item();
			item.setValues(value);
			if (value.containsKey("mode")) {
				int mode = value.getAsInteger("mode");
				item.setLabelStatus(mode);
			}
			list.add(item);
		}
		// Associated labels for the whole page are loaded with one query.
		if (list != null) {
			this.getLabelsByItems(list);
		}
		return list;
	}

	/**
	 * Reads the first row under the manual sort: unchecked first, then highest item_order. With at
	 * least one unchecked task this is the largest unchecked item_order; with none it is the
	 * largest checked one; with no tasks the result is 0.
	 */
	public double getItemOrder() {
		double order = 0;
		String sql = "select tb_items.item_order from tb_items "
				+ "where is_deleted = 0  and is_archive = 0 and item_type = 1 "
				+ "and user_id = " + "'" + Preferences.getInstacne().getUsername() + "' "
				+ "order by tb_items.is_checked,tb_items.item_order desc, tb_items.sync_id desc limit 0,1";
		List<ContentValues> contentList = dbOperate.getValuesList(sql);
		if (contentList != null && contentList.size() != 0) {
			order = contentList.get(0).getAsDouble("item_order");
		}
		return order;
	}

	/**
	 * 获取小红点数目信息
	 *
	 * @return
	 */
	@Override
	public BageInfo getBageInfo() {
		BageInfo bageInfo = new BageInfo();

		String userId = getCurrentUserId();
		String WhereStr = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping "
				+ "where share_user.is_deleted = 0 " + "and share_user.share_type = 0 and share_user.status = 3 "
				+ "and share_user.share_user_id = share_label.user_id "
				+ "and share_label.label_id = tb_mapping.label_id) ";
		// Each count below loads the matching rows and takes the list size. The shared base
		// selects unchecked, unarchived, live rows.
		String sqlParty = "SELECT * FROM tb_items WHERE is_checked=0"
				+ " and is_archive=0" + " and is_deleted = 0" + " ";

		String sqlAllItems = sqlParty + "and item_type = 1 " + "and user_id ='" + userId + "'";
		LogUtils.i("sqlAllItems=" + sqlAllItems);

		bageInfo.nAllItemNums = dbOperate.getValuesList(sqlAllItems).size();

		long[] nowTime = todayMillis(null);
		Long todayStartTimeLong = nowTime[0];
		Long todayEndTimeLong = nowTime[1];

		// Today's count covers the user's own tasks and the tasks of share_type 0 contacts whose
		// status is not 3, with due_time inside today's bounds, both ends included.
		String sqlTodayItems = sqlParty + " and item_type = 1 "
				+ " and due_time >= " + todayStartTimeLong + " and due_time <=" + todayEndTimeLong
				+ " and (user_id = '" + getCurrentUserId() + "' "
				+ "or user_id in(select share_user_id from share_user "
				+ "where share_type = 0 and status != 3))";
		LogUtils.i("sqlTodayItems=" + sqlTodayItems);

		bageInfo.nTodayItemNums = dbOperate.getValuesList(sqlTodayItems).size();

		// Unlabeled tasks are those with no live mapping owned by the current user.
		String sqlUnlabelItems = sqlParty + " and " + "user_id ='" + userId + "' "
				+ "and item_type = 1 and sync_id not in(select item_id from tb_mapping where is_deleted=0 "
				+ "and user_id ='" + userId + "')";
		LogUtils.i("sqlUnlabelItems=" + sqlUnlabelItems);
		bageInfo.nUnlabelItemNums = dbOperate.getValuesList(sqlUnlabelItems).size();

		// The overdue count covers the user's own tasks and other owners' items that are not under
		// labels shared by a status 3 contact, both with due_time before
		// Utils_DEL.getTodayTimeMillis().
		String sqlOverDuedate = sqlParty + " and ((due_time < " + Utils_DEL.getTodayTimeMillis() + " "
				+ "and user_id ='" + userId + "' and item_type = 1) or "
				+ "(due_time < " + Utils_DEL.getTodayTimeMillis() + " and user_id != '" + userId + "' " + WhereStr + "))";
		LogUtils.i("sqlOverDuedate=" + sqlOverDuedate);
		bageInfo.nOverDuedateNums = dbOperate.getValuesList(sqlOverDuedate).size();
		return bageInfo;
	}

	/**
	 * 获取好友列表
	 *
	 * @param beginUser
	 * @param nGetNums
	 * @param enOrderType
	 *
	 * @return
	 */
	@Override
	public ArrayList<ShareUser> getFriendList(int beginUser, int nGetNums, USER_ORDER_TYPE enOrderType,
											  Constants.USER_TYPE userType) {
		ArrayList<ShareUser> shareUser = new ArrayList<ShareUser>();
		String sql = "SELECT * FROM share_user WHERE is_deleted = 0 ";
		// Maps the user type to a status filter: 0 for white, 1 for hide, 2 for create, 3 for
		// block, and 0 or 3 for block-and-allow. White, block and block-and-allow also require
		// share_type 0.
		switch (userType) {
			case EN_USER_WHITE:
				sql += " and status = 0 and share_type = 0 ";
				break;
			case EN_USER_HIDE:
				sql += " and status = 1 ";
				break;
			case EN_USER_CREATE:
				sql += " and status = 2 ";
				break;
			case EN_USER_BLOCK:
				sql += " and status = 3 and share_type = 0 ";
				break;
			case EN_USER_ALL:
				// EN_USER_ALL replaces the whole query and groups by share_user_id, so each
				// contact appears once.
				sql = "select * from share_user where is_deleted = 0 "
						+ "and ((share_user_id is not null) " + "or share_user_id" + "<>'') group by share_user_id ";
				break;
			case EN_USER_BLOCK_AND_ALLOW:
				sql += " and (status = 0 " + "or status = 3) and share_type = 0 ";
				break;
			default:
				break;
		}
		String orderType = "";
		switch (enOrderType) {
			case EN_USER_ORDER_ALPA: {
				orderType = " ORDER BY share_user_id,share_type desc";
			}
			break;
			default:
				break;
		}
		// SQLite's 'LIMIT offset, count' form: beginUser rows are skipped and up to nGetNums are
		// returned.
		sql += orderType + " LIMIT " + beginUser + ", " + nGetNums;
		Log.v("AAAAA", sql);
		shareUser = dbOperate.getList(sql, ShareUser.class);
		return shareUser;
	}

	/**
	 * 获取分享用户
	 */
	@Override
	public void getShareUsersByLabel(Label label) {
		// The label's share-user list is rebuilt from scratch on each call.
		label.clearShareUser();
		ArrayList<ShareUser> list = new ArrayList<ShareUser>();
		// First query: recipients of this label who also have a live share_user row of share_type
		// 1, together with that row's third-party data.
		String sql = "select distinct share_label.to_user_id, share_user.third_party_type, "
				+ "share_label.mode, share_user.third_party_id from share_label, share_user where "
				+ "share_label.label_id = '" + escapeLiteral(label.getSyncId()) + "' and "
				+ "share_label.to_user_id  = share_user.share_user_id and share_label.to_user_id in"
				+ "(select share_user_id from share_user where share_user.is_deleted = 0 and "
				+ "share_user.share_type = 1 and share_user_id is not null) group by share_label.to_user_id";
		// Second query: recipients without such a row, read from share_label alone.
		String sql2 = "select distinct share_label.to_user_id, share_label.mode, "
				+ "share_label.to_user_type from share_label "
				+ "where share_label.label_id = '" + escapeLiteral(label.getSyncId())
				+ "' and share_label.to_user_id not in(select share_user_id from share_user "
				+ "where share_user.is_deleted = 0 and share_user.share_type = 1 and share_user_id is not null) "
				+ "group by share_label.to_user_id";
		List<ContentValues> contentList, contentList2;
		ContentValues value;
		contentList = dbOperate.getValuesList(sql);
		contentList2 = dbOperate.getValuesList(sql2);
		for (int i = 0; i < contentList.size(); i++) {
			value = contentList.get(i);
			ShareUser shareUser = new ShareUser();
			shareUser.setShareType(SHARE_TYPE.EN_OUTGOING.GetValues());
			int user_type = value.getAsInteger("third_party_type");
			// Type 0 is a plain user; types 1 and 4 also carry the third-party id. Any other type
			// still adds an entry, with only the share type set.
			if (user_type == 0) {
				shareUser.setThirdPartyType(0);
				shareUser.setnEditableMode(value.getAsInteger("mode"));
				shareUser.setShareUserId(value.getAsString("to_user_id"));
			} else if (user_type == 1 || user_type == 4) {
				shareUser.setThirdPartyType(user_type);
				shareUser.setnEditableMode(value.getAsInteger("mode"));
				shareUser.setShareUserId(value.getAsString("to_user_id"));
				shareUser.setThirdPartyId(value.getAsString("third_party_id"));
			}
			list.add(shareUser);
		}
		for (int j = 0; j < contentList2.size(); j++) {
			value = contentList2.get(j);
			// A type 0 recipient without a share_user row is kept only when it is the current
			// user. Third-party recipients are kept, with to_user_id stored as their third-party
			// id.
			if (value.getAsInteger("to_user_type") == 0) {
				if (TextUtils.isEmpty(value.getAsString("to_user_id"))
						|| !value.getAsString("to_user_id").equals(Preferences.getInstacne().getUsername())) {
					continue;
				}
			}

			ShareUser shareUser = new ShareUser();
			shareUser.setShareType(SHARE_TYPE.EN_OUTGOING.GetValues());
			shareUser.setThirdPartyType(value.getAsInteger("to_user_type"));
			shareUser.setThirdPartyId(value.getAsString("to_user_id"));
			shareUser.setnEditableMode(value.getAsInteger("mode"));
			list.add(shareUser);
		}
		label.setArryShareUser(list);
	}

	/**
	 * 分享标签
	 */
	@Override
	public boolean shareLabelToUsers(Label label, ArrayList<ShareUser> arrDelUsers, ArrayList<ShareUser> arrUpdateUsers,
									 ArrayList<ShareUser> arrInsertUsers, String strMemo) {
		// Removals, mode updates and new shares run in that order inside one transaction.
		// bIsSuccess in each loop condition stops the later phases after the first failure, and
		// the transaction is marked successful only if every step succeeded.
		dbOperate.beginTransaction();
		boolean bIsSuccess = true;
		try {
			ShareUser shareUser = null;
			int i = 0;

			// 删除指定用户的标签分享
			for (i = 0; bIsSuccess && arrDelUsers != null && i < arrDelUsers.size(); i++) {
				ShareLabel shareLabel = null;
				shareUser = arrDelUsers.get(i);
				// Looks up the current user's live share of this label to the recipient. A
				// recipient with no such row is skipped, and that does not count as a failure.
				String strSql = "SELECT * FROM share_label WHERE is_deleted = 0 and user_id = '" + getCurrentUserId()
						+ "' and to_user_id ='" + escapeLiteral(shareUser.getShareUserId()) + "' and label_id = '"
						+ escapeLiteral(label.getSyncId()) + "' ";
				shareLabel = dbOperate.getOne(strSql, ShareLabel.class);
				if (shareLabel != null) {
					int nValues = operateObject(shareLabel, OPERATE_ACTION_DELETE);
					if (nValues < 0) {
						bIsSuccess = false;
						break;
					}
				}
			}

			for (i = 0; bIsSuccess && arrUpdateUsers != null && i < arrUpdateUsers.size(); i++) {
				shareUser = arrUpdateUsers.get(i);
				ShareLabel shareLabel = null;
				String strSql = "SELECT * FROM share_label WHERE is_deleted = 0 and user_id = '" + getCurrentUserId()
						+ "' and to_user_id ='" + escapeLiteral(shareUser.getShareUserId()) + "' and label_id = '"
						+ escapeLiteral(label.getSyncId()) + "' ";
				shareLabel = dbOperate.getOne(strSql, ShareLabel.class);
				if (shareLabel != null) {
					// An update rewrites the memo, resets its status to 0 and takes the new edit
					// mode.
					shareLabel.setShareMemo(strMemo);
					shareLabel.setShareMemoStatus(0);
					shareLabel.setMode(shareUser.getnEditableModeDynamic());
					int nValues = operateObject(shareLabel, OPERATE_ACTION_UPDATE);
					if (nValues < 0) {
						bIsSuccess = false;
						break;
					}
				}
			}

			for (i = 0; bIsSuccess && arrInsertUsers != null && i < arrInsertUsers.size(); i++) {
				shareUser = arrInsertUsers.get(i);
				// New recipients go through newShareLabel, which also writes the share_user row.
				bIsSuccess = newShareLabel(shareUser, label, strMemo);
				if (!bIsSuccess)
					break;
			}

			if (bIsSuccess) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}

		return bIsSuccess;
	}

	/**
	 * 获取收件箱 获取好友信息 获取标签 获取每个标签中的任务
	 */
	@Override
	public ArrayList<ShareUser> getShareUserAndLabels(ShareUser beginUser, USER_ORDER_TYPE enUserOrderType,
													  LABEL_ORDER_TYPE enLabelOrderType, int nGetNums) {
		ArrayList<ShareUser> shareUsers = new ArrayList<ShareUser>();
		ArrayList<ShareUser> backShareUsers = new ArrayList<ShareUser>();
		// Selects contacts with status 0, one row per share_user_id.
		String sqlShareUsers = "SELECT * from share_user WHERE is_deleted = 0 "
				+ "and status = 0";
		String userOrderType = "";
		switch (enUserOrderType) {
			case EN_USER_ORDER_ALPA:
				userOrderType = " ORDER BY share_user_id ";
				// Alphabetical paging resumes after beginUser's id. The default order has no
				// cursor, so beginUser is ignored there.
				if (beginUser != null) {
					sqlShareUsers += " and share_user_id > '" + escapeLiteral(beginUser.getShareUserId()) + "'";
				}
				break;
			case EN_USER_ORDER_DEFAULT:
				userOrderType = "";
				break;
			default:
				break;
		}
		sqlShareUsers += " Group by share_user_id " + userOrderType + " LIMIT " + nGetNums;
		LogUtils.i(sqlShareUsers);
		shareUsers = dbOperate.getList(sqlShareUsers, ShareUser.class);

		if (shareUsers != null) {
			for (int i = 0; i < shareUsers.size(); i++) {
				if (shareUsers == null) {
					break;
				}
				ArrayList<Label> labels = new ArrayList<Label>();
				String sqlSelect = "SELECT "
						+ "l.sync_id,l.last_action,l.is_finish_sync,l.is_deleted,l.label_name,"
						+ "l.label_type,l.label_color,l.label_icon, "
						+ "l.label_order,l.updated_time,l.created_time,l.user_id,count(tb_mapping.sync_id) AS itemCount, sl.mode, "
						+ "sl.share_memo, sl.share_memo_status FROM tb_label AS l,share_label AS sl";

				String sqlLeftJoin = " left join tb_mapping on l.sync_id=tb_mapping.label_id "
						+ " and tb_mapping.is_deleted = 0 "
						+ " and tb_mapping.item_id in (select sync_id from tb_items where is_deleted = 0 and is_checked = 0 and is_archive = 0) ";

				// A contact's labels are those the current user shared with them, plus the labels
				// they own while they are a share_type 0 contact whose status is not 3.
				String sqlWhere = " WHERE sl.label_id = l.sync_id and  l.is_deleted = 0 and sl.is_deleted = 0  and"
						+ " ((l.user_id = '" + getCurrentUserId() + "' and sl.to_user_id = '"
						+ escapeLiteral(shareUsers.get(i).getShareUserId()) + "') or ( l.user_id = '"
						+ escapeLiteral(shareUsers.get(i).getShareUserId()) + "' "
						+ "and l.user_id in (" + "SELECT share_user_id FROM share_user WHERE is_deleted = 0 and share_type = 0 "
						+ "and status <> 3"
						+ "))) ";
				String sqlGroudBy = " group by l.sync_id ";
				// Labels are sorted by name ignoring case, and the left join counts only
				// unchecked, unarchived, live tasks.
				String sqlOrderBy = " order by l.label_name COLLATE NOCASE asc ";
				String sql = sqlSelect + sqlLeftJoin + sqlWhere + sqlGroudBy + sqlOrderBy;
				LogUtils.i(sql);
				List<ContentValues> contentValuesList = dbOperate.getValuesList(sql);

				for (int j = 0; j < contentValuesList.size(); j++) {
					Label label = null;
					ContentValues values = contentValuesList.get(j);
					// Each label costs an overdue query and a share-user lookup.
					boolean flag = getOverTime(values.getAsString("sync_id"));
					label = contentValueToLabel(values, flag);
					int mode = values.getAsInteger("mode");
					if (mode == 1) {
						label.setEditStatus(true);
					} else {
						label.setEditStatus(false);
					}
					String memo = values.getAsString("share_memo");
					if (memo != null && !memo.equals("")) {
						label.setMemo(memo);
					} else {
						label.setMemo("");
					}
					int memostatus = values.getAsInteger("share_memo_status");
					label.setMemo_status(memostatus);
					getShareUsersByLabel(label);

					labels.add(label);
				}
				// Contacts with no visible labels are collected and removed after the loop, so the
				// returned list can be shorter than nGetNums.
				if (labels.size() == 0) {
					backShareUsers.add(shareUsers.get(i));
				} else {
					shareUsers.get(i).setArrLabels(labels);
				}
			}
		}

		if (shareUsers != null) {
			shareUsers.removeAll(backShareUsers);
		}
		return shareUsers;
	}

	public List<ContentValues> getLabelsAndItemMappingsByItmes(ArrayList<Item> arrItems) {
		// A null or empty list returns null.
		if (arrItems == null || arrItems.size() == 0) {
			return null;
		}
		StringBuffer strItemIds = new StringBuffer();
		strItemIds.append("(");
		List<ContentValues> contentlist = null;
		if (!ObjectUtil.ListEmpty(arrItems)) {
			for (int i = 0; i < arrItems.size(); i++) {
				// Each id is quoted and followed by a comma, and the final '' closes the list so
				// no trailing comma is left. Example: A and B give ('A','B', '').
				strItemIds.append("'" + escapeLiteral(arrItems.get(i).getSyncId()) + "'" + ",");
			}
			strItemIds.append(" '') ");
			// Rows come back ordered by label name, and that order carries through to each item's
			// labels in getLabelsByItems.
			String sql = String.format(
					"select tb_mapping.item_id,tb_mapping.label_id,tb_label.user_id,tb_label.label_color,tb_label"
							+ ".label_name "
							+ "from tb_mapping,tb_label where tb_mapping.item_id in %s and tb_mapping.label_id = "
							+ "tb_label.sync_id and tb_mapping.is_deleted = 0  order by tb_label.label_name ",
					strItemIds.toString());

			contentlist = dbOperate.getValuesList(sql);
			LogUtils.i("list = " + contentlist.size());
		}
		return contentlist;
	}

	public List<ContentValues> getAllLabelAndItemMappings() {
		// Returns every live mapping with its label's name, color and owner, ordered by name.
		String sql = "select tb_mapping.item_id,tb_mapping.label_id,tb_label.user_id,tb_label.label_color,"
				+ "tb_label.label_name from tb_mapping,tb_label where tb_mapping.label_id = tb_label.sync_id and "
				+ "tb_mapping.is_deleted = 0 order by tb_label.label_name ";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		LogUtils.i("list = " + list.size());
		return list;
	}

	public void getLabelsByItems(ArrayList<Item> arrItems) {
		// Matches each item against every returned row, so the cost grows with items times rows.
		// Items with no row get an empty list; if the query returns no rows at all, the items are
		// left as they were.
		List<ContentValues> list = getLabelsAndItemMappingsByItmes(arrItems);
		if (arrItems != null && list != null && !list.isEmpty()) {
			Item item;
			Label label;
			ArrayList<Label> list_label;
			for (int i = 0; i < arrItems.size(); i++) {
				item = arrItems.get(i);
				list_label = new ArrayList<Label>();
				for (int j = 0; j < list.size(); j++) {
					label = new Label();
					if (list.get(j).getAsString("item_id").equals(item.getSyncId())) {
						label.setSyncId(list.get(j).getAsString("label_id"));
						label.setLabelName(list.get(j).getAsString("label_name"));
						label.setLabelColor(list.get(j).getAsString("label_color"));
						label.setUserId(list.get(j).getAsString("user_id"));
						list_label.add(label);
					}
				}
				item.setAssociatedLabels(list_label);
			}
		}
	}

	/**
	 * 搜索页执行操作时判断是否是操作的共享标签
	 */
	public Label getLabelBySearchItem(Item item) {
		// Finds a label of the item that has share rows; null means none of its live mappings lead
		// to a shared label. Only the first row is used, and that label's share users are then
		// loaded.
		Label label;
		String sql = "select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,"
				+ "tb_label.is_deleted,tb_label.label_name,tb_label.label_type,"
				+ "tb_label.label_icon,tb_label.label_color, "
				+ "tb_label.updated_time,tb_label.created_time,"
				+ "tb_label.user_id, share_label.mode from tb_label, share_label, tb_mapping "
				+ "where tb_mapping.is_deleted = 0 " + "and tb_mapping.item_id = '" + escapeLiteral(item.getSyncId()) + "' "
				+ "and tb_mapping.label_id = share_label.label_id and tb_mapping.label_id = tb_label.sync_id";
		List<ContentValues> values = dbOperate.getValuesList(sql);
		if (!ObjectUtil.ListEmpty(values)) {
			ContentValues value = values.get(0);
			label = contentValueToLabel(value, false);
			if (label != null) {
				getShareUsersByLabel(label);
			}
		} else {
			label = null;
		}
		return label;
	}

	public Label getLabelById(String labelId) {
		Label label;
		// There is no is_deleted filter, and label_order is not selected, so contentValueToLabel
		// sets the order to 0.
		String sql = "select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,"
				+ "tb_label.is_deleted,tb_label.label_name,tb_label.label_type,"
				+ "tb_label.label_icon,tb_label.label_color, "
				+ "tb_label.updated_time,tb_label.created_time,"
				+ "tb_label.user_id from tb_label where tb_label.sync_id = '" + escapeLiteral(labelId) + "'";
		List<ContentValues> values = dbOperate.getValuesList(sql);
		label = null;
		if (!ObjectUtil.ListEmpty(values)) {
			ContentValues value = values.get(0);
			label = contentValueToLabel(value, false);
		}
		return label;
	}

	public ShareUser getShareUserById(String shareUserId){
		// Returns an empty ShareUser, not null, when no row matches. Only the share type and the
		// user id are copied.
		String sql = "select * from share_user where sync_id = '" + escapeLiteral(shareUserId)+"'";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		ShareUser shareUser = new ShareUser();
		if(!ObjectUtil.ListEmpty(list)){
			shareUser.setShareType(list.get(0).getAsInteger("share_type"));
			shareUser.setShareUserId(list.get(0).getAsString("share_user_id"));
		}
		return shareUser;
	}

	public ArrayList<Label> getLabelsByItem(String itemId) {
		// The mapping subquery does not test is_deleted, so labels reached through removed
		// mappings are included; the labels themselves must be live.
		String sql = "select * from tb_label where sync_id in (select label_id from tb_mapping where item_id = '"+escapeLiteral(itemId)+"') and is_deleted = 0";
		ArrayList<Label> labels = dbOperate.getList(sql,Label.class);
		return labels;

	}

	@Override
	public ArrayList<Label> getShareLabels(SHARE_TYPE sType, int beginSearch, int nGetNums) {
		ArrayList<Label> arrayLabels = new ArrayList<Label>();
		Label label;
		String sqlSelect = "SELECT distinct(l.sync_id),l.last_action,l.is_finish_sync,"
				+ "l.is_deleted,l.label_name,"
				+ "l.label_type,l.label_color,l.label_icon, "
				+ "l.label_order,l.updated_time,l.created_time,"
				+ "l.user_id,"
				+ "count(distinct(tb_mapping.sync_id)) AS itemCount,sl.mode, sl.share_memo, sl.share_memo_status, Max(sl.share_time) as share_time "
				+ "FROM tb_label AS l,share_label AS sl";
		// Item counts cover unchecked, unarchived, live tasks, counting each mapping once.
		String sqlLeftJoin = " left join tb_mapping on l.sync_id=tb_mapping.label_id "
				+ " and tb_mapping.is_deleted = 0 "
				+ " and tb_mapping.item_id in (select sync_id from tb_items where is_deleted = 0"
				+ " and is_checked = 0 "
				+ "and is_archive = 0) ";
		String sqlWhere = " WHERE sl.label_id = l.sync_id and sl.is_deleted = 0"
				+ " and l.is_deleted = 0 ";
		String sqlShareType = "";
		String sqlGroudBy = " group by l.sync_id ";
		String sqlOrderBy = "";
		String sqllimit = "";
		switch (sType) {
			// Incoming: labels owned by others who are share_type 0 contacts with a status other
			// than 3 and 2, with the newest share update first.
			case EN_INCOMING:
				sqlShareType = " and ( l.user_id <> '" + getCurrentUserId() + "' "
						+ "and l.user_id in (SELECT share_user_id FROM share_user WHERE is_deleted = 0"
						+ " and share_type = 0 and status != 3 and status != 2)) ";

				sqlOrderBy = " order by sl.updated_time desc ";
				break;
			// Outgoing: labels owned by the current user, with no explicit order.
			case EN_OUTGOING:
				sqlShareType = " and l.user_id = '" + getCurrentUserId() + "' ";
				break;
			// All: both sets together, with the newest share_time first.
			case EN_ALL:
				sqlShareType = " and ( l.user_id = '" + getCurrentUserId() + "' "
						+ "  or l.user_id in (SELECT share_user_id FROM share_user WHERE is_deleted = 0"
						+ " and share_type = 0 and status != 3 and status != 2)) ";
				sqlOrderBy = " order by share_time desc ";
			default:
				break;
		}
		sqllimit = " LIMIT " + beginSearch + ", " + nGetNums;
		String sql = sqlSelect + sqlLeftJoin + sqlWhere + sqlShareType + sqlGroudBy + sqlOrderBy + sqllimit;
		LogUtils.i(sql);
		List<ContentValues> contentValues = dbOperate.getValuesList(sql);
		for (int i = 0; i < contentValues.size(); i++) {
			ContentValues values = contentValues.get(i);
			// 判断标签下是否有过期的未完成任务
			boolean flag = getOverTime(values.getAsString("sync_id"));
			label = contentValueToLabel(values, flag);
			arrayLabels.add(label);
			// Mode 1 is editable and any other mode read-only; a null or empty memo is stored as
			// an empty string.
			int mode = values.getAsInteger("mode");
			if (mode == 1) {
				label.setEditStatus(true);
			} else {
				label.setEditStatus(false);
			}
			String memo = values.getAsString("share_memo");
			if (memo != null && !memo.equals("")) {
				label.setMemo(memo);
			} else {
				label.setMemo("");
			}
			int memostatus = values.getAsInteger("share_memo_status");
			label.setMemo_status(memostatus);
		}
		// Share users are loaded per label after all the labels have been built.
		if (arrayLabels != null) {
			for (Label lab : arrayLabels) {
				getShareUsersByLabel(lab);
			}
		}
		return arrayLabels;
	}

	/**
	 * 根据关键字找到匹配的任务
	 */
	public synchronized ArrayList<Item> getItemByKeyWord(int statePage, int beginItem, int nGetNums, String strKey,
														 ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder, ITEM_ORDER_TYPE curOrderType, ORDER curOrder) {
		// The key is escaped with sqliteEscape and lowercased with the default locale, then
		// matched anywhere in the item name or subject; SQLite LIKE already ignores ASCII case.
		String key = DatabaseOperate.sqliteEscape(strKey);
		ArrayList<Item> itemList = null;
		String sql = "";
		long isTaskLock = Preferences.getInstacne().getTaskCreateTime();
		// statePage 108 searches the user's own tasks, 109 searches tasks shared by share_type 0
		// contacts whose status is neither 3 nor 2, and 110 searches archived tasks of any owner.
		// Any other value returns null.
		switch (statePage) {
			case 108:
				itemList = new ArrayList<Item>();
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > "
						+ isTaskLock + " then '1' else '0' end) as lock," + "tb_items.user_id from tb_items where "
						+ "is_deleted = 0 and item_type = 1 and is_archive = 0 "
						+ " and user_id = '" + getCurrentUserId() + "' and "
						+ "(item_name like '%" + key.toLowerCase(Locale.getDefault()) + "%' or "
						+ "item_subject like '%" + key.toLowerCase(Locale.getDefault()) + "%' )"
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				itemList = this.dbOperate.getList(sql, Item.class);
				this.getLabelsByItems(itemList);
				Log.e("getItemByKeyWord", sql);
				break;
			case 109:
				itemList = new ArrayList<Item>();
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
						+ "tb_items.user_id,MAX(share_label.mode) as mode from tb_items,tb_mapping,share_label where "
						+ "tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = share_label.label_id and "
						+ "tb_items.is_deleted = 0 and  tb_items.item_type = 1 and tb_items.is_archive = 0 and "
						+ "tb_items.user_id in (select share_user_id from share_user where share_type = 0"
						+ " and status <> 3"
						+ " and status <> 2) and"
						+ " (item_name like '%" + key.toLowerCase(Locale.getDefault()) + "%' or "
						+ "item_subject like '%" + key.toLowerCase(Locale.getDefault()) + "%') "
						+ "group by tb_items.sync_id "
						+ orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				List<ContentValues> contentList = this.dbOperate.getValuesList(sql);
				for (ContentValues value : contentList) {
					if (value.getAsString("sync_id") == null) {
						continue;
					}
					Item item = new Item();
					item.setValues(value);
					itemList.add(item);
				}
				this.getLabelsByItems(itemList);
				System.out.println("getItemByKeyWord--- shared:" + sql);
				break;
			case 110:
				// The archive search passes the last order as primary and the current order as
				// secondary.
				sql = "select * from tb_items where is_deleted = 0 and is_archive = 1 "
						+ "and item_type = 1 and "
						+ "(item_name like '%" + key.toLowerCase(Locale.getDefault()) + "%' or "
						+ "item_subject like '%" + key.toLowerCase(Locale.getDefault()) + "%')"
						+ orderItem(lastOrderType, lastOrder, curOrderType, curOrder, false)
						+ " limit " + beginItem + "," + nGetNums;
				itemList = this.dbOperate.getList(sql, Item.class);
				this.getLabelsByItems(itemList);
				System.out.println("getItemByKeyWord--- archived:" + sql);
				break;
		}
		return itemList;
	}

	@Override
	public ArrayList<Item> searchItemByFilterLabels(ArrayList<Label> arrLabels,
													ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder, ITEM_ORDER_TYPE curOrderType, ORDER curOrder) {
		ArrayList<Item> list = new ArrayList<Item>();
		String label_id = "";
		// Builds a quoted, comma-separated id list and trims the last comma; for example L1 and L2
		// give 'L1','L2'.
		for (int i = 0; i < arrLabels.size(); i++) {
			label_id = label_id + "'" + escapeLiteral(arrLabels.get(i).getSyncId()) + "'" + ",";
		}
		if (label_id.endsWith(",")) {
			label_id = label_id.substring(0, label_id.length() - 1);
		}
		String sql = "";
		long isTaskLock = Preferences.getInstacne().getTaskCreateTime();
		if (!ObjectUtil.ListEmpty(arrLabels)) {
			// having count = labelCount keeps only items mapped to every selected label. Example:
			// two labels need two live mapping rows. A label listed twice raises labelCount while
			// IN matches it only once, so then no item matches.
			int labelCount = arrLabels.size();
			// The first label's owner decides between the shared query and the own query.
			if (!arrLabels.get(0).getUserId().equals(getCurrentUserId())) {
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
						+ "tb_items.user_id,MAX(share_label.mode) as mode,  count(tb_mapping.item_id) as count "
						+ "from tb_items, tb_mapping, share_label where tb_items.sync_id = tb_mapping.item_id and "
						+ "tb_mapping.label_id = share_label.label_id and tb_items.is_deleted = 0 and "
						+ "tb_items.is_archive = 0 and tb_mapping.is_deleted = 0 and tb_items.item_type = 1 and "
						+ "tb_mapping.label_id in (" + label_id + ") group by tb_items.sync_id having count = "
						+ labelCount
						+ orderItem(lastOrderType, lastOrder, curOrderType, curOrder, false);
			} else {
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,"
						+ "tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,"
						+ "tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
						+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,"
						+ "tb_items.user_id,(case when tb_items.created_time > " + isTaskLock
						+ " then '1' else '0' end)" + " as lock,count(tb_mapping.item_id) as count "
						+ "from tb_items, tb_mapping where tb_items.sync_id = tb_mapping.item_id  and "
						+ "tb_items.sync_id = tb_mapping.item_id and tb_items.is_deleted = 0 and tb_items.is_archive = "
						+ "0 and tb_mapping.is_deleted = 0 and tb_items.item_type = 1 and tb_mapping.label_id in ("
						+ label_id + ") group by tb_items.sync_id having count = " + labelCount
						+ orderItem(lastOrderType, lastOrder, curOrderType, curOrder, false);
			}
			System.out.println(sql);
			List<ContentValues> values = dbOperate.getValuesList(sql);
			if (!ObjectUtil.ListEmpty(values)) {
				Item item;
				for (ContentValues value : values) {
					item = new Item();
					item.setValues(value);
					list.add(item);
				}
				getLabelsByItems(list);
			}
		}
		return list;
	}

	/**
	 * 查询所有标签组的排序值
	 */
	public double getMaxOrderByGroups(LabelGroup labelGroup) {
		double maxOrder;
		List<GroupMapping> list = new ArrayList<GroupMapping>();
		// The list is sorted by mapping_order descending, so the first row holds the maximum, and
		// the larger end is multiplied by 1.001 to sit just above it. Example: 2000 gives 2002. No
		// mappings, or a null list, falls back to the current time in milliseconds; a maximum of 0
		// stays 0.
		String sql = "select * from tb_group_label_mapping where is_deleted = 0 and group_id = '"
				+ escapeLiteral(labelGroup.getSyncId()) + "' order by mapping_order desc";
		System.out.println(sql);
		list = dbOperate.getList(sql, GroupMapping.class);

		if (list == null) {
			maxOrder = System.currentTimeMillis();
		} else if (list.size() > 0) {
			if (list.get(0).getMappingOrder() >= list.get(list.size() - 1).getMappingOrder()) {
				maxOrder = list.get(0).getMappingOrder();
			} else {
				maxOrder = list.get(list.size() - 1).getMappingOrder();
			}

			maxOrder *= 1.001;
		} else {
			maxOrder = System.currentTimeMillis();
		}
		return maxOrder;
	}

	/**
	 * 查询所有标签下任务的排序值
	 */
	@Override
	public double getMaxOrderByLabel(Label label) {
		double maxOrder = 0;
		List<Mapping> list = new ArrayList<Mapping>();
		// Scans the label's live mappings for the highest mapping_order, starting from 0 so
		// negative orders never win, then multiplies it by 1.001; for example 1000 gives 1001.
		// With no mappings the current time in milliseconds is used instead.
		String sql = "select * from tb_mapping where is_deleted = 0 and label_id = '" + escapeLiteral(label.getSyncId()) + "'";
		System.out.println(sql);
		list = dbOperate.getList(sql, Mapping.class);
		Mapping mapping = null;

		if (list == null) {
			maxOrder = System.currentTimeMillis();
		} else if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				mapping = list.get(i);
				if (mapping.getMappingOrder() > maxOrder) {
					maxOrder = mapping.getMappingOrder();
				}
			}
			maxOrder *= 1.001;
		} else {
			maxOrder = System.currentTimeMillis();
		}
		return maxOrder;
	}

	@Override
	public boolean newGroup(LabelGroup labelGroup, ArrayList<Label> arrLabels) {
		// The group insert and all its label mappings commit together. An exception returns false,
		// with the transaction unmarked.
		dbOperate.beginTransaction();
		boolean flag = true;
		try {
			flag = (operateObject(labelGroup, OPERATE_ACTION_INSERT) == -1) ? false : true;
			if (flag) {

				// A group with no labels commits with just the group row.
				if (!ObjectUtil.ListEmpty(arrLabels)) {
					flag = operateMappingForLabelAndGroup(labelGroup, arrLabels, OPERATE_ACTION_INSERT);
				}
			}
			if (flag) {

				Log.e("insert success", "------");
				dbOperate.setTransactionSuccessful();
			}
		} catch (Exception e) {
			return false;
		} finally {
			dbOperate.endTransaction();
		}
		return flag;
	}

	@Override
	public boolean newItem(Item item, ArrayList<Label> arrLabels) {
		// The item row and its mappings commit together. The labels are attached to the object
		// even on failure, and the alarm is reset after the transaction ends, and only on success.
		dbOperate.beginTransaction();
		boolean flag = true;
		try {
			flag = (operateObject(item, OPERATE_ACTION_INSERT) == -1) ? false : true;
			if (flag) {
				flag = operateMappingForItemAndLabel(item, arrLabels, OPERATE_ACTION_INSERT);
			}
			item.setAssociatedLabels(arrLabels);
			if (flag) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		if (flag) {
			reSetAlarm();
		}
		return flag;
	}

	@Override
	public boolean updateGroup(LabelGroup labelGroup, ArrayList<Label> arrDelLabels, ArrayList<Label> arrAddLabels) {
		// Writes the group with dbOperate.update directly, so operateObject's timestamp, sync flag
		// and action code are not applied to it. Mappings are then removed and added, each step
		// only if the previous one succeeded.
		dbOperate.beginTransaction();
		boolean flag;
		try {
			flag = (dbOperate.update(labelGroup) >= 0) ? true : false;
			if (flag) {

				flag = operateMappingForLabelAndGroup(labelGroup, arrDelLabels, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
			}
			if (flag) {
				flag = operateMappingForLabelAndGroup(labelGroup, arrAddLabels, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
			}
			if (flag) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		return flag;
	}

	@Override
	public boolean updateItem(Item item, ArrayList<Label> arrDelLabels, ArrayList<Label> arrAddLabels) {
		Log.i("updateItem", "start other updateItem and item description = " + item.getItemName());
		dbOperate.beginTransaction();
		boolean flag;
		try {
			// The sync flag is taken before the update; during a sync, getIsSyncFlag also records
			// the id.
			item.setIsFinishSync(getIsSyncFlag(item.getSyncId()));
			Log.i("updateItem", "SyncFlag = " + item.getIsFinishSync());
			int update = dbOperate.update(item);
			flag = (update >= 0) ? true : false;
			Log.i("updateItem", "flag = " + flag + " and update = " + update);
			if (flag) {
				// Removed labels are soft-deleted before added ones are written, so a label that
				// appears in both lists ends up live.
				flag = operateMappingForItemAndLabel(item, arrDelLabels, OPERATE_ACTION_DELETE);
				Log.i("updateItem", "delete and flag = " + flag + " and item description = " + item.getItemName());
			}
			if (flag) {
				flag = operateMappingForItemAndLabel(item, arrAddLabels, OPERATE_ACTION_INSERT);
				Log.i("updateItem", "insert and flag = " + flag + " and item description = " + item.getItemName());
			}
			if (flag) {
				dbOperate.setTransactionSuccessful();
				Log.i("updateItem", "set Transaction Successfull");
			}
		} finally {
			dbOperate.endTransaction();
		}
		// On success, any snoozed copy of this item is dropped from DataManager's list. The copies
		// are collected first so the list is not changed while it is being iterated, then the
		// alarm is rescheduled.
		if (flag) {
			ArrayList<Item> removeItems = new ArrayList<Item>();
			for (Item snoozeItem : DataManager.getInstance().getSnoozeItemList()) {
				if (item.getSyncId().equals(snoozeItem.getSyncId())) {
					removeItems.add(snoozeItem);
				}
			}
			DataManager.getInstance().getSnoozeItemList().removeAll(removeItems);
			reSetAlarm();
		}
		return flag;
	}

	public void updateMapping(String labelID) {
		// Resets is_finish_sync to 0 on the tb_mapping row whose sync_id equals the argument.
		String sql = "update tb_mapping set is_finish_sync = 0 where sync_id = '" + escapeLiteral(labelID) + "'";
		Log.e("updat mapping", "sql:" + sql);
		boolean flag = dbOperate.execSQL(sql);
		Log.e("updat mapping result", "flag:" + flag);
	}

	@Override
	public boolean delGroup(LabelGroup labelGroup) {
		// Soft-deletes the group, then every mapping of it with action 2 and a fresh updated_time.
		// Unless both steps succeed, the transaction is left unmarked.
		dbOperate.beginTransaction();
		boolean flag;
		try {
			flag = (operateObject(labelGroup, OPERATE_ACTION_DELETE) > -1) ? true : false;
			if (flag) {
				String delGroupMappingSql = "update tb_group_label_mapping set is_deleted = 1,is_finish_sync = "
						+ getIsSyncFlag(labelGroup.getSyncId())
						+ ",last_action = 2 ," +
						"updated_time = " + System.currentTimeMillis() +
						"  where group_id = '" + escapeLiteral(labelGroup.getSyncId()) + "'";

				flag = dbOperate.execSQL(delGroupMappingSql);
			}

			if (flag) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		return flag;
	}

	@Override
	public boolean deleteItem(Item item, boolean bIsRealDelete) {
		// The item row is written through operateObject before the transaction begins, so only the
		// mapping statement runs inside it. A real delete removes the mapping rows; otherwise they
		// are flagged deleted with action 2. The alarm is reset whatever the outcome, and the
		// result needs both steps to succeed.
		boolean flagItem = false;
		boolean flagMapping = false;
		String sqlofmapping;
		if (bIsRealDelete) {
			flagItem = (operateObject(item, OPERATE_ACTION_REAL_DELETE) >= 0) ? true : false;
			sqlofmapping = "delete from tb_mapping where item_id = '" + escapeLiteral(item.getSyncId()) + "'";
		} else {
			flagItem = (operateObject(item, OPERATE_ACTION_DELETE) >= 0) ? true : false;
			sqlofmapping = "update tb_mapping set is_deleted = 1," +
					"is_finish_sync = " + getIsSyncFlag(item.getSyncId())
					+ ",last_action = 2 ," +
					"updated_time = " + System.currentTimeMillis()
					+ " where item_id = '" + escapeLiteral(item.getSyncId()) + "'";
		}
		dbOperate.beginTransaction();
		try {

			flagMapping = dbOperate.execSQL(sqlofmapping);
			if (flagItem && flagMapping) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		reSetAlarm();
		return flagItem && flagMapping;
	}

	public void reSetAlarm() {
		// Caches the AlarmManager on the application object the first time it is fetched, then
		// hands it to Utils.setAlarm.
		TaskLabelsApp myApp = (TaskLabelsApp) context.getApplicationContext();
		AlarmManager am = myApp.getAm();
		if (am == null) {
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			myApp.setAm(am);
		}
		Utils.setAlarm(myApp, am);
	}

	@Override
	public boolean deleteLabel(Label label, boolean bIsRealDelete) {
		boolean bFalg = false;
		dbOperate.beginTransaction();
		try {
			String strLabel = null;
			String strMappingSql;
			String strShareLabel;
			// A real delete removes the rows. Otherwise they are flagged deleted with action 2 and
			// the sync flag for the label id.
			if (bIsRealDelete) {
				bFalg = (operateObject(label, OPERATE_ACTION_REAL_DELETE) >= 0) ? true : false;
				strMappingSql = "delete from tb_mapping  where label_id  = '" + escapeLiteral(label.getSyncId()) + "'";
				strShareLabel = "delete from share_label where label_id  = '" + escapeLiteral(label.getSyncId()) + "'";
				strLabel = "delete from tb_label where sync_id  = '" + escapeLiteral(label.getSyncId()) + "'";

			} else {
				bFalg = (operateObject(label, OPERATE_ACTION_DELETE) >= 0) ? true : false;
				strMappingSql = "update tb_mapping set is_deleted = 1,is_finish_sync = "
						+ getIsSyncFlag(label.getSyncId()) + ",last_action = 2" +
						" where label_id  = '" + escapeLiteral(label.getSyncId()) + "'";

				strShareLabel = "update share_label set is_deleted = 1,is_finish_sync = "
						+ getIsSyncFlag(label.getSyncId()) + ",last_action = 2" +
						" where label_id  = '" + escapeLiteral(label.getSyncId()) + "'";

				strLabel = "update tb_label set is_deleted = 1,is_finish_sync =" + " " + getIsSyncFlag(label.getSyncId())
						+ ",last_action = 2" + " " +
						"where sync_id = '" + escapeLiteral(label.getSyncId()) + "'";
			}
			// The label, its mappings and its share rows are changed in that order, each statement
			// only after the previous one succeeded, all in one transaction.
			bFalg = dbOperate.execSQL(strLabel);
			if (bFalg)
				bFalg = dbOperate.execSQL(strMappingSql);
			if (bFalg)
				bFalg = dbOperate.execSQL(strShareLabel);
			if (bFalg)
				dbOperate.setTransactionSuccessful();
		} finally {
			dbOperate.endTransaction();
		}

		return bFalg;
	}

	public boolean deleteSearchKey(String searchKey) {
		boolean bFalg = false;
		dbOperate.beginTransaction();
		try {
			// Removes every stored search whose text equals the key exactly.
			String sqlStr = "delete from searchkeys  where search_text  = '" + escapeLiteral(searchKey) + "'";
			bFalg = dbOperate.execSQL(sqlStr);
			if (bFalg)
				dbOperate.setTransactionSuccessful();
		} finally {
			dbOperate.endTransaction();
		}

		return bFalg;
	}

	/**
	 * 归档任务
	 *
	 * @param item
	 * @return
	 */
	@Override
	public boolean archiveItem(Item item) {
		boolean flag = true;
		// Archiving keeps a copy under '<id>-x' with is_archive 1, owned by the current user and
		// with is_finish_sync 0. The original and its live mappings are soft-deleted in one
		// transaction.
		Item archiveItem = item.copyItem();
		archiveItem.setSyncId(item.getSyncId() + "-x");
		archiveItem.setIsArchive(1);//是否归档
		archiveItem.setUserId(getCurrentUserId());
		archiveItem.setIsFinishSync(0);

		item.setIsDeleted(1);
		dbOperate.beginTransaction();
		try {
			int resuslt = operateObject(item, OPERATE_ACTION_DELETE);
			if (resuslt >= 0) {
				String sql = "select * from tb_mapping where item_id = '" + escapeLiteral(item.getSyncId()) + "' and is_deleted = 0";
				ArrayList<Mapping> mappingList =
						dbOperate.getList(sql, Mapping.class);
				if (!ObjectUtil.ListEmpty(mappingList)) {
					Mapping temp;
					for (int i = 0; i < mappingList.size(); i++) {
						temp = mappingList.get(i);
						temp.setIsDeleted(1);
						int updateResult = operateObject(temp, OPERATE_ACTION_DELETE);
						flag = updateResult < 0 ? false : true;
						if (!flag)
							break;
					}
				}
				if (flag) {
					// Insert-or-update means that archiving the same item again overwrites the
					// existing '-x' row.
					flag = operateObject(archiveItem, OPERATE_ACTION_INSERT_UPDATE) < 0 ? false : true;
				}
				if (flag) {
					dbOperate.setTransactionSuccessful();
				}
			} else {
				flag = false;
			}
		} catch (Exception e) {
			if (flag) {
				dbOperate.setTransactionSuccessful();
			}
			return flag;
		} finally {
			dbOperate.endTransaction();
		}
		return flag;
	}

	public boolean updateMapping(Mapping map, OPERATE_ACTION_TYPE operType) {
		boolean flag = false;
		// Thin wrapper around operateObject; a result of 0 or above counts as success.
		int result = operateObject(map, operType);
		flag = (result >= 0) ? true : false;
		return flag;
	}

	public boolean updateGroupMapping(GroupMapping groupMapping, Constants.OPERATE_ACTION_TYPE operType) {
		boolean flag = false;
		// Same wrapper for group mappings; a result of 0 or above counts as success.
		int result = operateObject(groupMapping, operType);
		flag = (result >= 0) ? true : false;
		return flag;
	}

	/**
	 * 操作对象
	 *
	 * @param obj
	 * @param operType
	 * @return 数据库操作结果
	 */
	@Override
	public int operateObject(DBobject obj, OPERATE_ACTION_TYPE operType) {
		// Every write through here refreshes updated_time, the sync flag and the action code, so
		// callers do not set them.
		Date date = new Date();
		long flag = 0;
		long time = date.getTime();

		//更新update时间戳
		obj.setUpdatedTime(time);
		//判断是否开始同步
		obj.setIsFinishSync(getIsSyncFlag(obj.getSyncId()));
		//设置action
		obj.setLastAction(operType.GetValues());

		LogUtils.i("time = " + time + " isFinishSync:" + getIsSyncFlag(obj.getSyncId()) + " lastAction:" + operType
				.GetValues());
		switch (operType) {
			// An insert also stamps created_time with the same time.
			case OPERATE_ACTION_INSERT:
				//设置字段创建时间戳
				obj.setCreatedTime(time);
				flag = dbOperate.insert(obj);
				break;
			// Insert-or-update records the update action and writes with insertOrUpdate. Having no
			// break, it continues into the update case, so the row is updated again and the alarm
			// reset, and the returned value is the update's.
			case OPERATE_ACTION_INSERT_UPDATE:
				obj.setLastAction(Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE.GetValues());
				dbOperate.insertOrUpdate(obj);
			// Every update resets the alarm, whatever the object type.
			case OPERATE_ACTION_UPDATE:
				flag = dbOperate.update(obj);
				reSetAlarm();
				break;
			// Delete is soft: it sets is_deleted 1 and then updates the row.
			case OPERATE_ACTION_DELETE:
				obj.setIsDeleted(1);
				flag = dbOperate.update(obj);
				break;
			case OPERATE_ACTION_REAL_DELETE:
				flag = dbOperate.delete(obj);
				break;
		}

		// Inserting or deleting a task or a group can change which ones are past the limit, so the
		// lock thresholds are recomputed; updates do not trigger this.
		if (operType == OPERATE_ACTION_INSERT
				|| operType == OPERATE_ACTION_DELETE
				|| operType == OPERATE_ACTION_REAL_DELETE) {

			if (obj instanceof Item) {
				createMaxTaskLockCreatedTime();
			} else if (obj instanceof LabelGroup) {
				createMaxGroupLockCreatedTime();
			}
		}
		// The long result is narrowed to int, and callers treat a negative value as failure.
		return (int) flag;
	}

	/**
	 * 获得当前用户ID
	 */
	public String getCurrentUserId() {
		// Read again on each call, so a user change in Preferences takes effect on the next query
		// without rebuilding this object.
		pref = Preferences.getInstacne();
		String userId = pref.getUsername();
		return userId;
	}

	/**
	 * 获取指定日期（为空时取当天）的起止毫秒值
	 *
	 * @param date
	 * @return long[0] = begin ;long[1] = end
	 */
	public long[] todayMillis(Date date) {
		// Formats the day as yyyy-MM-dd and parses '00:00:00' and '23:59:59' back in the default
		// time zone, giving the day's start and its last whole second. A null date uses the
		// current moment, and a parse failure leaves both values at 0.
		long[] l = new long[2];
		Date d;
		if (date == null) {
			d = new Date();
		} else {
			d = date;
		}

		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String dateFormat = f1.format(d);
		String startTime = dateFormat + " 00:00:00";
		String endTime = dateFormat + " 23:59:59";

		long startTimeLong = 0L;
		long endTimeLong = 0L;
		try {
			startTimeLong = f2.parse(startTime).getTime();
			endTimeLong = f2.parse(endTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		l[0] = startTimeLong;
		l[1] = endTimeLong;

		return l;
	}

	/**
	 * 标签排序
	 *
	 * @param orderType
	 * @param last_order
	 * @param order_type
	 * @param lastOrder
	 * @return
	 */
	public String orderLabel(int beginSearch, LABEL_ORDER_TYPE orderType, LABEL_ORDER_TYPE last_order,
							 ORDER order_type, ORDER lastOrder) {
		// Manual order is label_order then sync_id, descending, whatever order_type says, and
		// alphabetical ties break on sync_id. The last order is added as a secondary key only when
		// the primary is neither manual nor alphabetical and differs from it. Example: CREATE asc
		// with last UPDATE desc gives 'order by tb_label.created_time asc,tb_label.updated_time
		// desc'.
		String order = "";
		String lastOrd;
		if (order_type == ORDER.ORDER_ASC) {
			order = "asc";
		} else {
			order = "desc";
		}
		if (lastOrder == ORDER.ORDER_ASC) {
			lastOrd = "asc";
		} else {
			lastOrd = "desc";
		}
		String orderString = "";
		switch (orderType) {
			case EN_LABEL_ORDER_MANUAL:
				orderString = "order by tb_label.label_order DESC, tb_label.sync_id DESC";
				break;
			case EN_LABEL_ORDER_ALPA:
				orderString = "order by tb_label.label_name COLLATE NOCASE " + order + ",tb_label.sync_id " + order;
				break;
			case EN_LABEL_ORDER_CREATE:
				orderString = "order by tb_label.created_time " + order;
				break;
			case EN_LABEL_ORDER_UPDATE:
				orderString = "order by tb_label.updated_time " + order;
				break;
			default:
				break;
		}
		if (last_order != null) {
			switch (last_order) {
				case EN_LABEL_ORDER_MANUAL:
					if (orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
							&& orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
						orderString = orderString + ",tb_label.label_order desc, sync_id desc";
					}
					break;
				case EN_LABEL_ORDER_ALPA:
					if (orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
							&& orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
						orderString = orderString + ",tb_label.label_name COLLATE NOCASE " + lastOrd
								+ ",tb_label.sync_id " + lastOrd;
					}
					break;
				case EN_LABEL_ORDER_CREATE:
					if (orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_CREATE
							&& orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
							&& orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
						orderString = orderString + ",tb_label.created_time " + lastOrd;
					}
					break;
				case EN_LABEL_ORDER_UPDATE:
					if (orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_UPDATE
							&& orderType != Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
							&& orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
						orderString = orderString + ",tb_label.updated_time " + lastOrd;
					}
					break;
				default:
					break;
			}
		}
		return orderString;
	}

	public String orderItem(ITEM_ORDER_TYPE curOrderType, ORDER curOrder, ITEM_ORDER_TYPE lastOrderType
			, ORDER lastOrder, boolean isMaxSql) {
		Log.e("curOrderType", "" + curOrderType.GetValues());
		String order = "";
		String lastOrd;
		if (curOrder == ORDER.ORDER_ASC) {
			order = "asc";
		} else {
			order = "desc";
		}
		if (lastOrder == ORDER.ORDER_ASC) {
			lastOrd = "asc";
		} else {
			lastOrd = "desc";
		}
		String orderString = "";
		// Each listed order starts with is_checked, so unchecked items come first, except
		// completion order, where is_checked DESC puts checked items first.
		switch (curOrderType) {
			case EN_ITEM_ORDER_MANUAL:
				// isMaxSql uses tb_mapping.mapping_order for manual order, so it needs a query
				// that joins tb_mapping.
				if (isMaxSql) {
					orderString = " order by tb_items.is_checked,tb_mapping.mapping_order desc , tb_items.sync_id desc";
				} else {
					orderString = " order by tb_items.is_checked,tb_items.item_order desc, tb_items.sync_id desc";
				}

				break;
			case EN_ITEM_ORDER_ALPA:
				orderString = " order by tb_items.is_checked,tb_items.item_subject COLLATE NOCASE "
						+ order + ", tb_items.item_name COLLATE NOCASE "
						+ order + ", tb_items.sync_id " + order;
				break;
			case EN_ITEM_ORDER_DUE_DATE:
				orderString = " order by tb_items.is_checked,tb_items.due_time " + order;
				break;
			case EN_ITEM_ORDER_PRIORITY:
				orderString = " order by tb_items.is_checked,tb_items.item_priority " + order;
				break;
			case EN_ITEM_ORDER_CREATE:
				orderString = " order by tb_items.is_checked,tb_items.created_time " + order;
				break;
			case EN_ITEM_ORDER_UPDATE:
				orderString = " order by tb_items.is_checked,tb_items.modified_time" + " " + order;
				break;
			case EN_ITEM_ORDER_COMPLETE:
				orderString = " order by tb_items.is_checked DESC,tb_items.completed_time " + order;
				break;
			default:
				break;
		}
		// A secondary key is added only when lastOrder is set and the primary is neither manual
		// nor alphabetical nor the same type. Example: due date asc with last priority desc gives
		// ' order by tb_items.is_checked,tb_items.due_time asc, tb_items.item_priority desc'.
		if (lastOrder != null) {
			switch (lastOrderType) {
				case EN_ITEM_ORDER_MANUAL:
					if (curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
						if (isMaxSql) {
							orderString = orderString + ", tb_mapping.mapping_order desc , tb_items.sync_id desc ";
						} else {
							orderString = orderString + ", tb_items.item_order desc, tb_items.sync_id desc ";
						}

					}
					break;
				case EN_ITEM_ORDER_ALPA:
					if (curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
						orderString = orderString + ", tb_items.item_subject COLLATE NOCASE "
								+ lastOrd + ", tb_items.item_name COLLATE NOCASE "
								+ lastOrd + ", tb_items.sync_id " + lastOrd;
					}
					break;
				case EN_ITEM_ORDER_DUE_DATE:
					if (curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
						orderString = orderString + ", tb_items.due_time " + lastOrd;
					}
					break;
				case EN_ITEM_ORDER_PRIORITY:
					if (curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_PRIORITY
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
						orderString = orderString + ", tb_items.item_priority " + lastOrd;
					}
					break;
				case EN_ITEM_ORDER_CREATE:
					if (curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_CREATE
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
						orderString = orderString + ", tb_items.created_time " + lastOrd;
					}
					break;
				case EN_ITEM_ORDER_UPDATE:
					if (curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_UPDATE
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
						orderString = orderString + ", tb_items.modified_time " + lastOrd;
					}
					break;
				case EN_ITEM_ORDER_COMPLETE:
					if (curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_COMPLETE
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
							&& curOrderType != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
						orderString = orderString + ", tb_items.completed_time " + lastOrd;
					}
					break;
				default:
					break;
			}
		}

		return orderString;
	}

	private boolean getOverTime(String labelId) {
		boolean isOverTime = false;
		// True when the label has at least one unchecked, live item due before
		// Utils_DEL.getTodayTimeMillis(), ignoring due times of 0 and of Utils.NO_DUE_TIME.
		// Mapping deletion and archive state are not tested.
		String sql = "select tb_mapping.sync_id from tb_mapping,tb_items where tb_mapping"
				+ ".label_id = '" + escapeLiteral(labelId) + "' and tb_mapping.item_id=tb_items.sync_id and "
				+ "tb_items.is_checked = 0 and tb_items.due_time < " + Utils_DEL.getTodayTimeMillis()
				+ " and tb_items.due_time != " + 0 + " and tb_items.due_time != " + Utils.NO_DUE_TIME
				+ " and " + "tb_items" + ".is_deleted=0 ";
		List<ContentValues> values = new ArrayList<ContentValues>();
		values = dbOperate.getValuesList(sql);
		if (values.size() > 0) {
			isOverTime = true;
		}
		return isOverTime;
	}

	/**
	 * 游标转Label对象
	 *
	 * @param value
	 * @param flag
	 * @return
	 */
	public Label contentValueToLabel(ContentValues value, boolean flag) {
		Label label = new Label();
		label.setSyncId(value.getAsString("sync_id"));
		label.setLastAction(value.getAsInteger("last_action"));
		// is_finish_sync is set to 0 whatever the row holds.
		label.setIsFinishSync(0);
		label.setIsDeleted(value.getAsInteger("is_deleted"));
		label.setLabelName(value.getAsString("label_name"));
		label.setLabelType(value.getAsInteger("label_type"));
		label.setLabelIcon(value.getAsString("label_icon"));
		label.setLabelColor(value.getAsString("label_color"));
		// A missing or unreadable label_order becomes 0.
		if (value.containsKey("label_order")) {
			double temp = 0;
			try {
				temp = value.getAsDouble("label_order");
			} catch (Exception e) {
				e.printStackTrace();
			}
			label.setLabelOrder(temp);
		} else {
			label.setLabelOrder(0);
		}
		label.setUpdatedTime(value.getAsLong("updated_time"));
		label.setCreatedTime(value.getAsLong("created_time"));
		label.setUserId(value.getAsString("user_id"));
		// itemCount is copied only when the query selected it.
		if (value.containsKey("itemCount")) {
			label.setAllTaskCountNoDone(value.getAsInteger("itemCount"));
		}
		label.setHasOverTimeTask(flag);
		// Mode 1 means editable and mode 2 read-only; any other value leaves the edit status as a
		// new Label has it.
		if (value.containsKey("mode")) {
			int mode = value.getAsInteger("mode");
			if (mode == 1) {
				label.setEditStatus(true);
			} else if (mode == 2) {
				label.setEditStatus(false);
			}
		}
		return label;
	}

	public String pagingString(Label beginLabel, LABEL_ORDER_TYPE orderType, LABEL_ORDER_TYPE lastOrder, ORDER
			order_type) {
		// Keyset condition for labels: '>' past the cursor in ascending order and '<' in
		// descending order. Example: alphabetical ascending from a label named Home gives ' and
		// tb_label.label_name > 'Home''. A null cursor gives an empty string.
		String pagingString = "";
		if (beginLabel == null) {
			pagingString = "";
		} else {
			String condition;
			if (order_type == ORDER.ORDER_ASC) {
				condition = "> ";
			} else {
				condition = "< ";
			}
			switch (orderType) {
				case EN_LABEL_ORDER_MANUAL:
					pagingString = " and tb_label.label_order " + condition + beginLabel.getLabelOrder();
					break;
				case EN_LABEL_ORDER_ALPA:
					pagingString = " and tb_label.label_name " + condition + "'" + escapeLiteral(beginLabel.getLabelName()) + "'";
					break;
				case EN_LABEL_ORDER_CREATE:
					pagingString = " and tb_label.created_time " + condition + beginLabel.getCreatedTime();
					break;
				case EN_LABEL_ORDER_UPDATE:
					pagingString = " and tb_label.updated_time " + condition + beginLabel.getUpdatedTime();
					break;
				default:
					break;
			}
		}
		return pagingString;
	}

	public String itemPadingString(Item item, ITEM_ORDER_TYPE curOrderType, ORDER curOrder,
								   ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder) {
		// Item version of the keyset condition; an unlisted order type gives an empty string.
		String pagingString = "";
		String condition;
		if (curOrder == ORDER.ORDER_ASC) {
			condition = "> ";
		} else {
			condition = "< ";
		}
		switch (curOrderType) {
			case EN_ITEM_ORDER_MANUAL:
				// Manual order compares tb_mapping.mapping_order with the cursor item's
				// item_order, so the query must join tb_mapping.
				pagingString = " and tb_mapping.mapping_order " + condition + item.getItemOrder();
				break;
			case EN_ITEM_ORDER_ALPA:
				pagingString = " and tb_items.item_name " + condition + "'" + escapeLiteral(item.getItemName()) + "'";
				break;
			case EN_ITEM_ORDER_DUE_DATE:
				pagingString = " and tb_items.due_time " + condition + item.getDueTime();
				break;
			case EN_ITEM_ORDER_PRIORITY:
				pagingString = " and tb_items.item_priority " + condition + item.getItemPriority();
				break;
			case EN_ITEM_ORDER_CREATE:
				pagingString = " and tb_items.created_time " + condition + item.getCreatedTime();
				break;
			case EN_ITEM_ORDER_UPDATE:
				pagingString = " and tb_items.updated_time " + condition + item.getUpdatedTime();
				break;
			case EN_ITEM_ORDER_COMPLETE:
				pagingString = " and tb_items.completed_time " + condition + item.getCompletedTime();
				break;
			default:
				break;
		}
		return pagingString;
	}

	/**
	 * 锁任务
	 *
	 * @param userId
	 * @param nNums
	 * @return
	 */
	@Override
	public boolean lockMyItem(String userId, long nNums) {
		boolean flag_clear, flag_lock;
		// First clears all of the user's locks, then locks live, unarchived items created after
		// the nNums-th oldest; both statements share one transaction. Example: nNums 3 with items
		// created at 10, 20, 30 and 40 locks only the item created at 40. With nNums items or
		// fewer, nothing is locked.
		dbOperate.beginTransaction();
		try {
			String sql_clear = "update tb_items set lock = 0 where user_id = '" + escapeLiteral(userId) + "' and lock = 1";
			flag_clear = dbOperate.execSQL(sql_clear);
			String sql_lock = "update tb_items set lock = 1 where user_id = '" + escapeLiteral(userId) + "' "
					+ "and is_deleted = 0 and is_archive = 0 and created_time > (select Max(created_time) from "
					+ "(select * from tb_items where is_deleted = 0 and is_archive = 0 and user_id = '" + escapeLiteral(userId) + "' "
					+ "order by created_time " + "asc limit " + nNums + "))";
			flag_lock = dbOperate.execSQL(sql_lock);
			if (flag_clear && flag_lock) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		return flag_clear && flag_lock;
	}

	/**
	 * @return 0:没同步 2：同步
	 */
	public int getIsSyncFlag(String syncID) {
		// Returns 0 when no sync is running. During a sync it records the id in a SyncId row with
		// the current time and the update action, then returns 2, which callers write into
		// is_finish_sync.
		int result = 0;
		Sync sync = Sync.getInstance(context);
		if (sync.isSyncing()) {
			result = 2;
		} else {
			result = 0;
			return result;
		}
		SyncId obj = new SyncId();
		obj.setSyncId(syncID);
		OPERATE_ACTION_TYPE operType = OPERATE_ACTION_INSERT_UPDATE;
		Date date = new Date();
		long time = date.getTime();
		//更新update时间戳
		obj.setUpdatedTime(time);

		obj.setLastAction(operType.GetValues());
		obj.setLastAction(Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE.GetValues());

		// A failed write raises an assertion error through junit's Assert, which propagates to the
		// caller.
		if (dbOperate.insertOrUpdate(obj) < 0) {
			Assert.assertTrue("Save obj failed:", false);
		}
		return result;
	}

	/**
	 * groupID+"#"+labelID
	 *
	 * @param groupId
	 * @param labelId
	 * @return
	 */
	public String getGroupMappingSyncId(String groupId, String labelId) {
		// Example: group G and label L give 'G#L'.
		return groupId + "#" + labelId;
	}

	/**
	 * 获取标签与分组之间映射关系
	 *
	 * @param groupId
	 * @param labelId
	 * @return
	 */
	public GroupMapping getGroupMapping(String groupId, String labelId) {
		GroupMapping mapping;
		String sql = "select * from tb_group_label_mapping where label_id = '" + escapeLiteral(labelId) + "' " +
				"and group_id = '" + escapeLiteral(groupId) + "'";
		mapping = dbOperate.getOne(sql, GroupMapping.class);
		return mapping;
	}

	/**
	 * labelID+"#"+itemID
	 *
	 * @param labelId
	 * @param itemId
	 * @return
	 */
	public String getMappingSyncId(String labelId, String itemId) {
		return labelId + "#" + itemId;
	}

	/**
	 * shareUser的syncID为分享用户的ID，用“#”隔开
	 *
	 * @param userId
	 * @param toUserId
	 * @return
	 */
	public String getShareUser(String userId, String toUserId) {
		// Example: 'u1#u2', the same shape that newShareLabel and isSharedToUser build inline.
		return userId + "#" + toUserId;
	}

	/**
	 * userId#toUserId#toUserType#labelSyncId
	 *
	 * @param userId
	 * @param toUserId
	 * @param toUserType
	 * @param labelSyncId
	 * @return
	 */
	public String getShareLabelSyncId(String userId, String toUserId, int toUserType, String labelSyncId) {
		// Example: owner u1, recipient u2, type 0 and label L give 'u1#u2#0#L'.
		return userId + "#" + toUserId + "#" + toUserType + "#" + labelSyncId;
	}

	/**
	 * 字段组合
	 *
	 * @param userId
	 * @param settingkey
	 * @return
	 */
	public String getUserHabitsSyncId(String userId, String settingkey) {
		// Example: user u1 with key set#archive gives the id that getUserHabits looks up for an
		// empty user id.
		return userId + "#" + settingkey;
	}

	@Override
	public int getMemoryNum(String mUserId) {
		// Counts the given user's live, unarchived items of any item_type other than 0.
		String sql = " SELECT sync_id FROM tb_items WHERE  is_deleted = 0 and is_archive = 0"
				+ " and user_id = '" + escapeLiteral(mUserId) + "' and item_type <> 0";

		List<ContentValues> contentValuesList = dbOperate.getValuesList(sql);

		return contentValuesList == null ? 0 : contentValuesList.size();
	}

	/**
	 * 互相黑名单操作
	 *
	 * @param shareUser
	 * @param uType
	 * @return
	 */
	@Override
	public boolean blockOrAllow(ShareUser shareUser, USER_TYPE uType) {
		boolean b = false;

		// Writes only when the status changes: asking for the status the contact already has
		// returns false without a write. The status is set on the passed object before the write.
		if (shareUser.getStatus() != uType.GetValues()) {
			shareUser.setStatus(uType.GetValues());
			if (operateObject(shareUser, OPERATE_ACTION_UPDATE) >= 0) {
				b = true;
			}
		}
		return b;
	}


	/**
	 * 删除当前用户所有未归档的已完成任务及其标签关联
	 *
	 * @return
	 */
	@Override
	public boolean delCompletedItems() {
		ArrayList<Item> mCompletedItems = new ArrayList<Item>();
		// No completed items counts as success. Otherwise each item and then its mappings are
		// soft-deleted in one transaction, stopping at the first failure.
		String sql = "select * from tb_items where is_deleted = 0 "
				+ "and is_archive = 0 and is_checked = 1"
				+ " and user_id = '" + getCurrentUserId() + "'";
		mCompletedItems = dbOperate.getList(sql, Item.class);
		boolean flag = false;
		if (ObjectUtil.ListEmpty(mCompletedItems)) {
			flag = true;
		} else {
			dbOperate.beginTransaction();
			try {
				for (Item item : mCompletedItems) {
					flag = operateObject(item, OPERATE_ACTION_DELETE) > -1 ? true : false;
					if (!flag)
						break;
					flag = afterDelItem(item);
					if (!flag)
						break;
				}
				if (flag) {
					dbOperate.setTransactionSuccessful();
				}
			} finally {
				dbOperate.endTransaction();
			}
		}

		return flag;
	}

	/**
	 * 将已完成的任务归档，并将原任务删除
	 *
	 * @return
	 */
	@Override
	public boolean archiveCompletedItems() {
		ArrayList<Item> mCompletedItems = new ArrayList<Item>();
		String sql = "select * from tb_items where is_deleted = 0 "
				+ "and is_archive = 0 and is_checked = 1"
				+ " and user_id = '" + getCurrentUserId() + "'";
		mCompletedItems = dbOperate.getList(sql, Item.class);
		boolean flag = false;
		if (ObjectUtil.ListEmpty(mCompletedItems)) {
			flag = true;
		} else {
			dbOperate.beginTransaction();
			try {
				for (Item item : mCompletedItems) {
					// 本身任务库 任务状态更新
					item.setIsDeleted(1);
					// 归档库 任务建立
					Item archiveItem = item.copyItem();
					// The copy is reset to live, given the '-x' id and the archive flag, and is
					// inserted after the original has been soft-deleted.
					archiveItem.setIsDeleted(0);
					archiveItem.setSyncId(archiveItem.getSyncId() + "-x");
					archiveItem.setIsArchive(1);//是否归档
					archiveItem.setUserId(getCurrentUserId());
					flag = operateObject(item, OPERATE_ACTION_DELETE) > -1 ? true : false;
					if (flag) {
						flag = operateObject(archiveItem, OPERATE_ACTION_INSERT) > -1 ? true : false;
					}
					if (!flag)
						break;
				}
				if (flag) {
					dbOperate.setTransactionSuccessful();
				}
			} finally {
				dbOperate.endTransaction();
			}
			// Mapping cleanup runs after the transaction has ended, and only on success. It
			// matches mappings whose item is checked and deleted for the current user, which
			// includes items deleted earlier.
			if (flag) {
				//更新已删除的任务mapping
				ContentValues values2 = new ContentValues();
				values2.put("is_deleted", 1);
				values2.put("updated_time", System.currentTimeMillis());
				values2.put("last_action", 2);
				values2.put("is_finish_sync", 0);
				String whereClause = " exists (SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id "
						+ "and tb_items.is_checked = 1 and tb_items.is_deleted = 1 and "
						+ "tb_items.user_id = '" + getCurrentUserId() + "')";
				dbOperate.updateObjectByWhereClause("tb_mapping", values2, whereClause, null);
			}
		}

		return flag;
	}

	/**
	 * 删除任务之后，要删除对应的标签关联关系
	 *
	 * @param item
	 * @return
	 */
	@Override
	public boolean afterDelItem(Item item) {
		// Soft-deletes every mapping of the item, including ones already deleted; an item with no
		// mappings counts as success.
		String sql = "select * from tb_mapping where item_id = '" + escapeLiteral(item.getSyncId()) + "'";
		ArrayList<Mapping> mappings = dbOperate.getList(sql, Mapping.class);
		boolean flag = false;
		if (!ObjectUtil.ListEmpty(mappings)) {
			for (Mapping mapping : mappings) {
				flag = operateObject(mapping, OPERATE_ACTION_DELETE) > -1 ? true : false;
				if (!flag)
					break;
			}
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	public boolean afterDelLabel(Label label) {
		// Mappings are handled first, and a failure there returns before the share rows are
		// touched. Then every share row of the label is soft-deleted.
		String sqlMapping = "select * from tb_mapping where label_id = '" + escapeLiteral(label.getSyncId()) + "'";
		ArrayList<Mapping> mappings = dbOperate.getList(sqlMapping, Mapping.class);
		boolean flag = false;
		if (!ObjectUtil.ListEmpty(mappings)) {
			for (Mapping mapping : mappings) {
				flag = operateObject(mapping, OPERATE_ACTION_DELETE) > -1 ? true : false;
				if (!flag)
					break;
			}
			if (!flag)
				return flag;
		} else {
			flag = true;
		}

		String sqlShareLabel = "select * from share_label where label_id = '" + escapeLiteral(label.getSyncId()) + "'";
		ArrayList<ShareLabel> shareLabels = dbOperate.getList(sqlShareLabel, ShareLabel
				.class);
		if (!ObjectUtil.ListEmpty(shareLabels)) {
			for (ShareLabel shareLabel : shareLabels) {
				flag = operateObject(shareLabel, OPERATE_ACTION_DELETE) > -1 ? true : false;
				if (!flag)
					break;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取所有标签分组（收件箱）
	 *
	 * @param beginLabelGroup 起始分组
	 * @param orderType       排序方式
	 * @return
	 */
	@Override
	public ArrayList<LabelGroup> getGroups(LabelGroup beginLabelGroup, ORDER orderType, Constants.GROUP_TYPE
			groupType, int nGetNums) {
		ArrayList<LabelGroup> labelGroups = new ArrayList<LabelGroup>();
		// The group type picks normal (1) or favorite (0) groups, and other types apply no type
		// filter. A non-null beginLabelGroup resumes after its name; results are ordered by name
		// and limited to nGetNums.
		String sql = "SELECT * FROM tb_label_group WHERE is_deleted = 0 ";
		switch (groupType) {
			case EN_NORMAL_GROUP:
				sql += " and group_type = 1 ";
				break;
			case EN_MY_FAVORITE:
				sql += " and group_type = 0 ";
				break;
			default:
				break;
		}
		if (beginLabelGroup != null) {
			sql += " and name > '" + escapeLiteral(beginLabelGroup.getGroupName()) + "'";
		}
		sql += " ORDER BY name LIMIT " + nGetNums;
		labelGroups = dbOperate.getList(sql, LabelGroup.class);
		return labelGroups;
	}

	@Override
	public ArrayList<LabelGroup> getGroupsByOrder() {
		ArrayList<LabelGroup> labelGroups = new ArrayList<>();
		// Lists normal groups other than the user's favorite group, with lock '1' for those
		// created after the group lock threshold, sorted by name ignoring case.
		long nMaxLockCreateTime = Preferences.getInstacne().getGroupMaxLockCreateTime();
		String syncId = Preferences.getInstacne().getUsername() + "-favorite-group";
		String sql = "SELECT tb_label_group.sync_id, tb_label_group.last_action, tb_label_group.is_finish_sync, " +
				"tb_label_group.is_deleted,  tb_label_group.name, tb_label_group.group_type, tb_label_group" +
				".group_order, tb_label_group.updated_time,   tb_label_group.created_time, tb_label_group" +
				".user_id, (case when tb_label_group.created_time > " + nMaxLockCreateTime +
				" then '1' else '0' end) as lock" +
				" FROM tb_label_group WHERE is_deleted = 0 " +
				"and group_type = 1 and sync_id != '" + syncId + "'";
		sql += " ORDER BY tb_label_group.name COLLATE NOCASE asc";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		if (!ObjectUtil.ListEmpty(list)) {
			LabelGroup group;
			for (ContentValues values : list) {
				group = new LabelGroup();
				group.setValues(values);
				labelGroups.add(group);
			}
		}
		return labelGroups;
	}

	@Override
	public LabelGroup getGroupById(String groupId) {
		// Returns an empty LabelGroup, not null, when no live normal group has this id.
		LabelGroup group = new LabelGroup();
		long nMaxLockCreateTime = Preferences.getInstacne().getGroupMaxLockCreateTime();
		String sql = "SELECT tb_label_group.sync_id, tb_label_group.last_action, tb_label_group.is_finish_sync, " +
				"tb_label_group.is_deleted,  tb_label_group.name, tb_label_group.group_type, tb_label_group" +
				".group_order, tb_label_group.updated_time,   tb_label_group.created_time, tb_label_group" +
				".user_id, (case when tb_label_group.created_time > " + nMaxLockCreateTime +
				" then '1' else '0' end) as lock" +
				" FROM tb_label_group WHERE is_deleted = 0 " +
				"and group_type = 1 and sync_id = '" + escapeLiteral(groupId) + "'";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		if (!ObjectUtil.ListEmpty(list)) {
			group.setValues(list.get(0));
		}
		return group;
	}

	public ArrayList<Label> getLabelByFavorite(LabelGroup labelGroup) {
		ArrayList<Label> labels = new ArrayList<Label>();
		List<ContentValues> valuesList = new ArrayList<>();
		// The first half of the union lists labels in the favorite group that have share rows from
		// share_type 0 contacts whose status is neither 3 nor 2, with their highest share mode.
		// The second half lists the current user's own labels in the group, with mode set to the
		// text '2'. The group's mapping_order is returned as label_order and sorts the combined
		// result in descending order.
		String groupId = escapeLiteral(LabelGroup.getFavoriteGroupSyncId());
		String sql = "select tb_label.sync_id as sync_id,tb_label.last_action as last_action," +
				"tb_label.is_finish_sync as is_finish_sync, " + "tb_label.is_deleted as is_deleted," +
				"tb_label.label_name as label_name,"
				+ "tb_label.label_type as label_type,tb_label.label_icon as label_icon," +
				"tb_label.label_color as label_color, " + "tb_group_label_mapping.mapping_order as label_order,"
				+ "tb_label.updated_time as updated_time,tb_label.created_time as created_time,"
				+ "tb_label.user_id as user_id, count(tb_mapping.item_id) as itemCount, MAX(share_label.mode) as mode "
				+ "from tb_group_label_mapping,  share_label, tb_label left join tb_mapping on "
				+ "tb_label.sync_id=tb_mapping.label_id and tb_mapping.is_deleted = 0 "
				+ "and tb_mapping.item_id in(select sync_id from tb_items where is_checked = 0"
				+ " and is_deleted = 0"
				+ " and is_archive = 0"
				+ ")" + "where  tb_group_label_mapping.group_id ='" + groupId + "' and "
				+ "tb_group_label_mapping.is_deleted = 0 "
				+ "and tb_group_label_mapping.label_id = tb_label.sync_id and tb_group_label_mapping.label_id = "
				+ "share_label.label_id and share_label.user_id in (select share_user_id from share_user where "
				+ "share_type = 0 and is_deleted = 0 and status <> 3 and status <> 2) "
				+ "and tb_label.is_deleted = 0 group by tb_label.sync_id union all "
				+ "select tb_label.sync_id as sync_id,tb_label.last_action as last_action,"
				+ "tb_label.is_finish_sync as is_finish_sync," + "tb_label.is_deleted as is_deleted,"
				+ "tb_label.label_name as label_name,"
				+ "tb_label.label_type as label_type,tb_label.label_icon as label_icon,"
				+ "tb_label.label_color as label_color, "
				+ "tb_group_label_mapping.mapping_order as label_order,"
				+ "tb_label.updated_time as updated_time," + "tb_label.created_time as created_time,"
				+ "tb_label.user_id as user_id, count(tb_mapping.item_id) as itemCount, '2' as mode "
				+ "from tb_group_label_mapping, tb_label left join tb_mapping on tb_label.sync_id="
				+ "tb_mapping.label_id and tb_mapping.is_deleted = 0"
				+ " and tb_mapping.item_id in(select sync_id from tb_items where is_checked = 0"
				+ " and is_deleted = 0"
				+ " and is_archive = 0)where  " +
				"tb_group_label_mapping.group_id ='" + groupId + "' and "
				+ "tb_group_label_mapping.is_deleted = 0"
				+ " and tb_group_label_mapping.label_id = tb_label.sync_id and tb_label.user_id = '"
				+ getCurrentUserId() + "' and tb_label.is_deleted = 0 group by "
				+ "tb_label.sync_id order by tb_group_label_mapping.mapping_order DESC";
		valuesList = dbOperate.getValuesList(sql);

		if (valuesList != null) {
			for (ContentValues value : valuesList) {
				String sync_id = (String) value.get("sync_id");
				boolean overTimeFlag = false;
				// Each label runs an overdue query and, later, a share-user lookup.
				overTimeFlag = getOverTime(sync_id);
				labels.add(contentValueToLabel(value, overTimeFlag));
			}
		}
		if (labels != null) {
			for (Label label : labels) {
				getShareUsersByLabel(label);
			}
		}
		return labels;
	}

	@Override
	public ArrayList<Label> getLabelsByGroup(int beginSearch, Constants.LABEL_ORDER_TYPE curLabelOrderType,
											 Constants.LABEL_ORDER_TYPE
													 lastLabelOrderType,
											 Constants.ORDER curOrder, Constants.ORDER lastOrder, int nGetNums,
											 LabelGroup labelGroup, boolean isFavoriteGroup) {
		ArrayList<Label> labels = new ArrayList<Label>();
		List<ContentValues> valuesList = new ArrayList<>();
		// Same union as getLabelByFavorite for any group id. Favorite groups sort by descending
		// mapping order, other groups by name ignoring case.
		String groupId = escapeLiteral(labelGroup.getSyncId());
		String sql = "select tb_label.sync_id as sync_id,tb_label.last_action as last_action," +
				"tb_label.is_finish_sync as is_finish_sync, " + "tb_label.is_deleted as is_deleted," +
				"tb_label.label_name as label_name,"
				+ "tb_label.label_type as label_type,tb_label.label_icon as label_icon," +
				"tb_label.label_color as " +
				"label_color, tb_group_label_mapping.mapping_order as label_order,"
				+ "tb_label.updated_time as updated_time,tb_label.created_time as created_time,tb_label.user_id as user_id, "
				+ "count(tb_mapping.item_id) as itemCount, MAX(share_label.mode) as mode "
				+ "from tb_group_label_mapping,  share_label, tb_label left join tb_mapping on tb_label.sync_id="
				+ "tb_mapping.label_id and tb_mapping.is_deleted = 0 "
				+ "and tb_mapping.item_id in(select sync_id from tb_items where is_checked = 0"
				+ " and is_deleted = 0"
				+ " and is_archive = 0)" + "where  tb_group_label_mapping.group_id "
				+ "='" + groupId + "' and "
				+ "tb_group_label_mapping.is_deleted = 0 "
				+ "and tb_group_label_mapping" +
				".label_id = tb_label.sync_id and tb_group_label_mapping.label_id = share_label.label_id and "
				+ "share_label.user_id in (select share_user_id from share_user where share_type = 0 and is_deleted "
				+ "= 0 and status <> 3 and status <> 2) and tb_label.is_deleted = 0 group by tb_label" +
				".sync_id "
				+ "union all "
				+ "select tb_label.sync_id as sync_id,tb_label.last_action as last_action,"
				+ "tb_label.is_finish_sync as is_finish_sync," + "tb_label.is_deleted as is_deleted,"
				+ "tb_label.label_name as label_name,"
				+ "tb_label.label_type as label_type,tb_label.label_icon as label_icon,"
				+ "tb_label.label_color as label_color, "
				+ "tb_group_label_mapping.mapping_order as label_order,"
				+ "tb_label.updated_time as updated_time," + "tb_label.created_time as created_time,"
				+ "tb_label.user_id as user_id, count(tb_mapping.item_id) as itemCount, '2' as mode "
				+ "from tb_group_label_mapping, tb_label left join tb_mapping on tb_label.sync_id="
				+ "tb_mapping.label_id and tb_mapping.is_deleted = 0"
				+ " and tb_mapping.item_id "
				+ "in(select sync_id from tb_items where is_checked = 0"
				+ " and is_deleted = 0"
				+ " and is_archive = 0)where  " +
				"tb_group_label_mapping.group_id ='" + groupId + "' and "
				+ "tb_group_label_mapping.is_deleted = 0"
				+ " and tb_group_label_mapping" +
				".label_id " + "= tb_label.sync_id and tb_label.user_id = '" + getCurrentUserId() + "' "
				+ "and tb_label.is_deleted = 0 group by tb_label.sync_id ";
		String orderStr;
		if (isFavoriteGroup) {
			orderStr = "order by label_order DESC";
		} else {
			orderStr = "order by tb_label.label_name COLLATE NOCASE asc";
		}
		sql += orderStr;
		valuesList = dbOperate.getValuesList(sql);

		if (valuesList != null) {
			for (ContentValues value : valuesList) {
				String sync_id = (String) value.get("sync_id");
				boolean overTimeFlag = false;
				overTimeFlag = getOverTime(sync_id);
				labels.add(contentValueToLabel(value, overTimeFlag));
			}
		}
		if (labels != null) {
			for (Label label : labels) {
				getShareUsersByLabel(label);
			}
		}

		return labels;
	}

	public int getItemId(String itemSysId) {
		// Returns the zero-based position of the item among all rows ordered by created_time, for
		// example 2 for the third row; with no match it returns the total row count. The cursor is
		// walked row by row.
		String sql = "select * from tb_items order by created_time";
		Cursor cursor = dbOperate.getCursor(sql);
		cursor.moveToFirst();
		int strid = 0;
		while (!cursor.isAfterLast()) {
			String id = cursor.getString(cursor.getColumnIndex("sync_id"));
			if (id.equals(itemSysId)) {
				break;
			}
			strid = strid + 1;
			cursor.moveToNext();
		}
		cursor.close();
		return strid;
	}

	public void deleteData(String tableName, String byKey) {
		// Deletes rows whose byKey column is null. The table and column names go into the SQL as
		// given, so they must be plain identifiers. The transaction is marked successful only if
		// the statement succeeds.
		String sql = "delete from " + tableName + " where " + byKey + " is null";
		dbOperate.beginTransaction();
		try {
			if (dbOperate.execSQL(sql)) {
				dbOperate.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbOperate.endTransaction();
		}
	}

}
