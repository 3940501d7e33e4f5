/*
 * Shows a memo entry dialog whose share button copies the typed text into mStrMemo, sets mIsSave
 * and dismisses. Callers read the result through getIsSave and getInputMemo once the dialog has
 * closed. initView fills the labels, hint and button text from LanguagePreferences keys, and a
 * TextWatcher keeps a remaining-character counter in step with the field. The pad or phone sizing
 * hook computes the width and hands it to setFragmentSize, while the height always wraps the
 * content.
 */
package com.meltavia.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.utils.Utils;

@SuppressLint("ValidFragment")
public class InputMemoDialog extends BaseDialogFragment {
    /**
     * Stays null until the share button is pressed, so a dialog closed any other way yields null
     * from getInputMemo.
     */
    private String mStrMemo = null;
    /**
     * Only the share click sets this, so check it before getInputMemo to tell a saved memo from a
     * dialog that was just closed.
     */
    private boolean mIsSave = false;
    @Override
    protected boolean isSupportCancelOnTouchOutside() {
        return false;
    }

    public boolean getIsSave() {
        return mIsSave;
    }
    public String getInputMemo() {
        return mStrMemo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    protected void initDlgSizeForPad() {
        int nWidth = 0;
        int nHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density;
        nWidth = dm.widthPixels;
        nHeight = dm.heightPixels;
        // On tablets the width is first cut by a 10-dp margin and halved; other devices keep the
        // full screen width at this point.
        if (Utils.isTabletDevice()) {
            int marginWidth = Utils.dip2px(density,10);
            nWidth = (nWidth - marginWidth) / 2;
        }
        // This 80-dp amount comes off the width, not the height, in both branches; for example, a
        // non-tablet at density 2 and 1600 px wide ends at 1600 - 160 = 1440 px.
        float marginHeight = density * 80;

        nWidth = (int) (nWidth - marginHeight);
        nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        setFragmentSize(nWidth,nHeight);
    }

    @Override
    protected void initDlgSizeForPhone() {
        int nWidth = 0;
        int nHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density;
        nWidth = dm.widthPixels;
        nHeight = dm.heightPixels;


        // Phone width is the screen width less 40 dp: at density 3 and 1080 px wide, that is 1080
        // - 120 = 960 px.
        float marginHeight = density * 40;

        nWidth = (int) (nWidth - marginHeight);
        nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        setFragmentSize(nWidth,nHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.shared_memo_dialong, null);
        initView(view);

        Button btnShare = (Button)view.findViewById(R.id.shareLabelBtn);
        final TextView textViewNum = (TextView)view.findViewById(R.id.tvInputMax);
        final InputTextField etMemo = (InputTextField)view.findViewById(R.id.memoInput);
        // The counter in onTextChanged uses the same 50, so change both together.
        etMemo.setMaxInput(50);
        etMemo.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // show how many characters are still left
                if (null != s) {
                    // For example, 12 typed characters show 38; the value would go negative if the
                    // text ever exceeded 50.
                    int nNums = 50 - s.length();
                    textViewNum.setText(String.format("%d", nNums));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so the saved memo is whatever the field holds
                // then, which may be empty.
                mStrMemo = etMemo.getText().toString();
                mIsSave = true;
                dismiss();
            }
        });

        return view;
    }

    private void initView(View view) {
        // Each label is looked up by key every time the view is created, so a changed language
        // setting appears only in a newly created view.
        String strTitle = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("in_meo_ttv_nor_title");
        String strDes = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("in_meo_ttv_nor_dsp");
        String strContent = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("in_meo_ttf_nor_meo");

        String strNote = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("in_meo_ttv_nor_note");
        String btnShare = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("in_meo_btn_nor_shrlb");

        ((TextView)view.findViewById(com.facebook.R.id.title)).setText(strTitle);
        ((TextView)view.findViewById(R.id.inputTip)).setText(strDes);
        ((TextView)view.findViewById(R.id.memoInput)).setHint(Utils.getSpanString(strContent));
        ((TextView)view.findViewById(R.id.memoInput)).setHintTextColor(getResources().getColor(R.color.new_defaut_text_color));
        ((TextView)view.findViewById(R.id.shareTip)).setText(strNote);
        ((Button)view.findViewById(R.id.shareLabelBtn)).setText(btnShare);
    }

    /**
     * Both button hooks are empty, so this dialog changes no button state through them.
     */
    @Override
    protected void disAbleBnt() {

    }

    @Override
    protected void ableBnt() {

    }
}
