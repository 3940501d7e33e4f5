/*
 * Shows a prompt whose text comes from the "message" intent extra, with two buttons. Close just
 * finishes the activity. Sync starts Sync.startSync("normal") on a new thread, then leaves for the
 * home screen and finishes. onCreate localizes the button labels and uses gotoHomePager. initView
 * wires the same buttons but opens HomeActivity only on non-tablets. initView also wakes the
 * screen, keeps it on over the lock screen and calls wakeUpAndUnlock.
 */
package com.meltavia.broadcast;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.utils.Utils;

public class DialogActivity extends BaseActivity
{
  
  private TextView     btnCancel;
  private TextView     btnSync;
  /**
   * Created and acquired in initView with a bright screen lock, so the screen stays fully lit
   * while this activity holds it.
   */
  private PowerManager.WakeLock mWakeLock;
  
  /**
   * Wires the views like onCreate but without localized labels, and also forces the screen on and
   * past the lock screen.
   */
  public void initView(View view)
  {
    this.btnCancel = ((TextView)findViewById(R.id.leftTextView));
    this.btnSync = ((TextView)findViewById(R.id.rightTextView));
    TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
    tvTitle.setVisibility(View.GONE);
    // A missing "message" extra yields null here.
    String text=getIntent().getStringExtra("message");
    TextView tvContent = (TextView) findViewById(R.id.tvContent);
    tvContent.setText(text);
    btnCancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    });
    btnSync.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // Sync runs on its own thread so the click returns at once; the thread is not joined,
            // so it keeps running after finish().
            new Thread(new Runnable() {
                public void run() {
                    Sync.getInstance(getApplication()).startSync("normal");
                }
            }).start();
            // On tablets the dialog only closes; on phones HomeActivity is started in a new task
            // first.
            if(!Utils.isTabletDevice())
            {
                Intent intent=new Intent(getApplication(),HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
                finish();
        }
    });

    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time rather than only keeping an
    // already lit screen on.
    mWakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
        PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DialogActivity");
          mWakeLock.acquire();
          // 在锁屏上显示窗口并解除锁屏
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
          // 窗口显示时点亮屏幕并保持常亮
             getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

             // Disables the keyguard through KeyguardManager in addition to the window flags set
             // above.
             wakeUpAndUnlock(this);
    
  }

  protected void refreshUI(boolean paramBoolean)
  {
  }

  @Override
  protected int getLayoutId() {
      
      return R.layout.dialog_two_btn;
  }
  /**
   * findViewById finds views only in a content view already set, so these lookups must stay after
   * super.onCreate.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.btnCancel = ((TextView)findViewById(R.id.leftTextView));
      this.btnSync = ((TextView)findViewById(R.id.rightTextView));
      TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
      tvTitle.setVisibility(View.GONE);
      String text=getIntent().getStringExtra("message");
      TextView tvContent = (TextView) findViewById(R.id.tvContent);
      tvContent.setText(text);
      // Labels are looked up by key at runtime and replace whatever text the layout gives the
      // buttons.
      String strCancel=LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_close");
      String strSync=LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_Sync");
      btnCancel.setText(strCancel);
      btnSync.setText(strSync);
      btnCancel.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              finish();
          }
      });
      btnSync.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              new Thread(new Runnable() {
                  public void run() {
                      Sync.getInstance(getApplication()).startSync("normal");
                  }
              }).start();
              // gotoHomePager is inherited from BaseActivity; it runs before finish() so
              // navigation starts while this activity is still alive.
              gotoHomePager();
              finish();
          }
      });

  }
  @Override
  protected void onFromBackground() {
      
  }
  
  /** 
   * 点亮并解锁屏幕 
   */  
  public static void wakeUpAndUnlock(Context context)  
  {  
      KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
      // Acquiring with ACQUIRE_CAUSES_WAKEUP wakes the screen at once, so releasing right after
      // still leaves it lit under the normal screen timeout.
      KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");  
      // 解锁  
      kl.disableKeyguard();  
      // 获取电源管理器对象  
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
      // 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是调试用的Tag  
      PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");  
      // 点亮屏幕  
      wl.acquire();  
      // 释放  
      wl.release();  
  } 
}
