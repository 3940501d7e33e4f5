/*
 * Serves as the app's single access point to task, label, group, share-user and search data. Most
 * public methods take the lazily created DataCenterByDB from getOpenDBObj and forward to it.
 * Before forwarding, many of them add the item sort order read from Preferences or a fixed
 * alphabetical label order. The current selections (user habit, label, item, share user, newly
 * added label, keyword, calendar and related flags) sit in memory fields and are saved to
 * preferences, mostly by sync id, so the getters can reload them from the database after the field
 * is cleared. The class also works out which users or labels to add, update and delete before
 * sharing or editing, and fills calendar day cells with their items.
 */
package com.minetia.datamanage;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.minetia.common.Constants;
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
import com.minetia.common.model.UserHabit;
import com.minetia.core.util.ActivityUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.tasklabels.model.CalendarDay;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Only getItemListByKeyWord is synchronized; every other field is read and written without
 * locking, so all callers share one unguarded state through getInstance.
 */
public class DataManager
{
    /**
     * Cached search keyword; an empty value makes getKeyWord read the saved one back from
     * preferences.
     */
    private  String keyWord;
    /**
     * Preference keys under which the current selections are saved; the lazy getters read the
     * saved sync id back from these keys whenever their field is null.
     */
    private  String CUR_USER_HABIT = "cur_user_habit";
    private  String CUR_LABEL = "cur_label";
    private  String NEW_ADD_LABEL = "new_add_label";
    private  String CUR_SHARE_USER = "cur_share_user";
    private  String CUR_ITEM = "cur_item";
    private  String KEY_WORD = "key_word";
    private  String IS_SHOW_BLOK_LIST = "is_show_blok_list";
    private  String CURRENT_CALENDAR_POSITION = "current_calendar_position";
    private  String MIS_SEARCH_BY_KEYS = "mis_search_by_keys";

    private  boolean mIsSearchByKeys = false;
    /**
     * Current label; getMoreItems reads this field directly for page states 106 and 107, without
     * the lazy reload done by getCurLabel.
     */
    private Label curLabel;
    private Item curItem;
    private UserHabit curUserHabit;
    private Label newAddLabel;
    private ShareUser curShareUser;
    /**
     * Kept only in memory, unlike curShareUser, which is also saved to preferences.
     */
    private ArrayList<ShareUser> curShareUserList;
    /**
     * Filter labels used by getMoreItems state 111; clearData sets this to null, not to an empty
     * list.
     */
    private ArrayList<Label> curLabelList = new ArrayList<Label>();
    /**
     * Singleton slot, filled on the first getInstance call.
     */
    private static DataManager gDataManager = null;
    /**
     * Static, so the value is shared no matter which instance reads or writes it.
     */
    private static boolean languageSetting = true;
    
    private boolean isShowBlockList = true;
    /**
     * -1 until setCurrentCalendarPosition stores a real position.
     */
    private int currentCalendarPosition = -1;
    /**
     * Created by getOpenDBObj; deleteAllCompletedItem, archiveAllCompletedItem and getCheckCount
     * use this field directly and rely on the constructor having filled it.
     */
    private DataCenterByDB dataCenterByDB;
    /**
     * Items whose reminder was snoozed, with at most one entry per sync id; created on first use.
     */
    private ArrayList<Item> snoozeItemList;

    /**
     * -1 means no sort type has been set; setSortType saves the value to preferences as well.
     */
    private int sortType = -1;



    private boolean reminderDialog = false;

    /**
     * Returned by isSyncFinish; starts true.
     */
    private boolean syncNow = true;
    private DatabaseOperate dbOperate ;

    /**
     * The "setCurrentCalendar" preference flag records whether this field was last set to a
     * non-null value; getCurrentCalendar compares the two.
     */
    private Calendar currentCalendar;

    /**
     * Saved to preferences under Constants.LABEL_GROUP_ID by setCurLabelGroup.
     */
    private LabelGroup curLabelGroup;

    /**
     * Dotted version string that getIntAppVersion parses.
     */
    private String appVersion;
    private String SORT_TYPE = "sort_type";

    public DataManager()
    {
        keyWord = "";
        currentCalendar = null;
        // Opens the store right away so the methods that read dataCenterByDB directly find it
        // non-null.
        getOpenDBObj();
        // A new instance starts with a null calendar, so the saved flag is reset to match;
        // otherwise getCurrentCalendar would see the flag set with no calendar and restart the
        // app.
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue("setCurrentCalendar", false);
    }

    /**
     * Resets only the in-memory state; preferences and the store are left alone, so getCurLabel,
     * getCurItem and the other lazy getters reload the saved selection from the database on their
     * next call.
     */
    public void clearData()
    {
        this.curUserHabit = null;
        this.curLabelGroup = null;
        this.curLabel = null;
        this.newAddLabel = null;
        this.curShareUser = null;
        this.curShareUserList = null;
        this.curItem = null;
        this.curLabelList = null;
        this.keyWord = "";
        this.currentCalendar = null;
        this.isShowBlockList = true;
        this.currentCalendarPosition = -1;
        this.mIsSearchByKeys = true;
        this.sortType = -1;
    }
    /**
     * Creates the instance on the first call without locking; every later call returns that same
     * object.
     */
    public static DataManager getInstance()
    {
        if (gDataManager == null)
        {
            gDataManager = new DataManager();
        }
        return gDataManager;
    }

    public boolean getTableName(String strDBName)
    {
        return getOpenDBObj().getTableName(strDBName);
    }

    private DataCenterByDB getOpenDBObj()
    {
        if (dataCenterByDB == null)
        {
            if (dbOperate == null)
            {
                dbOperate = DatabaseOperate.getInstance(TaskLabelsApp.getAppContext(), "todo.db");
            } 
            // The factory result is cast to DataCenterByDB because the methods used below belong
            // to that class.
            dataCenterByDB = (DataCenterByDB) DataCenterByDB.getInstance(Constants.DATA_CENTER_TYPE.EN_DATA_CENTER_MEMORY_TYPE, dbOperate,
                    TaskLabelsApp.getAppContext());
        }
        return dataCenterByDB;
    }

    /**
     * Asks the store for the maximum task lock creation time first, then the maximum group lock
     * creation time.
     */
    public void calculateLockCreateTimeForNormalMember()
    {
        getOpenDBObj().createMaxTaskLockCreatedTime();
        getOpenDBObj().createMaxGroupLockCreatedTime();
    }

    public void resetAlarm()
    {
        getOpenDBObj().reSetAlarm();
    }

    public boolean setUserHabits(UserHabit userHabit)
    {
        return getOpenDBObj().setUserHabits(userHabit);
    }

    /**
     * Returns the cached habit. When the field is null, it reads the saved sync id and looks it up
     * in the store. With no saved id it returns null and leaves the field empty. A null lookup is
     * not cached, so the next call tries again.
     */
    public UserHabit getCurUserHabit()
    {
        if (curUserHabit == null)
        {
            String curUserHabitId = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_USER_HABIT);
            // TextUtils.isEmpty already covers both null and "".
            if (TextUtils.isEmpty(curUserHabitId) || curUserHabitId.equals(""))
                return null;
            curUserHabit = getOpenDBObj().getUserHabits(curUserHabitId);
        }
        return curUserHabit;
    }

    /**
     * A null habit saves "" as the id, so a later getCurUserHabit after clearData returns null
     * rather than reloading an old habit.
     */
    public void setCurUserHabit(UserHabit CurUserHabit)
    {
        String strSyncId = "";
        if(CurUserHabit != null)
        {
            strSyncId = CurUserHabit.getSyncId();
        }
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_USER_HABIT, strSyncId);
        this.curUserHabit = CurUserHabit;
    }

    /**
     * Asks the store with an empty id, not with the saved current-habit id.
     */
    public UserHabit getUserHabits()
    {
        return getOpenDBObj().getUserHabits("");
    }

    public int getItemId(String strItemSync)
    {
        return getOpenDBObj().getItemId(strItemSync);
    }

    public void setSortType(int sortType)
    {
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue(SORT_TYPE, sortType);
        this.sortType = sortType;
    }

    public int getCurrentCalendarPosition()
    {
        if(TextUtils.isEmpty(String.valueOf(currentCalendarPosition)))
        {
            currentCalendarPosition =  PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceIntValue(CURRENT_CALENDAR_POSITION);
        }
        return currentCalendarPosition;
    }

    public void setCurrentCalendarPosition(int currentCalendarPosition)
    {
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue(CURRENT_CALENDAR_POSITION, currentCalendarPosition);
        this.currentCalendarPosition = currentCalendarPosition;
    }

    /**
     * Same lazy pattern as getCurUserHabit: cached field first, then the saved id, then
     * getLabelById; with no saved id it returns null.
     */
    public Label getNewAddLabel()
    {
        if(newAddLabel == null)
        {
            String id = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(NEW_ADD_LABEL);
            if (TextUtils.isEmpty(id) || id.equals(""))
                return null;
            newAddLabel = getOpenDBObj().getLabelById(id);
        }
        return newAddLabel;
    }

    /**
     * Saves the label's sync id, or "" for null, before caching the label.
     */
    public void setNewAddLabel(Label newAddLabel)
    {
        String strSyncId = "";
        if(newAddLabel != null)
        {
            strSyncId = newAddLabel.getSyncId();
        }
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(NEW_ADD_LABEL, strSyncId);
        this.newAddLabel = newAddLabel;
    }

    /**
     * Loads the saved share user through getShareUserById when the field is empty. getShareUser
     * further down returns the same field without this reload.
     */
    public ShareUser getCurShareUser()
    {
        if(curShareUser == null)
        {
            String id = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_SHARE_USER);
            if (TextUtils.isEmpty(id) || id.equals(""))
                return null;
            curShareUser = getOpenDBObj().getShareUserById(id);
        }
        return curShareUser;
    }

    /**
     * Saves the sync id, or "" for null, so the lazy getter can restore the user later.
     */
    public void setCurShareUser(ShareUser curShareUser)
    {
        String strSyncId = "";
        if(curShareUser != null)
        {
            strSyncId = curShareUser.getSyncId();
        }
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_SHARE_USER, strSyncId);
        this.curShareUser = curShareUser;
    }

    public ArrayList<ShareUser> getCurShareUserList()
    {
        return curShareUserList;
    }

    public void setCurShareUserList(ArrayList<ShareUser> curShareUserList)
    {
        this.curShareUserList = curShareUserList;
    }

    public boolean isShowBlockList()
    {
        if(TextUtils.isEmpty(String.valueOf(isShowBlockList)))
        {
            isShowBlockList = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceBooleanValue(IS_SHOW_BLOK_LIST);
        }
        return isShowBlockList;
    }

    public void setShowBlockList(boolean isShowBlockList)
    {
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue(IS_SHOW_BLOK_LIST, isShowBlockList);
        this.isShowBlockList = isShowBlockList;
    }

    /**
     * The saved flag is true only after a non-null calendar was set. If it is still true but the
     * field is null (for example, after clearData, which clears the field but not the flag), the
     * app is restarted through the home activity's splash class. The current field is returned
     * either way and may be null.
     */
    public Calendar getCurrentCalendar()
    {

        boolean bFlag = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceBooleanValue("setCurrentCalendar");
        if(bFlag)
        {
            if(currentCalendar == null)
            {
                // Needs BaseActivity.g_pHomeActivity to be non-null at this point.
                ActivityUtil.restartApp(BaseActivity.g_pHomeActivity, BaseActivity.g_pHomeActivity.getSplashActivityClass());
            }
        }
        return currentCalendar;
    }

    /**
     * Keeps the "setCurrentCalendar" flag in step with whether the stored calendar is null.
     */
    public void setCurrentCalendar(Calendar currentCalendar)
    {
        if(currentCalendar != null)
        {
            PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue("setCurrentCalendar", true);
        }
        else
        {
            PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue("setCurrentCalendar", false);
        }
        this.currentCalendar = currentCalendar;
    }

    public ArrayList<Label> getCurLabelList()
    {
        return curLabelList;
    }

    public void setCurLabelList(ArrayList<Label> curLabelList)
    {
        this.curLabelList = curLabelList;
    }

    /**
     * Reads the saved keyword only when the cached one is null or empty; the saved value is
     * returned even if it is empty too.
     */
    public String getKeyWord()
    {
        if(TextUtils.isEmpty(keyWord))
        {
            keyWord = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(KEY_WORD);
        }
        return keyWord;
    }

    /**
     * Saves first, then caches, so both copies hold the same value.
     */
    public void setKeyWord(String keyWord)
    {
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(KEY_WORD, keyWord);
        this.keyWord = keyWord;
    }

    public Item getItemById(String strId)
    {
        return getOpenDBObj().getItemById(strId);
    }

    public ArrayList<Item> getItemsByAlert(long createTime)
    {
        return getOpenDBObj().getItemsByAlert(createTime);
    }

    public boolean logoutDeleteAll()
    {
        return getOpenDBObj().logoutDeleteAll();
    }

    public int checkName(String strName)
    {
        return getOpenDBObj().checkName(strName);
    }

    public List<Item> getAlarmTimeList(long createTime)
    {
        return getOpenDBObj().getAlarmTimeList(createTime);
    }

    // Returns: boolean
    // true: update searchKeySuccess
    // false: update searchKeyError
    public boolean updateSearchKeys(SearchKeyS objBskey)
    {
        return getOpenDBObj().updateSearchKeys(objBskey);
    }

    // Returns: boolean
    // true: update displayStateSuccess;
    // false: update displayStateError
    public boolean updateMemoStatus(Label label)
    {
        return getOpenDBObj().updateMemoStatus(label);
    }

    public double getItemsByOrder(int order, int order2, int isShareByOthers, boolean isSortInverse)
    {

        Log.e("SQLData", "start getItemsByOrder");
        return getOpenDBObj().getItemOrder();
    }

    public int getTasksCount()
    {
        return getOpenDBObj().getTasksCount();
    }

    /**
     * Builds five pseudo-labels for the fixed views, in this order: all, unlabeled, today,
     * overdue, archive. Each gets a localized name from LanguagePreferences, a fixed sync id, a
     * count from a single badge query, and the literal user id "userId". Callers can tell these
     * apart from real labels by the fixed sync ids.
     */
    public ArrayList<Label> getDefaultItems()
    {
        // One badge query supplies all five counts, so the counts come from the same snapshot.
        IDataCenter.BageInfo objBageInfo = DataManager.getInstance().getAllBageInfo();
        ArrayList<Label> allItems = new ArrayList<Label>();
        String itemNameStr = null;
        Label label = new Label();

        itemNameStr = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_alltks");

        label.setLabelName(itemNameStr);
        label.setSyncId("all_tasks_sync_id");
        label.setShowNum(objBageInfo.nAllItemNums);
        label.setUserId("userId");

        allItems.add(label);

        label = new Label();
        itemNameStr = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_unlbtks");
        label.setLabelName(itemNameStr);
        label.setSyncId("unlabeled_tasks_sync_id");
        label.setShowNum(objBageInfo.nUnlabelItemNums);
        label.setUserId("userId");
        allItems.add(label);

        label = new Label();
        itemNameStr = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_tytk");
        label.setLabelName(itemNameStr);
        label.setSyncId("today_tasks_sync_id");
        label.setShowNum(objBageInfo.nTodayItemNums);
        label.setUserId("userId");
        allItems.add(label);

        label = new Label();
        itemNameStr = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_od");
        label.setLabelName(itemNameStr);
        label.setSyncId("over_tasks_sync_id");
        label.setShowNum(objBageInfo.nOverDuedateNums);
        label.setUserId("userId");
        allItems.add(label);

        label = new Label();
        itemNameStr = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_arc");
        label.setLabelName(itemNameStr);
        label.setSyncId("archive_tasks_sync_id");
        label.setShowNum(objBageInfo.nArchiveNums);
        label.setUserId("userId");
        allItems.add(label);
        return allItems;
    }

    public ArrayList<Label> getSearchKeyWord(int beginOffset, int mGetNumber)
    {
        return getOpenDBObj().getSearchKeyWord(beginOffset, mGetNumber);
    }

    /**
     * Maps a label page state to a source. States 1001 to 1003 inclusive return own labels in tree
     * model or incoming shared labels otherwise, 1005 returns the five fixed default labels
     * without paging, and 1006 returns saved search keywords. Any other state, for example 1004,
     * returns an empty list, never null.
     */
    public ArrayList<Label> getMoreLabels(int nGetDataStatus, DBobject objLast, int beginOffset, int mGetNumber, boolean bTreeModel)
    {
        ArrayList<Label> allLabels = new ArrayList<Label>();
        if (nGetDataStatus >= 1001 && (nGetDataStatus <= 1003))
        {
            if (bTreeModel)
            {
                allLabels = getLabels(beginOffset, mGetNumber);
            }
            else
            {
                allLabels = getIncomingLabels(beginOffset, mGetNumber);
            }
        }
        else if (nGetDataStatus == 1005)
        {
            allLabels = getDefaultItems();
        } else if (nGetDataStatus == 1006)
        {
            allLabels = getSearchKeyWord(beginOffset, mGetNumber);
        } 
        return allLabels;
    }

    public GroupMapping getGroupMapping(String groupId, String labelId)
    {
        return getOpenDBObj().getGroupMapping(groupId, labelId);
    }

    public ArrayList<Label> getTestLabel()
    {
        return getOpenDBObj().getTestLabel();
    }

    public void insertTextLabel()
    {
        getOpenDBObj().insertTextLabel();
    }

    /**
     * Maps an item page state to a query. 101 is today's items (own in tree model, else others'),
     * 102 unlabeled, 103 all, 104 overdue (own or others'), 105 archived, 106 the current label
     * paged, 107 the current label in manual order, 108 to 110 keyword search with the state
     * passed as the page, 111 the filter labels, and 112 the current calendar date. Any other
     * state returns null.
     */
    public ArrayList<Item> getMoreItems(int nGetDataStatus, DBobject objLast, int beginOffset, int mGetNumber, boolean bTreeModel,
            boolean bIsClearData)
    {
        ArrayList<Item> items = null;
        int beginItem = beginOffset;
        int nGetNums = mGetNumber;
        if (nGetDataStatus == 101)
        {
            if (bTreeModel)
            {
                items = getItems(Constants.ITEM_CATEGORY.EN_ITEM_MY_TODAY_CATE, beginItem, nGetNums);
            } else
            {
                items = getItems(Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_TODAY_CATE, beginItem, nGetNums);
            }
        } else if (nGetDataStatus == 102)
        {
            items = getItems(Constants.ITEM_CATEGORY.EN_ITEM_UN_LABEL_CATE, beginItem, nGetNums);
        } else if (nGetDataStatus == 103)
        {
            items = getItems(Constants.ITEM_CATEGORY.EN_ITEM_ALL_CATE, beginItem, nGetNums);
        } else if (nGetDataStatus == 104)
        {
            if (bTreeModel)
            {
                items = getItems(Constants.ITEM_CATEGORY.EN_ITEM_OVER_DUEDATE_CATE, beginItem, nGetNums);
            } else
            {
                items = getItems(Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_OVER_DUEDATE_CATE, beginItem, nGetNums);
            }
        } else if (nGetDataStatus == 105)
        {
            items = getItems(Constants.ITEM_CATEGORY.EN_ITEM_ARCHIVE_CATE, beginItem, nGetNums);
        } else if (nGetDataStatus == 106)
        {
            // bIsClearData only matters for state 106: it empties the items cached on the current
            // label before the page is fetched again.
            if (bIsClearData)
            {
                // curLabel is the raw field, so it can be null when no label was loaded in this
                // process.
                if (curLabel != null)
                    curLabel.clearItems();
            }
            items = (ArrayList<Item>) getItemListByLabel(curLabel, beginOffset, nGetNums);
        } else if (nGetDataStatus == 107)
        {
            items = (ArrayList<Item>) getItemListByLabelManual(curLabel);
        } else if (nGetDataStatus == 108)
        {
            items = getItemListByKeyWord(108, beginOffset, mGetNumber);
        } else if (nGetDataStatus == 109)
        {
            items = getItemListByKeyWord(109, beginOffset, nGetNums);
        } else if (nGetDataStatus == 110)
        {
            items = getItemListByKeyWord(110, beginOffset, nGetNums);
        } else if (nGetDataStatus == 111)
        {
            items = searchItemByFilterLabels(curLabelList);
        } else if (nGetDataStatus == 112)
        {
            items = getItemByDate(beginOffset, mGetNumber, bTreeModel);
        }

        return items;
    }

    public ArrayList<Item> getToadyItemsByOrder(long startTime, long endTime, boolean obj)
    {

        return getOpenDBObj().getToadyItemsByOrder(startTime, endTime, obj);
    }

    /**
     * Passes the current order pair before the last order pair. getCurrentCalendar may restart the
     * app when the calendar was lost.
     */
    public ArrayList<Item> getItemByDate(int offset, int nGet, boolean isMyData)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        return getOpenDBObj().getItemByDate(offset, nGet, getCurrentCalendar(), isMyData, curOrderType, curOrder, lastOrderType, lastOrder);
    }

    /**
     * Uses the keyWord field directly, not getKeyWord, so an empty field is not refilled from
     * preferences. The last order pair is passed before the current pair, as in getItems and
     * searchItemByFilterLabels.
     */
    public synchronized ArrayList<Item> getItemListByKeyWord(int statePage, int beginOffset, int mGetNumber)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        return getOpenDBObj().getItemByKeyWord(statePage, beginOffset, mGetNumber, keyWord, lastOrderType, lastOrder, curOrderType, curOrder);
    }

    public ArrayList<LabelGroup> getMoreGroupss(LabelGroup curLabelGroup, boolean bTreeModel)
    {
        return null;
    }

    public ArrayList<ShareLabel> getMoreShareLabels(ShareLabel shareLabel, boolean bTreeModel)
    {
        return null;
    }

    /**
     * When the field is null, it looks up the group saved under LABEL_GROUP_ID and broadcasts
     * "CHANGE_GROUP". No empty-id check is made, and a null lookup is not cached, so each such
     * call repeats the lookup and the broadcast.
     */
    public LabelGroup getCurLabelGroup()
    {
        if (curLabelGroup == null)
        {
            String curLabelGroupSysId = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(Constants.LABEL_GROUP_ID);
            curLabelGroup = getOpenDBObj().getGroupById(curLabelGroupSysId);
            NotifyCenter.sendBoardcastByDataUpdate("CHANGE_GROUP");
        }
        return curLabelGroup;
    }

    /**
     * Calls getSyncId on the argument, so the group must be non-null.
     */
    public void setCurLabelGroup(LabelGroup CurLabelGroup)
    {
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(Constants.LABEL_GROUP_ID, CurLabelGroup.getSyncId());
        this.curLabelGroup = CurLabelGroup;
    }

    /**
     * Uses dataCenterByDB directly, which the constructor has already created.
     */
    public void deleteAllCompletedItem()
    {
        dataCenterByDB.deleteAllCompletedItem();
    }

    public boolean archiveAllCompletedItem()
    {
        return dataCenterByDB.archiveCompletedItems();
    }

    // Returns:
    // 0~Integer.MAX: count of completed item
    public int getCheckCount()
    {
        return dataCenterByDB.getCheckCount();
    }

    public int isMemberNeedChange(String userId)
    {
        return getOpenDBObj().isMemberNeedChange(userId);
    }

    public IDataCenter.BageInfo getAllBageInfo()
    {
        IDataCenter.BageInfo objBageInfo = getOpenDBObj().getBageInfo();
        return objBageInfo;
    }

    /**
     * Copies year, month and day from each CalendarUtils.Day into a new CalendarDay and keeps the
     * input order; an empty input gives an empty list.
     */
    public ArrayList<CalendarDay> getCalendarDay(ArrayList<CalendarUtils.Day> objDay)
    {
        ArrayList<CalendarDay> arryCalendarDay = new ArrayList<CalendarDay>();
        for (int i = 0; i < objDay.size(); i++)
        {
            CalendarDay cDay = new CalendarDay();
            CalendarUtils.Day arrDay = objDay.get(i);
            cDay.mMonth = arrDay.mMonth;
            cDay.mYear = arrDay.mYear;
            cDay.nDay = arrDay.nDay;
            arryCalendarDay.add(cDay);
        }
        return arryCalendarDay;
    }

    // Milliseconds at the start (00:00:00) or end (23:59:59) of the given day
    private long getMileSecondGMT(CalendarUtils.Day objDay, boolean isBegin)
    {
        // The date string is parsed with SimpleDateFormat in the device's default time zone. A
        // parse failure is printed and the method returns 0.
        int nYear = objDay.mYear;
        int nMonth = objDay.mMonth.GetValues();
        int nDay = objDay.nDay;
        SimpleDateFormat sdf = null;
        Date date = null;
        long beginTime = 0;
        try
        {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strdate = "";
            // End-of-day text is the default; isBegin swaps in the midnight text.
            strdate = String.format("%04d-%02d-%02d 23:59:59", nYear, nMonth, nDay);

            if (isBegin)
            {
                strdate = String.format("%04d-%02d-%02d 00:00:00", nYear, nMonth, nDay);
            }

            date = sdf.parse(strdate);
            beginTime = date.getTime();
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return beginTime;
    }

    // fill in day information from the first to the last day of the list
    public ArrayList<CalendarDay> getCalendarDayInfo(ArrayList<CalendarDay> mCalendarDay)
    {
        ArrayList<CalendarDay> mArrayCalendarDay = new ArrayList<CalendarDay>();

        long beginTime = getMileSecondGMT(mCalendarDay.get(0), true);
        long endTime = getMileSecondGMT(mCalendarDay.get(mCalendarDay.size() - 1), false);

        // Widening the range by 1 ms on each side makes the query include items due exactly at the
        // first midnight or at the last 23:59:59.
        ArrayList<Item> itemlist = getOpenDBObj().getItemsByTimes(beginTime - 1, endTime + 1, Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE, Constants.ORDER.ORDER_DESC, Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA,
                Constants.ORDER.ORDER_DESC);

        if (itemlist != null)
        {
            for (int i = 0; i < itemlist.size(); i++)
            {
                Item tempItem = itemlist.get(i);
                long dueTime = tempItem.getDueTime();
                int isCheck = tempItem.getIsChecked();
                int count = getDayByDueTimeInMonth(dueTime, beginTime);
                // A value of 1 means completed; those items are counted but not listed.
                if (isCheck == 1)
                {
                    int finishNum = mCalendarDay.get(count).getFinishNums();
                    mCalendarDay.get(count).setFinishNums(finishNum + 1);
                } else
                {
                    ArrayList<Item> mArrayTodayItems = mCalendarDay.get(count).getTodayItems();
                    // A cell with no list yet gets a new one holding this item before it is stored
                    // back.
                    if (mArrayTodayItems == null)
                    {
                        mArrayTodayItems = new ArrayList<Item>();
                        mArrayTodayItems.add(tempItem);
                    } else
                    {
                        mArrayTodayItems.add(tempItem);
                    }
                    mCalendarDay.get(count).setTodayItems(mArrayTodayItems);
                }
            }
        } else
        {
            Log.e("itemlist", "itemlist is null");
        }

        return mCalendarDay;
    }

    /**
     * Counts whole days from the begin day to the due day using android.text.format.Time fields,
     * where months run from 0 to 11. In the same month it is dueDay minus beginDay. For the next
     * month it is the days left in the begin month plus dueDay, so a begin on day 28 of a 30-day
     * month and a due on day 3 gives 30 - 28 + 3 = 5. Two months out, it also adds the length of
     * the month in between.
     */
    public int getDayByDueTimeInMonth(long lDueTime, long lBeginTime)
    {
        Time time = new Time();

        time.set(lBeginTime);
        int beginYear = time.year;
        int beginMonth = time.month;
        int beginDay = time.monthDay;
        // Length of the begin month, read before time is moved to the due instant.
        int beginMonthTotalDay = time.getActualMaximum(Time.MONTH_DAY);

        time.set(lDueTime);
        int dueYear = time.year;
        int dueMonth = time.month;
        int dueDay = time.monthDay;
        int nCount = 0;
        if (dueYear == beginYear)
        {
            if (dueMonth == beginMonth)
            {
                nCount = dueDay - beginDay;
            } else if (dueMonth == beginMonth + 1)
            {
                nCount = beginMonthTotalDay - beginDay + dueDay;
            } else
            {
                dueDay = time.monthDay;

                // Moves time into the month between begin and due, just to read that month's
                // length.
                time.set(dueDay, dueMonth - 1, beginYear);
                int curMonthTotalDay = time.getActualMaximum(Time.MONTH_DAY);
                nCount = beginMonthTotalDay - beginDay + curMonthTotalDay + dueDay;
            }
        } else
        {
            // Across a year boundary: a begin month of 10 (November) makes December of the begin
            // year the month in between.
            if (beginMonth == 10)
            {
                dueDay = time.monthDay;
                time.set(dueDay, 11, beginYear);
                int curMonthTotalDay = time.getActualMaximum(Time.MONTH_DAY);
                nCount = beginMonthTotalDay - beginDay + curMonthTotalDay + dueDay;
            } else if (dueMonth == 0)
            {
                nCount = beginMonthTotalDay - beginDay + dueDay;
            } else
            {
                dueDay = time.monthDay;
                // Otherwise January of the due year is taken as the month in between.
                time.set(dueDay, 0, dueYear);
                int curMonthTotalDay = time.getActualMaximum(Time.MONTH_DAY);
                nCount = beginMonthTotalDay - beginDay + curMonthTotalDay + dueDay;
            }

        }
        return nCount;
    }

    // Returns: boolean
    // true: Favorite
    // false: normal label
    public boolean isBelongtoFavorite(Label label)
    {
        return getOpenDBObj().isBelongtoFavorite(label);
    }

    boolean isSyncing()
    {
        return false;
    }

    boolean isAppReadMode()
    {
        return false;
    }

    public int getLabelCount()
    {
        return getOpenDBObj().getLabelCount();
    }

    /**
     * Always uses ascending alphabetical order for both order pairs and the store's current user
     * id, and passes false as the last flag.
     */
    public ArrayList<Label> getLabelsCombineTask(int beginLabel, int mGetNumber)
    {
        Constants.LABEL_ORDER_TYPE curLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.LABEL_ORDER_TYPE lastLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.ORDER curOrder = Constants.ORDER.ORDER_ASC;
        Constants.ORDER lastOrder = Constants.ORDER.ORDER_ASC;
        String strUserId = getOpenDBObj().getCurrentUserId();
        ArrayList<Label> labels = getOpenDBObj().getLabelsCombineTask(beginLabel, curLabelOrderType, lastLabelOrderType, curOrder, lastOrder, mGetNumber, strUserId, false);
        return labels;
    }

    /**
     * Same fixed alphabetical order and current user as getLabelsCombineTask, but uses the store's
     * plain label query.
     */
    public ArrayList<Label> getLabels(int beginLabel, int mGetNumber)
    {
        Constants.LABEL_ORDER_TYPE curLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.LABEL_ORDER_TYPE lastLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.ORDER curOrder = Constants.ORDER.ORDER_ASC;
        Constants.ORDER lastOrder = Constants.ORDER.ORDER_ASC;
        String strUserId = getOpenDBObj().getCurrentUserId();
        ArrayList<Label> labels = getOpenDBObj().getLabels(beginLabel, curLabelOrderType, lastLabelOrderType, curOrder, lastOrder, mGetNumber, strUserId);
        return labels;
    }

    public ArrayList<Label> getLabels()
    {
        // 99999999 is used throughout this class as a count large enough to mean "all".
        return getLabels(0, 99999999);
    }

    /**
     * Item ordering comes from Preferences; here the current pair is passed before the last pair.
     */
    public List<Item> getItemListByLabel(Label label, int beginOffset, int mGetNumber)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        return getOpenDBObj().getItemListByLabel(label, beginOffset, mGetNumber, curOrderType, curOrder, lastOrderType, lastOrder);
    }

    public boolean getItemsByLabel(Label label, int mGetNumber)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        return getOpenDBObj().getItemsByLabel(label, mGetNumber, curOrderType, curOrder, lastOrderType, lastOrder);
    }

    public boolean getItemsByLabel(Label label)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        // Same as the paged overload but with the all-items count 99999999.
        return getOpenDBObj().getItemsByLabel(label, 99999999, curOrderType, curOrder, lastOrderType, lastOrder);
    }

    public List<Item> getItemListByLabelManual(Label label)
    {
        return getOpenDBObj().getItemListByLabelManual(label);
    }

    public Label getshareLabelandShareUserByItem(Item item)
    {
        return getOpenDBObj().getshareLabelandShareUserByItem(item);
    }

    public boolean updateMapping(Mapping objMap, Constants.OPERATE_ACTION_TYPE enOperType)
    {
        return getOpenDBObj().updateMapping(objMap, enOperType);
    }

    public boolean updateGroupMapping(GroupMapping objMap, Constants.OPERATE_ACTION_TYPE enOperType)
    {
        return getOpenDBObj().updateGroupMapping(objMap, enOperType);
    }

    /**
     * User id comes from the Preferences username, not from the store's getCurrentUserId.
     */
    public ArrayList<Item> getItems(Constants.ITEM_CATEGORY enItemCate, int beginItem, int nGetNums)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        String strUserId = config.getUsername();
        return getOpenDBObj().getItems(enItemCate, beginItem, nGetNums, lastOrderType, lastOrder, curOrderType, curOrder, strUserId);
    }

    public ArrayList<Item> getItems(Constants.ITEM_CATEGORY enItemCate)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        String strUserId = config.getUsername();
        return getOpenDBObj().getItems(enItemCate, 0, 99999999, lastOrderType, lastOrder, curOrderType, curOrder, strUserId);
    }

    /**
     * Lists the names of today's own items and then the shared ones, each followed by a blank
     * line. Checked items are skipped. Returns "" when there are none.
     */
    public String getTodayTask()
    {
        String strName = "";
        ArrayList<Item> allItems = new ArrayList<Item>();
        ArrayList<Item> userItems = getItems(Constants.ITEM_CATEGORY.EN_ITEM_MY_TODAY_CATE);
        LogUtils.i("myItems = " + userItems);
        // A null own list is replaced by an empty one, while a null shared list is simply skipped;
        // both keep addAll from receiving null.
        if(userItems == null)
        {
            userItems = new ArrayList<Item>();
        }
        allItems.addAll(userItems);


        ArrayList<Item> friItems = getItems(Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_TODAY_CATE);
        LogUtils.i("sharedItems = " + friItems);
        if (friItems != null)
        {
            allItems.addAll(friItems);
        }

        LogUtils.i("todayItems = " + allItems);


        if (!allItems.isEmpty())
        {
            for (Item item : allItems)
            {
                if (item.getIsChecked() == 1)
                {
                    continue;
                }
                String name = item.getItemSubject();
                // Subjects are decoded before being joined.
                name = Utils_DEL.decodeSpecial(name);
                strName = strName + name + "\n\n";
            }
        }
        return strName;
    }

    public boolean blockOrAllow(ShareUser objUser, Constants.USER_TYPE uType)
    {
        return getOpenDBObj().blockOrAllow(objUser, uType);
    }

    /**
     * Friends are always ordered alphabetically.
     */
    public ArrayList<ShareUser> getFriendList(int beginShareUser, int mGetNumber, Constants.USER_TYPE userType)
    {

        Constants.USER_ORDER_TYPE enOrderType = Constants.USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
        return getOpenDBObj().getFriendList(beginShareUser, mGetNumber, enOrderType, userType);
    }

    public ArrayList<ShareUser> getFriendList(int beginCount, int mGetNumber)
    {
        Constants.USER_ORDER_TYPE enOrderType = Constants.USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
        return getOpenDBObj().getFriendList(beginCount, mGetNumber, enOrderType, Constants.USER_TYPE.EN_USER_ALL);
    }

    /**
     * Picks the user type from the isShowBlockList field: true lists blocked and allowed users,
     * false lists the white list. It always asks for all users from offset 0.
     */
    public ArrayList<ShareUser> getBlockAndAllowList(int begin, int getCounts)
    {
        Constants.USER_ORDER_TYPE enOrderType = Constants.USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
        return isShowBlockList ? getOpenDBObj().getFriendList(0, 99999999, enOrderType, Constants.USER_TYPE.EN_USER_BLOCK_AND_ALLOW) : getOpenDBObj().getFriendList(0, 99999999, enOrderType, Constants.USER_TYPE.EN_USER_WHITE);
    }

    public ArrayList<ShareLabel> getShareLabels(int beginLoad, int nGetNums)
    {
        return null;
    }

    /**
     * Calls the store with the label, then works from label.getArryShareUser(). Outside tree model
     * it returns that list as is. In tree model it returns every friend, with those sharing the
     * label marked and moved to the front, or null if the friend list is null. For example,
     * friends [A, B, C] with the label shared to C give [C, A, B].
     */
    public List<ShareUser> getShareUsersByLabel(Label label, boolean bTreeModel)
    {
        getOpenDBObj().getShareUsersByLabel(label);
        ArrayList<ShareUser> nomalUser = new ArrayList<ShareUser>();
        List<ShareUser> returnList = new ArrayList<ShareUser>();

        if (bTreeModel)
        {
            List<ShareUser> curShareUsers = label.getArryShareUser();
            returnList = getFriendList(0, 99999999);
            if (returnList == null)
                return null;
            for (int i = 0; i < returnList.size(); i++)
            {
                // Every friend is first reset to unmapped with editable mode 1, both the saved and
                // the dynamic values, so the marks from an earlier call do not carry over.
                ShareUser nullUser = returnList.get(i);
                nullUser.setMapLabel(false);
                nullUser.setMapLabelDynamic(false);
                nullUser.setnEditableMode(1);
                nullUser.setnEditableModeDynamic(1);
                int k = 0;
                while (k < curShareUsers.size())
                {
                    ShareUser curUser = curShareUsers.get(k);
                    // A plain user matches by share user id when its third-party type is 0; any
                    // other type matches by third-party id. Empty ids never match.
                    if ((curUser.getThirdPartyType() == 0 && !TextUtils.isEmpty(curUser.getShareUserId()) && curUser.getShareUserId().equals(nullUser.getShareUserId()))
                            || (curUser.getThirdPartyType() != 0 && !TextUtils.isEmpty(curUser.getThirdPartyId()) && curUser.getThirdPartyId().equals(nullUser.getThirdPartyId())))
                    {
                        nullUser.setMapLabel(true);
                        nullUser.setMapLabelDynamic(true);
                        nullUser.setnEditableMode(curUser.getnEditableMode());
                        nullUser.setnEditableModeDynamic(curUser.getnEditableMode());
                        nomalUser.add(nullUser);
                        break;
                    }
                    k++;
                }
            }
            // Removing the matched users and inserting them at index 0 moves them to the front and
            // keeps their relative order.
            returnList.removeAll(nomalUser);
            returnList.addAll(0, nomalUser);
        } else
        {
            returnList = label.getArryShareUser();
        }
        return returnList;
    }

    public boolean addShareLabelToThirty(ShareUser shareUser, Label shareLabel, String strMemo)
    {
        return getOpenDBObj().addShareLabelToThirty(shareUser, shareLabel, strMemo);
    }

    /**
     * Compares the label's current share users with the checked ones by share user id, ignoring
     * case. Current users that were not checked are deleted, checked users whose editable mode
     * differs from its dynamic copy are updated, and checked users not yet sharing are inserted.
     * For example, current {A, B} with checked {B, C} deletes A and inserts C, and also updates B
     * if its mode changed.
     */
    @SuppressWarnings("unchecked")
    public boolean shareLabelToUsers(Label shareLabel, ArrayList<ShareUser> arrChecekedUsers, String strMemo)
    {
        ArrayList<ShareUser> arrExistedUsers = shareLabel.getArryShareUser();
        ShareUser user1 = null;
        ShareUser user2 = null;
        ArrayList<ShareUser> arrDelUsers = new ArrayList<ShareUser>();
        ArrayList<ShareUser> arrUpdateUsers = new ArrayList<ShareUser>();
        ArrayList<ShareUser> arrInsertUsers = null;

        ArrayList<ShareUser> arrTempUsers = new ArrayList<ShareUser>();
        boolean bIsExited = false;
        for (int i = 0; arrExistedUsers != null && i < arrExistedUsers.size(); i++)
        {
            user1 = arrExistedUsers.get(i);
            bIsExited = false;

            for (int j = 0; arrChecekedUsers != null && j < arrChecekedUsers.size(); j++)
            {
                user2 = arrChecekedUsers.get(j);
                if (user1.getShareUserId() != null && user1.getShareUserId().compareToIgnoreCase(user2.getShareUserId()) == 0)
                {
                    bIsExited = true;
                    arrTempUsers.add(user2);
                    if (user2.getnEditableMode() != user2.getnEditableModeDynamic())
                    {
                        arrUpdateUsers.add(user2);
                    }
                }
            }
            if (!bIsExited)
            {
                arrDelUsers.add(user1);
            }
        }

        if (arrChecekedUsers != null)
        {
            // Clones the checked list so that removing the matched users does not change the
            // caller's list; the matched entries are the same objects taken from arrChecekedUsers.
            arrInsertUsers = (ArrayList<ShareUser>) arrChecekedUsers.clone();
            arrInsertUsers.removeAll(arrTempUsers);
        }
        // When there is nothing to delete, update or insert, false is returned and the store is
        // never called.
        if (ObjectUtil.ListEmpty( arrDelUsers) && ObjectUtil.ListEmpty(arrUpdateUsers) && ObjectUtil.ListEmpty(arrInsertUsers))
        {
            return false;
        }
        return getOpenDBObj().shareLabelToUsers(shareLabel, arrDelUsers, arrUpdateUsers, arrInsertUsers, strMemo);
    }

    public ArrayList<ShareUser> getShareUserAndLabels(ShareUser curShareUser, int nGetNums)
    {
        Constants.USER_ORDER_TYPE enUserOrderType = Constants.USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
        Constants.LABEL_ORDER_TYPE enLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        return getOpenDBObj().getShareUserAndLabels(curShareUser, enUserOrderType, enLabelOrderType, nGetNums);
    }

    public ArrayList<ShareUser> getShareUserAndLabels(int beginLoad, int nGetNums)
    {
        return null;
    }

    public ArrayList<Label> getRecentShareLabels()
    {
        // Lists labels of every share type from offset 0, at most 10.
        return getOpenDBObj().getShareLabels(Constants.SHARE_TYPE.EN_ALL, 0, 10);
    }

    public ArrayList<Label> getIncomingLabels(int begin, int mGetNumber)
    {
        return getOpenDBObj().getShareLabels(Constants.SHARE_TYPE.EN_INCOMING, begin, mGetNumber);
    }

    public ArrayList<Item> searchItemByFilterLabels(ArrayList<Label> arrLabel)
    {
        Preferences config = Preferences.getInstacne();
        Constants.ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
        Constants.ORDER curOrder = config.getCurItemOrder();
        Constants.ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
        Constants.ORDER lastOrder = config.getLastItemOrder();
        return getOpenDBObj().searchItemByFilterLabels(arrLabel, lastOrderType, lastOrder, curOrderType, curOrder);
    }

    public boolean newItem(Item item, ArrayList<Label> arrLabels)
    {
        return getOpenDBObj().newItem(item, arrLabels);
    }

    public boolean newLabelGroup(LabelGroup labelGroup, ArrayList<Label> arrLabels)
    {
        return getOpenDBObj().newGroup(labelGroup, arrLabels);
    }

    public double getMaxOrderByLabel(Label label)
    {
        return getOpenDBObj().getMaxOrderByLabel(label);
    }

    public boolean operateObject(DBobject objItem, Constants.OPERATE_ACTION_TYPE enOperType)
    {
        // The store returns an int; any value above -1 counts as success.
        return getOpenDBObj().operateObject(objItem, enOperType) > -1 ? true : false;
    }

    /**
     * Compares the item's associated labels with the selected ones by sync id, ignoring case.
     * Selected labels not yet associated are inserted, and associated labels not selected are
     * deleted. For example, associated {a, b} with selected {b, c} deletes {a} and inserts {c}.
     * With no associated list, nothing is deleted and the selected list goes to the store as
     * given.
     */
    @SuppressWarnings("unchecked")
    public boolean updateItem(Item item, ArrayList<Label> arrSelectedLabels)
    {
        ArrayList<Label> temp = item.getAssociatedLabels();
        ArrayList<Label> insertLabel = new ArrayList<Label>();
        ArrayList<Label> sameLabel = new ArrayList<Label>();
        Label label = null;
        Label tempLabel = null;
        int i = 0, j = 0;
        Log.i("updateItem", "start updateItem");
        if (temp == null)
        {
            Log.i("updateItem", "temp is null and item description is " + item.getItemName());
            ArrayList<Label> deleteLabel = new ArrayList<Label>();
            return getOpenDBObj().updateItem(item, deleteLabel, arrSelectedLabels);
        } else
        {
            ArrayList<Label> deleteTemp = (ArrayList<Label>) temp.clone();
            // With a null selection nothing is inserted, so every associated label ends up in the
            // delete list.
            if (arrSelectedLabels != null)
            {
                Log.i("updateItem", "arrSelectedLabels isn't null");
                for (i = 0; i < arrSelectedLabels.size(); i++)
                {
                    label = arrSelectedLabels.get(i);

                    boolean flag = false;

                    for (j = 0; j < temp.size(); j++)
                    {
                        tempLabel = temp.get(j);
                        if (label.getSyncId().compareToIgnoreCase(tempLabel.getSyncId()) == 0)
                        {
                            flag = true;
                            sameLabel.add(tempLabel);
                            break;
                        }
                    }
                    if (!flag)
                    {
                        insertLabel.add(label);
                    }
                }
            }
            // removeAll works on the list returned by getAssociatedLabels, leaving only the labels
            // to delete, which are then passed as the delete set.
            temp.removeAll(sameLabel);
            return getOpenDBObj().updateItem(item, temp, insertLabel);
        }
    }

    /**
     * Same comparison as updateItem, run against the group's current labels from getLabelsByGroup.
     * When those labels exist, arrSelectedLabels must be non-null, because its size is read
     * without a check.
     */
    @SuppressWarnings("unchecked")
    public boolean updateLabelGroup(LabelGroup labelGroup, ArrayList<Label> arrSelectedLabels)
    {
        ArrayList<Label> temp = getLabelsByGroup(0, labelGroup, true);
        ArrayList<Label> insertLabels = new ArrayList<Label>();
        ArrayList<Label> sameLabels = new ArrayList<Label>();
        Label label = null;
        Label tempLabel = null;

        int i = 0, j = 0;
        if (temp == null)
        {
            return getOpenDBObj().updateGroup(labelGroup, new ArrayList<Label>(), arrSelectedLabels);
        } else
        {
            ArrayList<Label> deleteLabels = (ArrayList<Label>) temp.clone();
            for (i = 0; i < arrSelectedLabels.size(); i++)
            {
                label = arrSelectedLabels.get(i);
                boolean flag = false;
                for (j = 0; j < temp.size(); j++)
                {
                    tempLabel = temp.get(j);
                    if (label.getSyncId().compareToIgnoreCase(tempLabel.getSyncId()) == 0)
                    {
                        flag = true;
                        sameLabels.add(tempLabel);
                        break;
                    }
                }
                if (!flag)
                {
                    insertLabels.add(label);
                }
            }
            temp.removeAll(sameLabels);
            return getOpenDBObj().updateGroup(labelGroup, temp, insertLabels);
        }
    }

    public Label getLabelBySearchItem(Item item)
    {
        return getOpenDBObj().getLabelBySearchItem(item);
    }

    public ArrayList<Label> getLabelsByItem(String itemSysId)
    {
        return getOpenDBObj().getLabelsByItem(itemSysId);
    }

    public boolean delGroup(LabelGroup labelGroup)
    {
        return getOpenDBObj().delGroup(labelGroup);
    }

    public boolean deleteItem(Item item, boolean isRealDel)
    {
        return getOpenDBObj().deleteItem(item, isRealDel);
    }

    public boolean deleteLabel(Label label, boolean isRealDel)
    {
        return getOpenDBObj().deleteLabel(label, isRealDel);
    }

    public boolean deleteSearchKey(String key)
    {
        return getOpenDBObj().deleteSearchKey(key);
    }

    public boolean newLabel(Label label, boolean bIsAddToMyFav)
    {
        return getOpenDBObj().newLabel(label, bIsAddToMyFav);
    }

    public boolean isDuplicatedLabelName(String labelId, String labelName)
    {
        return getOpenDBObj().isDuplicatedLabelName(labelId, labelName);
    }

    public int getMemoryNum()
    {
        return getOpenDBObj().getMemoryNum(getOpenDBObj().getCurrentUserId());
    }

    // objDbb = item or label
    public boolean delORArchive(Constants.DELETE_FLAG_TYPE delType, DBobject objDbb)
    {
        boolean bFlag = false;
        switch (delType)
        {
        case EN_DEL_LABEL:
            // Label and task deletion goes through fakeDelObject; the after-delete step runs only
            // on success and only when the object really is of the matching type.
            if (fakeDelObject(objDbb) > -1)
            {
                bFlag = true;
            } else
            {
                bFlag = false;
            }
            if (bFlag)
            {
                if (objDbb instanceof Label)
                {
                    Label label = (Label) objDbb;
                    getOpenDBObj().afterDelLabel(label);
                }
            }
            break;
        case EN_DEL_TASK:
            if (fakeDelObject(objDbb) > -1)
            {
                bFlag = true;
            } else
            {
                bFlag = false;
            }
            if (bFlag)
            {
                if (objDbb instanceof Item)
                {
                    Item item = (Item) objDbb;
                    getOpenDBObj().afterDelItem(item);
                }
            }

            break;
        case EN_ARCHIVE_TASK:
            // The archive case casts without a check, so objDbb must be an Item.
            Item item = (Item) objDbb;
            bFlag = archiveItem(item);
            break;
        case EN_DEL_COMPLETED_ALLTASK:
            // Both completed-task cases act on all completed items and ignore objDbb.
            bFlag = getOpenDBObj().delCompletedItems();
            break;
        case EN_ARCHIVE_COMPLETED_ALLTASK:
            bFlag = getOpenDBObj().archiveCompletedItems();
            break;
        default:
            break;
        }

        return bFlag;
    }

    public ArrayList<LabelGroup> getGroupsByType(LabelGroup groupBegin, Constants.GROUP_TYPE enType)
    {
        Constants.ORDER enOrderType = Constants.ORDER.ORDER_ASC;
        return getOpenDBObj().getGroups(groupBegin, enOrderType, enType, 99999999);
    }

    /**
     * Returns the first favorite group. When there is none, it builds one with sync id username +
     * "-favorite-group", name "Favorite", type 0 and the current username, and saves it with no
     * labels. The new object is returned even if the save fails; the failure is only logged.
     */
    public LabelGroup getFavoriteGroups()
    {
        Constants.GROUP_TYPE enType = Constants.GROUP_TYPE.EN_MY_FAVORITE;
        ArrayList<LabelGroup> labelGroups = getGroupsByType(null, enType);
        LabelGroup favoriteGroup = null;
        if (ObjectUtil.ListEmpty(labelGroups))
        {
            favoriteGroup = new LabelGroup();
            String favotiteId = Preferences.getInstacne().getUsername() + "-favorite-group";
            favoriteGroup.setSyncId(favotiteId);
            favoriteGroup.setGroupName("Favorite");
            favoriteGroup.setGroupType(0);
            favoriteGroup.setUserId(Preferences.getInstacne().getUsername());
            boolean bFlag = getOpenDBObj().newGroup(favoriteGroup, null);
            if (!bFlag)
            {
                Log.i("favority group", "Create favority failed");
            }
        } else
        {
            favoriteGroup = labelGroups.get(0);
        }
        return favoriteGroup;
    }

    public ArrayList<LabelGroup> getNormalGroups(LabelGroup groupBegin)
    {
        Constants.GROUP_TYPE enType = Constants.GROUP_TYPE.EN_NORMAL_GROUP;
        return getGroupsByType(groupBegin, enType);
    }

    /**
     * Uses the curLabelGroup field directly rather than getCurLabelGroup, so the group is null if
     * it was never loaded in this process.
     */
    public ArrayList<Label> getLabelsByGroup(int beginLabel, int nGetNums, boolean isFavorite)
    {
        return getLabelsByGroup(beginLabel, curLabelGroup, isFavorite);
    }
    public ArrayList<Label> getLabelsByFavorite()
    {
        return getOpenDBObj().getLabelByFavorite(getFavoriteGroups());
    }

    /**
     * Always ascending alphabetical order and the all-labels count, with the isFavorite flag
     * passed through.
     */
    public ArrayList<Label> getLabelsByGroup(int beginLabel, LabelGroup labelGroup, boolean isFavorite)
    {
        Constants.LABEL_ORDER_TYPE curLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.LABEL_ORDER_TYPE lastLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.ORDER curOrder = Constants.ORDER.ORDER_ASC;
        Constants.ORDER lastOrder = Constants.ORDER.ORDER_ASC;
        return getOpenDBObj().getLabelsByGroup(beginLabel, curLabelOrderType, lastLabelOrderType, curOrder, lastOrder,99999999, labelGroup, isFavorite);
    }

    /**
     * Same order as above, but with the caller's count and the last flag always true.
     */
    public ArrayList<Label> getLabelsByGroup(int beginLabel, int nGetNums, LabelGroup labelGroup)
    {
        Constants.LABEL_ORDER_TYPE curLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.LABEL_ORDER_TYPE lastLabelOrderType = Constants.LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
        Constants.ORDER curOrder = Constants.ORDER.ORDER_ASC;
        Constants.ORDER lastOrder = Constants.ORDER.ORDER_ASC;
        return getOpenDBObj().getLabelsByGroup(beginLabel, curLabelOrderType, lastLabelOrderType, curOrder, lastOrder, nGetNums, labelGroup, true);
    }

    public ArrayList<LabelGroup> getGroupsByOrder()
    {
        ArrayList<LabelGroup> arrGroup = getOpenDBObj().getGroupsByOrder();
        return arrGroup;
    }

    public boolean archiveItem(Item item)
    {
        return getOpenDBObj().archiveItem(item);
    }

    /**
     * Runs the store's DELETE operation and returns its raw int; callers count any value above -1
     * as success.
     */
    public int fakeDelObject(DBobject objItem)
    {
        Constants.OPERATE_ACTION_TYPE enOperType = Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE;
        return getOpenDBObj().operateObject(objItem, enOperType);
    }

    public boolean operateMappingForLabelAndGroup(LabelGroup groupBelong, ArrayList<Label> arrLabels, Constants.OPERATE_ACTION_TYPE enOperTyp)
    {
        return getOpenDBObj().operateMappingForLabelAndGroup(groupBelong, arrLabels, enOperTyp);
    }

    public int isMemberNeedChange()
    {
        return getOpenDBObj().isMemberNeedChange();
    }

    /**
     * Same lazy reload as the other current-selection getters: the saved id, then getLabelById;
     * null when no id is saved.
     */
    public Label getCurLabel()
    {
        Log.e("LabelListFragment", "getCurLabel ");
        if (curLabel == null)
        {
            String curLabelId = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_LABEL);
            Log.e("LabelListFragment", "curLabelId  =  " + curLabelId);
            if (TextUtils.isEmpty(curLabelId) || curLabelId.equals(""))
                return null;
            curLabel = getOpenDBObj().getLabelById(curLabelId);
        }
        return curLabel;
    }

    /**
     * Saves the sync id, or "" for null, so getCurLabel after clearData restores or clears the
     * label to match.
     */
    public void setCurLabel(Label curLabel)
    {
        String strSyncId = "";
        if(curLabel != null)
        {
            strSyncId = curLabel.getSyncId();
        }
        Log.e("LabelListFragment", "setCurLabel curLabelId  =  " + strSyncId);
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_LABEL, strSyncId);
        this.curLabel = curLabel;
    }

    /**
     * Shares the curShareUser field with getCurShareUser, but with no reload from preferences.
     */
    public ShareUser getShareUser()
    {
        return curShareUser;
    }

    /**
     * Sets only the field; the saved id is unchanged, so after clearData getCurShareUser restores
     * the previously saved user, not this one.
     */
    public void setShareUser(ShareUser shareUser)
    {
        curShareUser = shareUser;
    }

    /**
     * Reloads through getItemById using the id saved under CUR_ITEM.
     */
    public Item getCurItem()
    {
        if(curItem == null)
        {
            String id = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_ITEM);
            if (TextUtils.isEmpty(id) || id.equals(""))
                return null;
            curItem = getItemById(id);
        }
        return curItem;
    }

    /**
     * Saves the sync id, or "" for null, then caches the item.
     */
    public void setCurItem(Item item)
    {
        String strSyncId = "";
        if(item != null)
        {
            strSyncId = item.getSyncId();
        }
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_ITEM, strSyncId);
        curItem = item;
    }

    public boolean isSearchByKeys()
    {
        if(TextUtils.isEmpty(String.valueOf(mIsSearchByKeys)))
        {
            mIsSearchByKeys = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceBooleanValue(MIS_SEARCH_BY_KEYS);
        }
        return mIsSearchByKeys;
    }

    public void setIsSearchByKeys(boolean isSearchByKeys)
    {
        PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue(MIS_SEARCH_BY_KEYS, isSearchByKeys);
        mIsSearchByKeys = isSearchByKeys;
    }

    public boolean isReminderDialog()
    {
        return reminderDialog;
    }

    public void setReminderDialog(boolean reminderDialog)
    {
        this.reminderDialog = reminderDialog;
    }

    public String getAppVersion () {
        return this.appVersion;
    }
    public void setAppVersion(String v) {
        this.appVersion = v;
    }

    /**
     * Reads a version "a.b.c" as a*10000 + b*100 + c, so 1.2.3 gives 10203. It needs appVersion to
     * be non-null with at least three numeric parts; otherwise split or Integer.valueOf throws.
     */
    public int getIntAppVersion()
    {
        String [] newStr = appVersion.split("\\.");
        int intAppVersion = Integer.valueOf(newStr[0])*10000+Integer.valueOf(newStr[1])*100+Integer.valueOf(newStr[2]);
        return intAppVersion;
    }
 
    /**
     * Instance getter for a static flag, whose setter below is static.
     */
    public  boolean isLanguageSetting()
    {
        return languageSetting;
    }
    
    public static void setLanguageSetting(boolean Setting)
    {
        languageSetting = Setting;
    }

    public boolean isSyncFinish()
    {
        return syncNow;
    }

    public void setSyncFinish(boolean syncNow)
    {
        this.syncNow = syncNow;
    }
    /**
     * Appends the item only if no stored item has the same sync id. For [A, B] and C, index 0 does
     * not match, index 1 is the last index, so C is appended. Because the size has grown, the loop
     * then reaches C itself, matches it and stops.
     */
    public void setSnoozeItemList(Item item)
    {
        if(snoozeItemList == null)
        {
            snoozeItemList = new ArrayList<Item>();
        }
        if(snoozeItemList.isEmpty())
        {
            snoozeItemList.add(item);
            return;
        }
        for(int i = 0;i <snoozeItemList.size();i++)
        {
            // Stored items must have non-null sync ids, since equals is called on them.
            if(snoozeItemList.get(i).getSyncId().equals(item.getSyncId()))
            {
                break;
            }else if (i == (snoozeItemList.size() - 1))
            {
                snoozeItemList.add(item);
            }else
            {
                continue;
            }
        }
    }

    /**
     * Creates the list on first use and returns the live list, so changes made by the caller are
     * visible here.
     */
    public ArrayList<Item> getSnoozeItemList()
    {
        if(snoozeItemList == null)
        {
            snoozeItemList = new ArrayList<Item>();
            return snoozeItemList;
        }
        return snoozeItemList;
    }

    /**
     * Passes the table name and sys id straight to the store's deleteData.
     */
    public void deleteErrorData(String tableName,String sysId) {
        getOpenDBObj().deleteData(tableName,sysId);
    }

}
