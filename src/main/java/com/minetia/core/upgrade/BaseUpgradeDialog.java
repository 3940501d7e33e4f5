/*
 * An Activity shown as a dialog that prompts for an upgrade, configured entirely by Intent extras
 * whose keys are the DIALOG_* constants. onCreate reads the type (default 0) and texts, shows
 * either a built-in layout made in code or a layout id from a subclass, and then binds the title,
 * message and buttons. The built-in builders assign the view fields themselves, so the id lookups
 * in onCreate only run for subclass layouts. Type 0 blocks Back and keeps the dialog open after
 * the store is opened; type 1 adds a cancel button and closes after OK; any other type only closes
 * on OK. The upgrade action opens a market: details page for the given package or for this app.
 */
package com.minetia.core.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.core.R;
import com.minetia.core.util.ApplicationUtil;

/**
 * 升级提示对话框：type 0 强制升级，1 普通升级，其他只显示确定按钮
 */
public class BaseUpgradeDialog extends Activity {
    /**
     * Keys for the starting Intent: type is an int extra and the rest are strings; a missing
     * string extra arrives as null.
     */
    public final static String DIALOG_TYPE = "type";
    public final static String DIALOG_BTNOK = "btnOK";
    public final static String DIALOG_BTNCANCEL = "btnCancel";
    public final static String DIALOG_TITLE = "title";
    public final static String DIALOG_NEWPACKAGENAME = "newPackageName";
    public final static String DIALOG_MESSAGE = "message";

    private TextView btnCancel, btnOK, tvMessage;
    private TextView tvTitle;
    /**
     * Stays 0 (forced) when the caller sets no type extra.
     */
    private int type = 0;

    @Override
    public void onBackPressed() {
        // Back is ignored only for the forced type, so the user can leave that dialog only through
        // what the OK button opens.
        if (type  == 0) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature has to come before setContentView, or the framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        type = intent.getIntExtra(DIALOG_TYPE, 0);

        String message = intent.getStringExtra(DIALOG_MESSAGE);
        String btnOK = intent.getStringExtra(DIALOG_BTNOK);
        String btnCancel = intent.getStringExtra(DIALOG_BTNCANCEL);
        String title = intent.getStringExtra(DIALOG_TITLE);
        final String newPackageName = intent.getStringExtra(DIALOG_NEWPACKAGENAME);

        setTheme(android.R.style.Theme_Dialog);
        // Only type 1 uses the normal layout; 0, 2 and every other value use the forced layout and
        // ignore touches outside the dialog.
        if (type  == 1) {
            int layout = getNormalLayoutId();
            if (layout  == 0) {
                setContentView(getDefaultNormalLayout());
            } else {
                // A subclass layout gets a transparent window background, so the theme's dialog
                // frame does not show around it.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                setContentView(layout);
            }
        } else {
            setFinishOnTouchOutside(false);
            int layout = getForcedLayoutId();
            if (layout  == 0) {
                setContentView(getDefaultForcedLayout());
            } else {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                setContentView(layout);
            }
        }


        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is the screen width less 10 dp on each side; e.g. 1080 px at density 3 gives
        // 1080 - 60 = 1020 px.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels - (10 * 2 * getResources().getDisplayMetrics().density));
        window.setAttributes(lp);

        // Already set when a built-in layout was used; with a subclass layout, getTitleId must be
        // overridden so this lookup finds a view.
        if (tvTitle == null) {
            tvTitle = (TextView) findViewById(getTitleId());
        }
        // A null title keeps the layout's own default text (the app name for type 2 in the
        // built-in layout).
        if (title != null) {
            tvTitle.setText(title);
        }

        if (tvMessage  == null) {
            tvMessage = (TextView) findViewById(getTextViewId());
        }
        tvMessage.setText(message);


        // The local String btnOK shadows the field, hence the explicit BaseUpgradeDialog.this.
        if (BaseUpgradeDialog.this.btnOK == null) {
            BaseUpgradeDialog.this.btnOK = (TextView) findViewById(getOkId());
        }
        if (btnOK != null) {
            BaseUpgradeDialog.this.btnOK.setText(btnOK);
        }

        // Forced: the dialog does not finish, so it is still there when the user returns from the
        // store.
        if (type  == 0) {
            BaseUpgradeDialog.this.btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View arg0) {
                    downloadFile(newPackageName);
                }
            });
        } else if (type  == 1) {
            BaseUpgradeDialog.this.btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View arg0) {
                    downloadFile(newPackageName);
                    finish();
                }
            });
            // The cancel button is bound only for type 1, the only type whose built-in layout
            // creates one.
            if (BaseUpgradeDialog.this.btnCancel == null) {
                BaseUpgradeDialog.this.btnCancel = (TextView) findViewById(getCancelId());
            }
            if (btnCancel != null) {
                BaseUpgradeDialog.this.btnCancel.setText(btnCancel);
            }
            BaseUpgradeDialog.this.btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View arg0) {
                    finish();
                }

            });
        } else {
            BaseUpgradeDialog.this.btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View arg0) {
                    finish();
                }
            });
        }
    }


    /**
     * A null or empty package name opens this app's own store page. If no app handles market:
     * links, the exception is only printed and nothing is shown to the user.
     */
    protected void downloadFile(String newPackageName) {
        if (TextUtils.isEmpty(newPackageName)) {//如果为空则跳转到现app详情
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + newPackageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //获取内置 强制更新 dialog 默认样式
    private View getDefaultForcedLayout() {
        // Used for every type except 1; type 2 gets the app name as title and an OK label instead
        // of the update text. Sizes are in dp, turned into pixels by multiplying by the display
        // density.
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);


        linearLayout.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, (int) (10 * getResources().getDisplayMetrics().density));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // This one LayoutParams object is shared by the title and message views (and by llButton
        // in the normal layout), so changing it changes them all.
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        {
            tvTitle = new TextView(this);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(18);
            if (type  == 2) {
                tvTitle.setText(ApplicationUtil.getAppName(this));
            } else {
                tvTitle.setText(R.string.better_version);
            }
            tvTitle.setLayoutParams(tvlp);
            linearLayout.addView(tvTitle);
        }
        {
            View view = new View(this);
            LinearLayout.LayoutParams viewlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * getResources().getDisplayMetrics().density));
            viewlp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
            viewlp.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
            view.setBackgroundColor(Color.GRAY);
            view.setLayoutParams(viewlp);
            linearLayout.addView(view);
        }
        {
            tvMessage = new TextView(this);
            // Horizontal padding is 10 raw pixels; only the vertical padding is scaled to 10 dp.
            tvMessage.setPadding(10, (int) (10 * getResources().getDisplayMetrics().density), 10, (int) (10 * getResources().getDisplayMetrics().density));
            tvMessage.setTextColor(Color.WHITE);
            tvMessage.setTextSize(16);
            tvMessage.setLayoutParams(tvlp);
            linearLayout.addView(tvMessage);
        }
        {
            LinearLayout.LayoutParams btnlayout = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
            btnOK = new Button(this);
            btnOK.setAllCaps(false);
            if (type  == 2) {
                btnOK.setText(R.string.ok);
            } else {
                btnOK.setText(R.string.update_now);
            }
            btnOK.setLayoutParams(btnlayout);
            linearLayout.addView(btnOK);
        }
        return linearLayout;
    }

    //获取内置 不强制更新 dialog 默认样式
    private View getDefaultNormalLayout() {
        // Also assigns btnCancel, so the type 1 branch of onCreate can skip the getCancelId
        // lookup.
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);


        linearLayout.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, (int) (10 * getResources().getDisplayMetrics().density));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        {
            tvTitle = new TextView(this);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(18);
            tvTitle.setText(R.string.better_version);
            tvTitle.setLayoutParams(tvlp);
            linearLayout.addView(tvTitle);
        }
        {
            View view = new View(this);
            LinearLayout.LayoutParams viewlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * getResources().getDisplayMetrics().density));
            viewlp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
            viewlp.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
            view.setBackgroundColor(Color.GRAY);
            view.setLayoutParams(viewlp);
            linearLayout.addView(view);
        }
        {
            tvMessage = new TextView(this);
            tvMessage.setPadding(0, (int) (20 * getResources().getDisplayMetrics().density), 0, (int) (20 * getResources().getDisplayMetrics().density));
            tvMessage.setTextColor(Color.WHITE);
            tvMessage.setTextSize(16);
            tvMessage.setLayoutParams(tvlp);
            linearLayout.addView(tvMessage);
        }
        // Cancel is added first and OK second with a 40 dp left margin, so OK sits on the right;
        // each button is 120 dp wide.
        LinearLayout llButton = new LinearLayout(this);
        {
            llButton.setLayoutParams(tvlp);
            llButton.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams lpbtnCancel = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpbtnCancel.width = (int) (120 * getResources().getDisplayMetrics().density);
                btnCancel = new Button(this);
                btnCancel.setAllCaps(false);
                btnCancel.setText(R.string.later);
                btnCancel.setLayoutParams(lpbtnCancel);
                llButton.addView(btnCancel);
            }
            {
                LinearLayout.LayoutParams lpbtnOK = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpbtnOK.width = (int) (120 * getResources().getDisplayMetrics().density);
                btnOK = new Button(this);
                btnOK.setAllCaps(false);
                btnOK.setText(R.string.update_now);
                lpbtnOK.setMargins((int) (40 * getResources().getDisplayMetrics().density ), 0, 0, 0);
                btnOK.setLayoutParams(lpbtnOK);
                llButton.addView(btnOK);
            }
            linearLayout.addView(llButton);
        }
        return linearLayout;
    }


    /**强制升级 的主题layout , 返回非0时不会初始化内置 强制 dialog*/
    protected int getForcedLayoutId(){
        return 0;
    }
    /**普通升级 的主题layout , 返回非0时不会初始化内置 普通dialog*/
    protected int getNormalLayoutId(){
        return 0;
    }

    /**
     * These four ids are only used when a subclass layout is shown; such a subclass must return
     * the ids of its cancel, OK, message and title views.
     */
    protected int getCancelId(){
        return 0;
    }

    protected int getOkId(){
        return 0;
    }
    protected int getTextViewId(){
        return 0;
    }

    protected int getTitleId(){
        return 0;
    }
}
