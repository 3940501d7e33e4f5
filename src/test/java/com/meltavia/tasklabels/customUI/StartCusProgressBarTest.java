package com.meltavia.tasklabels.customUI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.meltavia.tasklabels.app.InterfaceManager;
import com.minetia.tasklabels.R;

/** J1: the splash progress steps (9, 19, 49, 79, 100) hand over to the splash handler once, at 100. */
@RunWith(RobolectricTestRunner.class)
public class StartCusProgressBarTest {

    @Test
    public void reachingHundredCallsHandlerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        final int[] calls = new int[1];
        CusProgressBar bar = new CusProgressBar(frame, activity, new InterfaceManager.HandlerActivity() {
            @Override
            public void handler() {
                calls[0]++;
            }

            @Override
            public void handlerData(int position) {
            }
        });
        bar.initView();
        bar.handlerProgress();
        bar.handleMessage(9);
        bar.handleMessage(19);
        bar.handleMessage(49);
        bar.handleMessage(79);
        assertEquals(0, calls[0]);
        bar.handleMessage(100);
        assertEquals(1, calls[0]);
        assertEquals(100, ((ProgressBar) frame.findViewById(R.id.cusProgressBar)).getProgress());
        bar.handleMessage(100);
        assertEquals(1, calls[0]);
    }
}
