/*
 * Holds one task row of the tb_items table, keyed by sync_id, and converts it to and from
 * ContentValues whose keys are the column names. copyItem reuses that conversion to clone an item.
 * Sync state, timestamps and the sync id are kept in DBobject and reached through super calls. The
 * item also keeps in-memory state that getValues does not write: a calendar display name,
 * associated labels, a mapping and a label status. The calendar name is measured against static
 * width and paint values from the calendar views, and setItemNameShowOnCalendar does nothing while
 * that width is 0.
 */
package com.minetia.common.model;

import android.content.ContentValues;

import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.utils.LUtil;
import com.meltavia.tasklabels.customUI.CalendarTasksViewGroup;
import com.meltavia.tasklabels.customUI.CalendarViewGroup;

import java.util.ArrayList;
import java.util.Calendar;

public class Item extends DBobject {
    private static final long serialVersionUID = 5514733601464398965L;
    private String item_name;
    private String item_subject;
    private int item_type;
    private double item_order;
    private int item_priority;
    private String item_repeat_type;
    private String user_id;

    /**
     * Filled only from the optional mode key in setValues; getValues never writes it.
     */
    private int labelStatus = 0;

    /**
     * Set only by the four-argument constructor. The no-argument constructor, and so copyItem,
     * leaves mIsNewItem false and bandLabel true.
     */
    private boolean mIsNewItem = false;
    private boolean bandLabel = true;

    private Mapping mapping;

    public boolean isNewItem() {
        return mIsNewItem;
    }

    public boolean isBandLabel() {
        return bandLabel;
    }

    public Mapping getMapping() {
        return mapping;
    }

    public void setMapping(Mapping mapping) {
        this.mapping = mapping;
    }

    public Item() {

    }

    /**
     * Defaults a new item to priority 2, repeat type N, an empty item_name and a reminder unit and
     * value of zero. The given name goes into the subject, not into item_name.
     */
    public Item(boolean bIsNew, boolean band, String strName, long dueTime) {
        mIsNewItem = bIsNew;
        bandLabel = band;
        item_subject = strName;
        item_name = "";
        item_priority = 2;
        reminder_unit = 0;
        reminder_value = 0;
        item_repeat_type = "N";
        due_time = dueTime;
    }

    public String getItemName() {
        return item_name;
    }

    public void setItemName(String itemName) {
        item_name = itemName;
    }


    /**
     * Stays null until setItemNameShowOnCalendar assigns it, and is not stored by getValues.
     */
    private String itemNameShowOnCalendar;
    // Shortens the subject with ".." so it fits the calendar cell width
    public void setItemNameShowOnCalendar(){
        // Leaves the display name unchanged when there is no subject or the calendar width is
        // still 0.
        if(item_subject == null || CalendarViewGroup.ITEM_CALENDAR_VIEW_WIDTH == 0)
            return;
        int strLength = item_subject.length();

        // A subject that fits is used whole. Otherwise characters are added one at a time until
        // the prefix, plus the next character, plus .. reaches or passes the width; the prefix
        // before that character, plus .., is kept. With Meeting, if M.. and Me.. fit but Mee..
        // does not, the result is Me..
        if(LUtil.getPaintTextWidth(CalendarTasksViewGroup.mPaint, item_subject, 0, strLength) > CalendarViewGroup.ITEM_CALENDAR_VIEW_WIDTH){
            String newStr = "";
            for(int j=0;j<strLength;j++){
                // The end index j + 3 is the full length of the measured string: j prefix
                // characters, the next character and the two dots.
                if(LUtil.getPaintTextWidth(CalendarTasksViewGroup.mPaint, newStr + item_subject.charAt(j) + "..",0, j + 3) >= CalendarViewGroup.ITEM_CALENDAR_VIEW_WIDTH){
                    itemNameShowOnCalendar = newStr + "..";
                    return;
                }
                newStr += item_subject.charAt(j);
            }

        }else{
            itemNameShowOnCalendar = item_subject;
            return;
        }
    }

    public String getItemNameShowOnCalendar(){
        return  itemNameShowOnCalendar;
    }
    private int is_checked;


    /**
     * Only the value 1 counts as checked; setChecked writes 1 or 0.
     */
    public boolean isChecked() {
        return is_checked == 1;
    }

    /**
     * Checked items are never overdue. Otherwise the due time is compared with the local start of
     * today, so only an item due before today is overdue. An item due yesterday at 23:00 gives
     * true, and one due today at 09:00 gives false.
     */
    public boolean isOverDueTime(){
        boolean result = false;
        if(!isChecked()){
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long curTime = c.getTimeInMillis();
            if(curTime > due_time)
                result = true;
        }
        return result;
    }

    public void setChecked(boolean checked) {
        if (checked) {
            this.setIsChecked(1);
        } else {
            this.setIsChecked(0);
        }
    }

    public int getIsChecked() {
        return is_checked;
    }

    public void setIsChecked(int isChecked) {
        this.is_checked = isChecked;
    }

    private int lock;

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    private int is_archive;

    // 0 for not, 1 for yes;
    public int getIsArchive() {
        return is_archive;
    }

    public void setIsArchive(int isArchive) {
        this.is_archive = isArchive;
    }

    private long due_time;
    private long completed_time; // 完成时间；
    private long reminderTime; // 下一次提醒时间；
    public long getDueTime() {
        return due_time;
    }

    public void setDueTime(long dueTime) {
        this.due_time = dueTime;
    }


    public double getItemOrder() {
        return item_order;
    }

    public void setItemOrder(double itemOrder) {
        this.item_order = itemOrder;
    }

    public int getItemPriority() {
        return item_priority;
    }

    public void setItemPriority(int itemPriority) {
        this.item_priority = itemPriority;
    }

    /**
     * 值为“N”，表示没有进行重复设定
     */
    public String getItemRepeatType() {
        return item_repeat_type;
    }

    public void setItemRepeatType(String itemRepeatType) {
        this.item_repeat_type = itemRepeatType;
    }


    public long getCompletedTime() {
        return completed_time;
    }

    /**
     * 完成时间
     */
    public void setCompletedTime(long completedTime) {
        this.completed_time = completedTime;
    }

    private long modified_time;

    public long getModifiedTime() {
        return modified_time;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modified_time = modifiedTime;
    }

    private int reminder_unit;
    private int reminder_value;


    public int getReminderUnit() {
        return reminder_unit;
    }

    public void setReminderUnit(int reminderUnit) {
        this.reminder_unit = reminderUnit;
    }

    public int getReminderValue() {
        return reminder_value;
    }

    public void setReminderValue(int reminderValue) {
        this.reminder_value = reminderValue;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getItemType() {
        return item_type;
    }

    public void setItemType(int itemType) {
        this.item_type = itemType;
    }

    public int getLabelStatus(){
        return labelStatus;
    }

    public void setLabelStatus(int labelStatus){
        this.labelStatus = labelStatus;
    }


    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    /**
     * These overrides only forward to DBobject, so the state they touch lives there.
     */
    @Override
    public int getLastAction() {
        return super.getLastAction();
    }

    @Override
    public void setLastAction(int lastAction) {
        super.setLastAction(lastAction);
    }

    @Override
    public int getIsFinishSync() {
        return super.getIsFinishSync();
    }

    @Override
    public void setIsFinishSync(int isFinishSync) {
        super.setIsFinishSync(isFinishSync);
    }

    @Override
    public int getIsDeleted() {
        return super.getIsDeleted();
    }

    @Override
    public void setIsDeleted(int isDeleted) {
        super.setIsDeleted(isDeleted);
    }

    @Override
    public long getUpdatedTime() {
        return super.getUpdatedTime();
    }

    @Override
    public void setUpdatedTime(long updatedTime) {
        super.setUpdatedTime(updatedTime);
    }

    @Override
    public long getCreatedTime() {
        return super.getCreatedTime();
    }

    @Override
    public void setCreatedTime(long createdTime) {
        super.setCreatedTime(createdTime);
    }

    @Override
    public String getSyncId() {
        return super.getSyncId();
    }

    @Override
    public void setSyncId(String syncId) {
        super.setSyncId(syncId);
    }


    public String getItemSubject() {
        return item_subject;
    }

    public void setItemSubject(String itemSubject) {
        this.item_subject = itemSubject;
    }

    /**
     * Clones by round-tripping through getValues and setValues, so only the stored columns are
     * copied. In the copy, reminderTime, labelStatus, the mapping, the associated labels, the
     * calendar name and the new-item and band flags keep their defaults.
     */
    public Item copyItem() {
        Item item = new Item();
        ContentValues values = getValues();
        item.setValues(values);
        return item;
    }

    @Override
    public ContentValues getValues() {
        // Keys are the tb_items column names that setValues reads back; mode and reminderTime are
        // not written.
        ContentValues values = new ContentValues();
        values.put("sync_id", getSyncId());
        values.put("last_action", getLastAction());
        values.put("is_finish_sync", getIsFinishSync());
        values.put("is_deleted", getIsDeleted());

        values.put("is_checked", getIsChecked());
        values.put("is_archive", getIsArchive());
        values.put("item_name", getItemName());
        values.put("item_subject", getItemSubject());
        values.put("item_type", getItemType());

        values.put("item_order", getItemOrder());
        values.put("item_priority", getItemPriority());
        values.put("item_repeat_type", getItemRepeatType());
        values.put("due_time", getDueTime());

        values.put("updated_time", getUpdatedTime());
        values.put("modified_time", getModifiedTime());
        values.put("completed_time", getCompletedTime());
        values.put("created_time", getCreatedTime());

        values.put("reminder_unit", getReminderUnit());
        values.put("reminder_value", getReminderValue());
        values.put("lock", getLock());
        values.put("user_id", getUserId());

        return values;
    }

    /**
     * Keys read here without a null check are unboxed from Integer or Long. Each of them must be
     * present with a non-null value, or a NullPointerException is thrown.
     */
    public void setValues(ContentValues values) {
        setSyncId(values.getAsString("sync_id"));
        setLastAction(values.getAsInteger("last_action"));
        setIsFinishSync(values.getAsInteger("is_finish_sync"));
        setIsDeleted(values.getAsInteger("is_deleted"));

        setIsChecked(values.getAsInteger("is_checked"));
        setIsArchive(values.getAsInteger("is_archive"));
        setItemName(values.getAsString("item_name"));
        setItemSubject(values.getAsString("item_subject"));
        setItemType(values.getAsInteger("item_type"));

        setItemOrder(values.getAsDouble("item_order"));
        setItemPriority(values.getAsInteger("item_priority"));
        // The repeat type is overwritten only by a non-empty value; otherwise the item keeps what
        // it already has, which is null after new Item().
        String object_repeatType = values.getAsString("item_repeat_type");
        if(!(object_repeatType == null || object_repeatType.equals(""))){
            setItemRepeatType(values.getAsString("item_repeat_type"));
        }

        // The due time is applied only when the key holds a value; a missing or null entry leaves
        // the current due time.
        Long object_dueTime = values.getAsLong("due_time");
        if(!(object_dueTime == null || object_dueTime.equals(""))){
            setDueTime(values.getAsLong("due_time"));
        }

        setUpdatedTime(values.getAsLong("updated_time"));
        // modified_time and completed_time are skipped when missing, null or stored as an empty
        // string.
        Object objectModify = values.get("modified_time");
        if(!(objectModify == null || objectModify.equals(""))){
            setModifiedTime(values.getAsLong("modified_time"));
        }

        Object object = values.get("completed_time");
        if(!(object == null || object.equals(""))){
            setCompletedTime(values.getAsLong("completed_time"));
        }
        setCreatedTime(values.getAsLong("created_time"));
        setReminderUnit(values.getAsInteger("reminder_unit"));
        // reminder_value and mode are optional keys, and mode feeds labelStatus.
        if(values.containsKey("reminder_value"))
            setReminderValue(values.getAsInteger("reminder_value"));
        setLock(values.getAsInteger("lock"));
        setUserId(values.getAsString("user_id"));
        if(values.containsKey("mode"))
            setLabelStatus(values.getAsInteger("mode"));
    }

    @Override
    public String getTableName() {
        return "tb_items";
    }

    @Override
    public String getPrimaryKeyName() {
        return "sync_id";
    }

    /**
     * Looks up through the DataManager singleton by the syncId argument, not by this item's own
     * sync id.
     */
    public int getItemId(String syncId) {
        return DataManager.getInstance().getItemId(syncId);
    }


    public boolean isReadOnly() {
        return false;
    }


    public void setAssociatedLabels(ArrayList<Label> arryAssociatedLabels) {
        this.arryAssociatedLabels = arryAssociatedLabels;
    }

    public ArrayList<Label> getAssociatedLabels() {
        return this.arryAssociatedLabels;
    }

    private ArrayList<Label> arryAssociatedLabels;


    @Override
    public String toString() {
        return "  sync_id:" + getSyncId() + "  item_name:" + getItemName() + "  item_order:" + getItemOrder() + "  created_time:" + getCreatedTime()
                +" user_id:"+getUserId()+" lock:"+getLock()+" updated_time:"+getUpdatedTime()+" item_prority:"+getItemPriority();
    }

}
