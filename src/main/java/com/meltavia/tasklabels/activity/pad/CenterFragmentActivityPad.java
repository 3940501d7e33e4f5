package com.meltavia.tasklabels.activity.pad;

import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;

/**
 * Tablet host of a page in the CETER position, named by the "FRAGMENT_NAME" extra. It hosts the
 * page the same way as the phone's full-screen host.
 */
public class CenterFragmentActivityPad extends EmptyActivityPhone {
}
