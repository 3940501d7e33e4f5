/*
 * An EditText that turns each entered line into a new task. afterTextChanged removes the first
 * newline and calls addTask. addTask clears the field and then either saves the task or shows a
 * limit dialog. AddItemDirection builds the Item with fixed defaults, and mStatus, set by the host
 * through setStaus, decides whether the task gets the current time as its due time, the current
 * label, or the date DataManager currently holds. setActivity must be called first, because the
 * dialog and the handler both use mActivity. onDraw applies the text size preference again on
 * every draw.
 */
package com.meltavia.tasklabels.customUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class AddTaskEditText extends EditText implements TextWatcher
{
    private Activity mActivity;

    /**
     * Mode chosen by the host. AddItemDirection acts on 2, 3 and 4, and any other value adds a
     * plain task.
     */
    private int mStatus;

    /**
     * Due time for mode 4. It starts at 0 and keeps its last value when DataManager returns no
     * calendar.
     */
    private long mAppointTime;

    /**
     * Text size in pixels, captured on the first draw. -1 means it has not been captured yet, and
     * the small setting restores it.
     */
    private float mDefaultSize;

    /**
     * When a message with what equal to 2 arrives, it opens the premium dialog over mActivity.
     * This handler is passed to showPublicDialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch ( msg.what ) {
                case 2:
                    Utils.showPermiumDialog(mActivity, true);
                break;
                default:
                break;
            }
        }
    };

    public AddTaskEditText(Context context)
    {
        super(context);
        mDefaultSize = -1;
        mStatus = 0;
        mAppointTime = 0;
        // Every constructor resets the same three fields and then registers the view as its own
        // TextWatcher.
        init();
    }

    public AddTaskEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mDefaultSize = -1;
        mStatus = 0;
        mAppointTime = 0;
        init();

    }

    public AddTaskEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mDefaultSize = -1;
        mStatus = 0;
        mAppointTime = 0;
        init();
    }

    public void init()
    {
        addTextChangedListener(this);
    }

    public void setActivity(Activity activity)
    {
        mActivity = activity;
    }

    public void setStaus(int status)
    {
        mStatus = status;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Only logs the up event. Every event still goes to EditText's normal handling.
    	if ( event.getAction() == MotionEvent.ACTION_UP )
    	{
    		Log.e("add task edit text", "motionEvent up");
    	}
    	return super.onTouchEvent(event);
    }
    
    private void addTask()
    {
		String itemName = getText().toString().trim();
        // Clearing the field fires afterTextChanged again with empty text, which that method
        // ignores.
        setText("");
		if ( !TextUtils.isEmpty(itemName) && itemName.length() > 0 )
		{
			long now = System.currentTimeMillis();
			// Read as a time in milliseconds. Before that time any task can be added, whatever the
			// current label.
			long taskListMaxTime = Preferences.getInstacne().getTaskCreateTime();
			Label sharelabel = DataManager.getInstance().getCurLabel();
			// 未超过创建期限，或当前为可写的共享标签时直接添加
			if ( (now < taskListMaxTime) || (sharelabel != null && sharelabel.isShareLabel() && !sharelabel.isReadOnly()) )
			{
				AddItemDirection(itemName);
			}
			else
			{
				ShowBuyDialog();
			}
			// Cursor and focus are turned back on after each non-empty submit, whether the task
			// was added or blocked.
			setCursorVisible(true);
			setFocusable(true);
		}
    }
    
    public void ShowBuyDialog()
    {
    	// The four dialog texts are looked up by key. The cast below requires mActivity to be a
    	// BaseActivity.
    	String title = LanguagePreferences.getInstanse(mActivity).getPreferenceStringValue("pub_LabelCount_MaxTitle");
    	String content = LanguagePreferences.getInstanse(mActivity).getPreferenceStringValue("pub_LabelCount_MaxMessage");
    	String back = LanguagePreferences.getInstanse(mActivity).getPreferenceStringValue("pub_close");
    	String learnMore = LanguagePreferences.getInstanse(mActivity).getPreferenceStringValue("pub_premium");

    	((BaseActivity)mActivity).showPublicDialog(title, content, back, learnMore, handler);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void AddItemDirection(String content)
    {
        // Null or empty content adds nothing. addTask already trims, so this mainly guards direct
        // callers.
        if (content == null || content.equals(""))
        {
            return;
        }
        // A new task starts with priority 2, no repeat, no due time, the logged-in user as owner,
        // and no reminder. It is unchecked, not archived, not deleted and not yet synced.
        Item item = new Item();
        item.setItemSubject(content);
        item.setItemName("");
        item.setItemPriority(2);
        item.setItemRepeatType("N");// 重复在主界面来新建的时候都没有重复，为N
        item.setDueTime(Utils.NO_DUE_TIME);
        item.setUserId(Preferences.getInstacne().getUsername());
        long nowTime = System.currentTimeMillis();
        item.setModifiedTime(nowTime);
        item.setIsFinishSync(0);
        item.setUpdatedTime(System.currentTimeMillis()); // 设置更新时间
        item.setItemType(1);
        item.setIsChecked(0);
        item.setItemOrder(getMaxOrder());
        item.setLastAction(0); //设置修改存储记录

        item.setIsArchive(0);
        item.setIsDeleted(0);
        item.setReminderUnit(0);
        item.setReminderValue(0);

        Calendar calendar;
        ArrayList<Label> labels = new ArrayList<>();
        // Mode 2 sets the due time to now. Mode 3 attaches the current label and makes that
        // label's owner the task's user. Mode 4 uses the time of the calendar DataManager
        // currently holds.
        switch ( mStatus )
        {
            case 2:
                item.setDueTime(System.currentTimeMillis());
                break;
            case 3:
                if(DataManager.getInstance().getCurLabel() != null) {
                    labels.add(DataManager.getInstance().getCurLabel());
                    item.setUserId(DataManager.getInstance().getCurLabel().getUserId());
                }
                break;
            case 4:
                calendar = DataManager.getInstance().getCurrentCalendar();
                if(null != calendar) {
                    mAppointTime = calendar.getTimeInMillis();
                }
                item.setDueTime(mAppointTime);
                break;
            default:
                break;
        }

        item.setAssociatedLabels(labels);
        // NEW_ITEM is broadcast only when DataManager reports that the save succeeded.
        if (DataManager.getInstance().newItem(item, labels))
        {
            NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
        }
    }

    private double getMaxOrder()
    {

        // The order is the current time in milliseconds plus the value DataManager returns for
        // these arguments. For example, a return of 5 at time 1000 gives 1005.
        double max = DataManager.getInstance().getItemsByOrder(
                0, 0, 0,
                false);
        if (TextUtils.isEmpty(String.valueOf(max)))
        {
            max = System.currentTimeMillis();
        }
        return (double) System.currentTimeMillis() + max;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Enter acts as submit. The first newline in the text is removed, then the text
        // becomes a task. Editing s here calls this method again, and the loop ends once no
        // newline remains.
        if (!TextUtils.isEmpty(s) && s.toString().contains(String.valueOf('\n')))
        {
            int index = s.toString().indexOf('\n');
            s.delete(index, index + 1);
            addTask();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Small restores the size captured on the first draw. Normal and large load a tablet or
        // phone dimension resource.
        Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
        boolean bIsPad = Utils.isTabletDevice();
        // This is captured after super.onDraw but before any setTextSize call here, so it records
        // the size that came from the layout.
        if (mDefaultSize <= 0)
        {
            mDefaultSize = this.getTextSize();
        }
        if (enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE)
        {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
        }
        else if (enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE)
        {
            int nResId;
            if (bIsPad)
            {
                nResId = R.dimen.med_pad_label_text_size;
            }
            else
            {
                nResId = R.dimen.med_label_text_size;
            }
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the value from being
            // scaled a second time.
            this.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
        }
        else if (enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE)
        {
            int nResId;
            if (bIsPad)
            {
                nResId = R.dimen.max_pad_label_text_size;
            }
            else
            {
                nResId = R.dimen.max_label_text_size;
            }
            this.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
        }

    }

}
