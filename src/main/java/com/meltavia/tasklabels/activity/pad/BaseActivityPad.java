package com.meltavia.tasklabels.activity.pad;

import com.meltavia.tasklabels.activitys2.BaseActivity;

/**
 * Base of the tablet home screen.
 */
public abstract class BaseActivityPad extends BaseActivity {
}
