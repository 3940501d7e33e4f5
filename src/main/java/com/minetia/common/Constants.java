package com.minetia.common;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared enums and process-wide flags. Each enum carries an int value with GetValues(), Compare(int)
 * and GetObject(int), the same pattern as CalendarUtils.MONTH_TYPE.
 */
public class Constants {
	/**
	 * The value is what last_action stores: 0 insert, 1 update, 2 delete.
	 */
	public enum OPERATE_ACTION_TYPE {
		OPERATE_ACTION_INSERT(0), OPERATE_ACTION_UPDATE(1), OPERATE_ACTION_DELETE(2), OPERATE_ACTION_REAL_DELETE(3), OPERATE_ACTION_INSERT_UPDATE(4);

		int nValues;

		OPERATE_ACTION_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static OPERATE_ACTION_TYPE GetObject(int nNum) {
			OPERATE_ACTION_TYPE[] arrEnum = OPERATE_ACTION_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return OPERATE_ACTION_INSERT;
		}
	}

	public enum ITEM_ORDER_TYPE {
		EN_ITEM_ORDER_MANUAL(0), EN_ITEM_ORDER_ALPA(1), EN_ITEM_ORDER_DUE_DATE(2), EN_ITEM_ORDER_PRIORITY(3), EN_ITEM_ORDER_CREATE(4), EN_ITEM_ORDER_UPDATE(5), EN_ITEM_ORDER_COMPLETE(6);

		int nValues;

		ITEM_ORDER_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static ITEM_ORDER_TYPE GetObject(int nNum) {
			ITEM_ORDER_TYPE[] arrEnum = ITEM_ORDER_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_ITEM_ORDER_MANUAL;
		}
	}

	public enum LABEL_ORDER_TYPE {
		EN_LABEL_ORDER_MANUAL(0), EN_LABEL_ORDER_ALPA(1), EN_LABEL_ORDER_CREATE(2), EN_LABEL_ORDER_UPDATE(3);

		int nValues;

		LABEL_ORDER_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static LABEL_ORDER_TYPE GetObject(int nNum) {
			LABEL_ORDER_TYPE[] arrEnum = LABEL_ORDER_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_LABEL_ORDER_MANUAL;
		}
	}

	public enum USER_ORDER_TYPE {
		EN_USER_ORDER_ALPA(0), EN_USER_ORDER_DEFAULT(1);

		int nValues;

		USER_ORDER_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static USER_ORDER_TYPE GetObject(int nNum) {
			USER_ORDER_TYPE[] arrEnum = USER_ORDER_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_USER_ORDER_ALPA;
		}
	}

	public enum ITEM_CATEGORY {
		EN_ITEM_ALL_CATE(0), EN_ITEM_MY_TODAY_CATE(1), EN_ITEM_OTHERS_TODAY_CATE(2), EN_ITEM_UN_LABEL_CATE(3), EN_ITEM_OVER_DUEDATE_CATE(4), EN_ITEM_OTHERS_OVER_DUEDATE_CATE(5), EN_ITEM_ARCHIVE_CATE(6), EN_ITEM_KEYWORD_SEARCH_CATE(7);

		int nValues;

		ITEM_CATEGORY(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static ITEM_CATEGORY GetObject(int nNum) {
			ITEM_CATEGORY[] arrEnum = ITEM_CATEGORY.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_ITEM_ALL_CATE;
		}
	}

	public enum ORDER {
		ORDER_ASC(0), ORDER_DESC(1);

		int nValues;

		ORDER(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static ORDER GetObject(int nNum) {
			ORDER[] arrEnum = ORDER.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return ORDER_ASC;
		}
	}

	/**
	 * The value is what share_user.share_type stores: 0 incoming, 1 outgoing.
	 */
	public enum SHARE_TYPE {
		EN_INCOMING(0), EN_OUTGOING(1), EN_ALL(2);

		int nValues;

		SHARE_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static SHARE_TYPE GetObject(int nNum) {
			SHARE_TYPE[] arrEnum = SHARE_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_INCOMING;
		}
	}

	/**
	 * The value is what share_user.status stores: 0 allowed, 1 hidden, 2 new, 3 blocked.
	 */
	public enum USER_TYPE {
		EN_USER_WHITE(0), EN_USER_HIDE(1), EN_USER_CREATE(2), EN_USER_BLOCK(3), EN_USER_ALL(4), EN_USER_BLOCK_AND_ALLOW(5);

		int nValues;

		USER_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static USER_TYPE GetObject(int nNum) {
			USER_TYPE[] arrEnum = USER_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_USER_WHITE;
		}
	}

	/**
	 * The value is what tb_label_group.group_type stores: 0 favorite, 1 normal.
	 */
	public enum GROUP_TYPE {
		EN_MY_FAVORITE(0), EN_NORMAL_GROUP(1);

		int nValues;

		GROUP_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static GROUP_TYPE GetObject(int nNum) {
			GROUP_TYPE[] arrEnum = GROUP_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_MY_FAVORITE;
		}
	}

	public enum DELETE_FLAG_TYPE {
		EN_DEL_LABEL(0), EN_DEL_TASK(1), EN_ARCHIVE_TASK(2), EN_DEL_COMPLETED_ALLTASK(3), EN_ARCHIVE_COMPLETED_ALLTASK(4);

		int nValues;

		DELETE_FLAG_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static DELETE_FLAG_TYPE GetObject(int nNum) {
			DELETE_FLAG_TYPE[] arrEnum = DELETE_FLAG_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_DEL_LABEL;
		}
	}

	public enum DATA_CENTER_TYPE {
		EN_DATA_CENTER_DB_TYPE(0), EN_DATA_CENTER_MEMORY_TYPE(1);

		int nValues;

		DATA_CENTER_TYPE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static DATA_CENTER_TYPE GetObject(int nNum) {
			DATA_CENTER_TYPE[] arrEnum = DATA_CENTER_TYPE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_DATA_CENTER_DB_TYPE;
		}
	}

	public enum PAD_FRAGMENT_UI_POSITION {
		PAD_FRAGMENT_UI_LEFT_POSITION(0), PAD_FRAGMENT_UI_CETER_POSITION(1), PAD_FRAGMENT_UI_RIGHT_POSITION(2), PAD_FRAGMENT_UI_POPUP_POSITION(3);

		int nValues;

		PAD_FRAGMENT_UI_POSITION(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static PAD_FRAGMENT_UI_POSITION GetObject(int nNum) {
			PAD_FRAGMENT_UI_POSITION[] arrEnum = PAD_FRAGMENT_UI_POSITION.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return PAD_FRAGMENT_UI_LEFT_POSITION;
		}
	}

	public enum PHONE_FRAGMENT_UI_POSITION {
		PHONE_FRAGMENT_UI_ALONE_POSITION(0), PHONE_FRAGMENT_UI_RIGHT_POSITION(1), PHONE_FRAGMENT_UI_POPUP_POSITION(2);

		int nValues;

		PHONE_FRAGMENT_UI_POSITION(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static PHONE_FRAGMENT_UI_POSITION GetObject(int nNum) {
			PHONE_FRAGMENT_UI_POSITION[] arrEnum = PHONE_FRAGMENT_UI_POSITION.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return PHONE_FRAGMENT_UI_ALONE_POSITION;
		}
	}

	public enum TEXT_SIZE {
		EN_SMALL_SIZE(0), EN_NORMAL_SIZE(1), EN_LARGE_SIZE(2);

		int nValues;

		TEXT_SIZE(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static TEXT_SIZE GetObject(int nNum) {
			TEXT_SIZE[] arrEnum = TEXT_SIZE.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return EN_SMALL_SIZE;
		}
	}

	public enum CONFIG_LOCK_PASSCODE_STATUS {
		LOCK_PASSCODE_CHECK(0), LOCK_PASSCODE_DEL(1), LOCK_PASSCODE_RESET_PS(2);

		int nValues;

		CONFIG_LOCK_PASSCODE_STATUS(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static CONFIG_LOCK_PASSCODE_STATUS GetObject(int nNum) {
			CONFIG_LOCK_PASSCODE_STATUS[] arrEnum = CONFIG_LOCK_PASSCODE_STATUS.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return LOCK_PASSCODE_CHECK;
		}
	}

	public enum enHelpType {
		Getting_started(0), Syncing(1), More_tools(2), About(3), CopyRight(4), Support(5);

		int nValues;

		enHelpType(int nValues) {
			this.nValues = nValues;
		}

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return (nValues == nNum);
		}

		/**
		 * Numbers not listed fall back to the first value instead of returning null.
		 */
		public static enHelpType GetObject(int nNum) {
			enHelpType[] arrEnum = enHelpType.values();
			for (int i = 0; i < arrEnum.length; i++) {
				if (arrEnum[i].Compare(nNum)) {
					return arrEnum[i];
				}
			}
			return Getting_started;
		}
	}

	/**
	 * Only used as a type argument (KeyWordResultFragment's result list).
	 */
	public enum LABEL_TYPE {
	}

	// preference key of the current label group
	public static String LABEL_GROUP_ID = "label_group_id";
	// server answer when the request was intercepted
	public static String ACCESSINTERCEPT = "access-intercepted";

	public static boolean ISAUTOSYNC = false;
	public static boolean DEBUG_MODE = false;
	public static boolean ISMAINACTIVITY = false;
	public static boolean ISMAINPADACTIVITY = false;
	public static boolean ISSHOWALERT = false;
	public static boolean NEEDACTIVATED = false;
	public static boolean SHARE_FROM_COMING = false;

	public static int MEMBER_STATUS = 0;

	public static long TIMESTAMP = 0l;
	public static long COSTTIME = 0l;
	public static long showTodayAlertMillis = 0;
	public static long loadedPortraitMillis = 0;
	// time of the sync being applied, stored as the last sync time when it succeeds
	public static long SAVE_LAST_SYNC_TIME = 0;

	// snooze alarms, cancelled on logout
	public static List<PendingIntent> piList = new ArrayList<PendingIntent>();
}
