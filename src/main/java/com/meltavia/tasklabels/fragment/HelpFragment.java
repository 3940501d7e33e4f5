package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.CompressUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 帮助界面
 */
public class HelpFragment extends CustomToolBarFragment {
    /**
     * Root of the button group; updateText looks up each button through it.
     */
    private LinearLayout helplayout;
    private Dialog dialog;

    /**
     * Static, so the last topic chosen is shared by every instance. Each topic listener writes it
     * immediately before calling gotoPager.
     */
    public static Constants.enHelpType enType;

    @Override
    protected void initFilterForUpdateUI() {

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog!=null)
                dialog.dismiss();
            switch (msg.what) {
                case 2:
                    sendSupportEmail();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId before initView wires the buttons.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);

        return view;
    }

    @Override
    public void onStart() {
        // The labels are refreshed before super.onStart, so the strings are read again every time
        // the fragment starts, not only when the view is created.
        refreshUIview();
        super.onStart();
    }

    @SuppressLint("NewApi")
    public void initView(View view) {
        helplayout = (LinearLayout) view.findViewById(R.id.helpLayout);
        view.findViewById(R.id.btnStarted).setOnClickListener(new BtnStartListener());
        view.findViewById(R.id.btnSyncing).setOnClickListener(new BtnSyncingListener());
        view.findViewById(R.id.btnMoreTools).setOnClickListener(new BtnMoreListener());
        view.findViewById(R.id.btnTellFriends).setOnClickListener(new BtnTellFriendListener());
        view.findViewById(R.id.btnSupport).setOnClickListener(new BtnSupportListener());
        view.findViewById(R.id.btnAbout).setOnClickListener(new BtnAboutListener());
        view.findViewById(R.id.btnCopyRight).setOnClickListener(new BtnCopyRightListener());

        // The support button has two actions: a tap sends a plain mail, and a long press offers to
        // send data.
        view.findViewById(R.id.btnSupport).setOnLongClickListener(new BtnSupportLongListener());

        // One Drawable object is set as the background of all seven buttons.
        Drawable bgDrable = getActivity().getResources().getDrawable(R.drawable.corner_yellow_fcc900_bg);
        view.findViewById(R.id.btnStarted).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnSyncing).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnMoreTools).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnTellFriends).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnSupport).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnAbout).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnCopyRight).setBackgroundDrawable(bgDrable);

    }

    @Override
    public void updateText() {
        ((Button) helplayout.findViewById(R.id.btnStarted)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_btn_1"));
        ((Button) helplayout.findViewById(R.id.btnSyncing)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_btn_2"));
        ((Button) helplayout.findViewById(R.id.btnMoreTools)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_btn_3"));
        ((Button) helplayout.findViewById(R.id.btnTellFriends)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_btn_4"));
        ((Button) helplayout.findViewById(R.id.btnSupport)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_btn_5"));
        ((Button) helplayout.findViewById(R.id.btnAbout)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_btn_6"));
        ((Button) helplayout.findViewById(R.id.btnCopyRight)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_btn_7"));
        ((TextView)findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
    }
    private class BtnSupportLongListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
             String content = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("hp_txt_senddata");
             String strLeftBtn = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_btn_cancel");
             String strRightBtn = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("hp_btn_send");
             ((BaseActivity)getActivity()).showPublicDialog(null, content, strLeftBtn, strRightBtn, handler);
            return true;
        }}

    /**
     * 发送邮件给朋友
     */
    private class BtnTellFriendListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Subject and body are passed through Uri.encode, so characters such as spaces and "&"
            // cannot split the mailto query; for example "a&b" becomes "a%26b".
            String subject = getString(R.string.pub_title_app_name);
            String body = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_body_email_tellfriends");
            // The mailto URI has no recipient, so the user chooses who gets the invitation.
            Uri uri = Uri.parse("mailto:?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * 发送邮件给Support
     */
    private class BtnSupportListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String codeSupportEmail = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_support_email");
            // The recipient comes from the localized "pub_support_email" value rather than a
            // constant.
            Uri uri = Uri.parse("mailto:" + codeSupportEmail);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);

        }
    }

    private class BtnCopyRightListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each topic listener follows the same order: set enType first, then navigate with no
            // arguments.
            enType = Constants.enHelpType.CopyRight;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    private class BtnAboutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enType = Constants.enHelpType.About;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    /**
     * 发送邮件
     */
    private void sendSupportEmail() {
        //取得Support Email
        String codeSupportEmail = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_support_email");
        // The "support_code" value is passed as the third argument of CompressUtil.zip.
        String strCaption = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("support_code");
        //压缩数据库
        String srcFile = getActivity().getFilesDir().getParent() + File.separator+"databases"+File.separator+"todo.db";
        // The archive stays in the app's cache under ErrorDataBase/databases; the mail app reads it
        // through the FileProvider with a read grant.
        String destFile = getActivity().getCacheDir().getAbsolutePath() + File.separator +"ErrorDataBase"+File.separator+"databases";

        // The returned path, not destFile, is the file that gets attached below.
        String finalpath = CompressUtil.zip(srcFile, destFile,strCaption);
        // 发送邮件
        Intent localIntent = new Intent(Intent.ACTION_SEND);
        localIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{codeSupportEmail});
        // getUriForFile throws IllegalArgumentException unless a provider is declared with
        // authority package name plus ".provider" and its paths cover this cache location.
        localIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(finalpath)));
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type decides which apps the chooser lists.
        localIntent.setType("text/plain");
        startActivity(Intent.createChooser(localIntent, "Choose Email Client"));

    }

    @Override
    public boolean refreshUIview() {
        // After the base refresh, updateText reapplies all button labels; the method always
        // reports true.
        super.refreshUIview();
        updateText();
        return true;
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        // No data is loaded here, so the flag is ignored and true is returned.
        return true;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        // On tablets this screen opens as a popup; on phones it stands alone.
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    @Override
    protected void disAbleBnt() {

    }

    @Override
    protected void ableBnt() {

    }

    @Override
    public void leftChangle(boolean isOpen) {

    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {

        // The left side of the toolbar holds only the back item built by createBackTextViewInfo.
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<>();
        arrList.add(createBackTextViewInfo());
        return arrList;
    }

    @Override
    public boolean isShowTopCorner() {
        // Rounded top and bottom corners are drawn only on tablets, matching the popup placement.
        return Utils.isTabletDevice();
    }

    @Override
    public boolean isShowBottomCorner() {
        return Utils.isTabletDevice();
    }

    @Override
    public String getTitle() {
        // The toolbar title comes from the localized "hp_ttv_nor_title" key.
        String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("hp_ttv_nor_title");
        return title;
    }

    /**
     * 封装了根据类型跳转的逻辑
     */
    private class BtnMoreListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selects the More_tools topic before HelpResultFragment opens.
            enType = Constants.enHelpType.More_tools;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    private class BtnSyncingListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selects the Syncing topic before HelpResultFragment opens.
            enType = Constants.enHelpType.Syncing;
            gotoPager(HelpResultFragment.class, null);

        }
    }
    private class BtnStartListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selects the Getting_started topic before HelpResultFragment opens.
            enType = Constants.enHelpType.Getting_started;
            gotoPager(HelpResultFragment.class, null);
        }
    }
}
