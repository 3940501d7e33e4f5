/*
 * Shows a dialog that either creates a new label or edits the current one, with a name field, a
 * colour grid and an icon grid. The mode comes from isNew, which must be set before the view is
 * built; in edit mode the label is read from DataManager and its stored colour string and icon
 * file name are mapped back to grid positions. Save checks the name, writes through DataManager
 * and broadcasts a data update. Closing can also finish the host activity, and on tablets it opens
 * the label list. The Save button's enabled state is driven by the base class from the sync state.
 */
package com.meltavia.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.commonuilib.view.SelectColorView;
import com.minetia.commonuilib.view.SelectIconView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.TextSizeEditText;
import com.meltavia.tasklabels.fragment.LabelDetailFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AddLabelDialog extends BaseDialogFragment {


	/**
	 * Label being edited; only assigned in edit mode, so it stays null while creating.
	 */
	private Label curLabel = null;
	private Button btnSave;
	/**
	 * Read once in onCreateView, so setIsNewLabel has to be called before the dialog is shown.
	 */
	private boolean isNew = true;
	/**
	 * After a label is created on a phone, decides whether to navigate to LabelDetailFragment.
	 */
	private boolean isGoto = true;
	/**
	 * When true, both cancelling and dismissing also finish the host activity, so the dialog acts
	 * as the whole screen.
	 */
	private  boolean mIsAutoFinishActivity = true;
	/**
	 * Decides whether a newly created label is stored through setNewAddLabel or that slot is
	 * cleared to null.
	 */
	private boolean isAddLabelUnderTask = false;
	
	public AddLabelDialog() {
		mIsAutoFinishActivity = false;
	}
	public AddLabelDialog(boolean isAutoFinishActivity) {
		mIsAutoFinishActivity = isAutoFinishActivity;
	}
	

	/**
	 * The width is finally two-thirds of the screen width (for example 1920 px wide gives 1280)
	 * and the height wraps the content; the 0.75 width computed earlier is replaced before use.
	 */
	@Override
	protected void initDlgSizeForPad() {
		DisplayMetrics dm = new DisplayMetrics();

		dm = getActivity().getResources().getDisplayMetrics();

		float density = dm.density;
		int nScreenWidth = dm.widthPixels;
		int nScreenHeight = dm.heightPixels;

		int nMargin = Utils.dip2px(density, 10);
		int nWidth = (int) (0.75 * (nScreenWidth - nMargin));

		int nTitleHeight = (int) getActivity().getResources()
				.getDimension(R.dimen.pad_popup_center_view_width_size);
		int nFooterHeight = (int) getActivity().getResources()
				.getDimension(R.dimen.pad_popup_center_view_height_size);

		nWidth = dm.widthPixels * 2 / 3;

		setFragmentSize(nWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

	}
	
	/**
	 * Cancelling the dialog does not go through the dismiss() override below, so the tablet
	 * navigation there is not run on cancel.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mIsAutoFinishActivity) {
			getActivity().finish();
		}
	}


	/**
	 * The width is the screen width minus a 10 dp margin converted by Utils.dip2px, and the height
	 * wraps the content.
	 */
	@Override
	protected void initDlgSizeForPhone() {
		DisplayMetrics dm = new DisplayMetrics();

		dm = getActivity().getResources().getDisplayMetrics();

		float density = dm.density;
		int nScreenWidth = dm.widthPixels;
		int nScreenHeight = dm.heightPixels;

		int nMargin = Utils.dip2px(density, 10);
		int nWidth = nScreenWidth - nMargin;
		int nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	
		setFragmentSize(nWidth, nHeight);

	}

	/**
	 * Must be called before the view is created, since onCreateView reads isNew only once.
	 */
	public void setIsNewLabel(boolean bIsNew) {
		isNew = bIsNew;
	}

	/**
	 * Reached from the Cancel button and after a successful save. On tablets in create mode it
	 * opens the label list and preselects the current label by its sync id.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (mIsAutoFinishActivity) {
			getActivity().finish();
		}
		if (Utils.isTabletDevice()) {
			if(isNew){
				Bundle bundle = new Bundle();
				// Needs DataManager's current label to be non-null; after a save it has just been
				// set to the new label, but after Cancel it is whatever was current before.
				bundle.putString("SELECT_SYNC_ID",DataManager.getInstance().getCurLabel().getSyncId());
				HomeActivityPad.g_pHomeActivity.gotoPager(LableListFragment.class ,bundle);
			}
		}
	}

	/**
	 * Handler for the empty-name message dialog; it only runs the default Handler handling.
	 */
	public Handler labelEmptyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Handler for the name-too-long message dialog; it also only runs the default handling.
	 */
	public Handler labelName64Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.createlabel_layout, null);

		// Edit mode takes the label to edit from DataManager's current label.
		if (!isNew) {
			curLabel = DataManager.getInstance().getCurLabel();
		}

		// Colour palette for the grid. A grid selection index points into this array, and save
		// turns color[index] into the stored string, so reordering it changes which colour an
		// existing label reopens with.
		final int[] color = { -6402663, -11109700, -15092037, -12675373, -7420866,
				-16759170, -4795529, -731648, -1215744, -1817042, -2030984,
				-408190, -1146772, -3699, -2048434, -3735465, -5536092,
				-210688 };

		// SelectIconView's selection index becomes a file name through Utils.getDrawableName on
		// save and becomes an index again through getIconItem on edit, so both follow the order of
		// this list.
		final List<Drawable> listDrawable = Utils
				.initLabelIcon(getActivity().getApplicationContext());

		TextView tvChooseColor = (TextView) view
				.findViewById(R.id.tvChooseColor);
		String chooseColorText = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_chscolor");
		tvChooseColor.setText(chooseColorText);

		TextView tvChooseAncoin = (TextView) view
				.findViewById(R.id.tvChooseAncoin);
		String chooseIconText = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_chsicn");
		tvChooseAncoin.setText(chooseIconText);

		String Cancel = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_cancel");
		String Save = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_save");
		//Enter_Label_Name
		String hint = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("crt_lb_ttf_nor_etrlbnm");
		final TextSizeEditText etLabelName = (TextSizeEditText) view
				.findViewById(R.id.etLabelName);
		etLabelName.setHintTextColor(getResources().getColor(R.color.login_text_color));
		etLabelName.setHint(Utils.getSpanString(hint));
		final SelectColorView scv = (SelectColorView) view
				.findViewById(R.id.color_chart);
		View tvLine = view.findViewById(R.id.tvLine);
		scv.setColorArray(color);
		final SelectIconView siv = (SelectIconView) view
				.findViewById(R.id.icon_chart);
		// Tablets use 9 columns and give the divider 5 dp side and 20 dp top margins scaled by
		// density; at density 2 that is 10, 40, 10 and 0 px.
		if (Utils.isTabletDevice()) {
			siv.setColumn(9);
			scv.setColumn(9);
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) tvLine.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getActivity().getResources().getDisplayMetrics();
			float density  = dm.density;
			params.setMargins((int)(5*density), (int)(20*density), (int)(5*density), (int)(0*density));
			tvLine.setLayoutParams(params);
			
		} else {
			siv.setColumn(6);
			scv.setColumn(6);
		}

		siv.setIconList(listDrawable);

		Button btnCancel = (Button) view.findViewById(R.id.btnCreateCancel);
		btnSave = (Button) view.findViewById(R.id.btnCreateSave);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		if (isNew) {
			//Create_New_Label
			String createLabel = LanguagePreferences.getInstanse(getActivity())
					.getPreferenceStringValue("crt_lb_ttv_nor_title");
			tvTitle.setText(createLabel);
			// New labels start with colour index 4 selected; the icon keeps SelectIconView's
			// default selection.
			scv.setSelectItem(4);
		} else {
			String editLabel = LanguagePreferences.getInstanse(getActivity())
					.getPreferenceStringValue("edt_lb_ttv_nor_title");
			tvTitle.setText(editLabel);
		}

		// In edit mode the stored colour and icon are looked up by reverse search, and values that
		// are not found fall back to index 0.
		if (curLabel == null || isNew) {
			etLabelName.setText("");
		} else {
			etLabelName.setText(curLabel.getLabelName());
			scv.setSelectItem(getColorItem(curLabel.getLabelColor(), color));
			siv.setSelectItem(getIconItem(curLabel.getLabelIcon()));
			if (DataManager.getInstance().isBelongtoFavorite(curLabel)) {

			}
		}

		btnCancel.setText(Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnSave.setText(Save);
		// Checks run in this order: a name that is blank after trimming shows the empty error, a
		// name over 64 characters shows the limit error, and otherwise the label is created or
		// updated; the dialog stays open on any error.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newLabelName = etLabelName.getText().toString();
				if (newLabelName.trim().length() == 0) {
					String content = LanguagePreferences.getInstanse(
							getActivity()).getPreferenceStringValue(
							"lb_pg_Label_Name_Error_Empty");
					String ok = LanguagePreferences.getInstanse(getActivity())
							.getPreferenceStringValue(
									"pub_btn_nor_ok");
	
					String labels = LanguagePreferences.getInstanse(
							getActivity()).getPreferenceStringValue(
							"pub_title_app_name");
					
					((BaseActivity) getActivity()).showPublicDialog(labels,
							content, ok, null, labelEmptyHandler);
				} else {
					if (newLabelName.length() > 0) {
						// Uses the untrimmed length, so leading and trailing spaces count toward
						// the 64 limit and are saved as typed.
						if (newLabelName.length() > 64) {
							String content = LanguagePreferences.getInstanse(
									getActivity())
									.getPreferenceStringValue(
											"lb_pg_Label_Name_Error_MaxLimit");
							String ok = LanguagePreferences.getInstanse(
									getActivity()).getPreferenceStringValue(
											"pub_btn_nor_ok");
							String titles= LanguagePreferences.
											getInstanse(getActivity()).getPreferenceStringValue("lb_pg_Label_Name_Error_MaxLimit");
							
							((BaseActivity) getActivity()).showPublicDialog(null,
									content, ok, null, labelName64Handler);
						} else {
							if (isNew) {
								// A new label gets type 1, is not deleted, and takes the current
								// time in milliseconds as its order, so labels created later get
								// larger order values.
								Label label = new Label();
								label.setLabelName(newLabelName);
								label.setLabelType(1);
								label.setIsDeleted(0);
								label.setLabelOrder(System.currentTimeMillis());
								label.setUserId(Preferences.getInstacne()
										.getUsername());
								// Stores the colour as "R,G,B,A"; for example 0xFF336699 becomes
								// "51,102,153,255".
								String colorString = getColorBySixteen(color[scv
										.getSelectItem()]);
								label.setLabelColor(colorString);
								String drawableName = Utils
										.getDrawableName(siv.getSelectItem());
								label.setLabelIcon(drawableName + ".png");
								// On a duplicate name the "already exists" dialog is shown and
								// nothing is inserted.
								boolean flag = DataManager.getInstance()
										.isDuplicatedLabelName(label.getSyncId(), newLabelName);
								if (!flag) {
									// The insert result only gates the favourite mapping; the
									// broadcast, the current label and the dismissal happen either
									// way.
									boolean insertsuccess = DataManager.getInstance().newLabel(label, false);
									if (isAddLabelUnderTask) {
										DataManager.getInstance().setNewAddLabel(label);
									}else{
										DataManager.getInstance().setNewAddLabel(null);
									}
									
									// When Utils.isCheck is set and the insert succeeded, the new
									// label is also mapped into DataManager's favourite groups.
									if (Utils.isCheck && insertsuccess) {
										ArrayList<Label> temp = new ArrayList<Label>();
										temp.add(label);
										DataManager.getInstance().operateMappingForLabelAndGroup(
												DataManager.getInstance().getFavoriteGroups(), temp,
												Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
									}
									NotifyCenter.sendBoardcastByDataUpdate("NEW_LABEL");
									// Must come before dismiss(), because the tablet branch of
									// dismiss reads the current label's sync id.
									DataManager.getInstance().setCurLabel(label);
									dismiss();
									if (isGoto) {
										// Only phones navigate here; on tablets dismiss() has
										// already opened the label list.
										if (!Utils.isTabletDevice()) {
											((BaseActivity) getActivity())
													.gotoPager(
															LabelDetailFragment.class,
															null);
										}
									}

								} else {
									String tips = LanguagePreferences
											.getInstanse(getActivity())
											.getPreferenceStringValue(
													"lb_pg_Label_Name_Error_Eixst_Title");
									String content = LanguagePreferences
											.getInstanse(getActivity())
											.getPreferenceStringValue(
													"lb_pg_Label_Name_Error_Eixst_Message");
									String ok = LanguagePreferences.getInstanse(
											getActivity())
											.getPreferenceStringValue("pub_btn_nor_ok");
									
									((BaseActivity) getActivity()).showPublicDialog(tips,
											content, ok, null, null);
								}

							} else {
								// Fields are changed on curLabel only after the duplicate check
								// passes, so a rejected rename leaves the in-memory label as it
								// was.
								boolean flag = DataManager.getInstance().isDuplicatedLabelName(curLabel.getSyncId(), newLabelName);
								if (!flag) {
									curLabel.setLabelName(newLabelName);
									String colorString = getColorBySixteen(color[scv
											.getSelectItem()]);
									curLabel.setLabelColor(colorString);
									String drawableName = Utils
											.getDrawableName(siv.getSelectItem());
									curLabel.setLabelIcon(drawableName + ".png");
									// The update broadcast is sent only on success, but the dialog
									// is dismissed either way.
									boolean insertsuccess = DataManager.getInstance().operateObject(curLabel,
											Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
									if(insertsuccess){
										NotifyCenter.sendBoardcastByDataUpdate("UPDATE_LABEL");
									}
									dismiss();
								} else {
									String tips = LanguagePreferences
											.getInstanse(getActivity())
											.getPreferenceStringValue(
													"lb_pg_Label_Name_Error_Eixst_Title");
									String content = LanguagePreferences
											.getInstanse(getActivity())
											.getPreferenceStringValue(
													"lb_pg_Label_Name_Error_Eixst_Message");
									String ok = LanguagePreferences.getInstanse(
											getActivity())
											.getPreferenceStringValue("pub_btn_nor_ok");
									
									((BaseActivity) getActivity()).showPublicDialog(tips,
											content, ok, null, null);
								}

							}
						}
					}
				}
			}
		});

		return view;
	}

	public boolean isAddLabelUnderTask() {
		return isAddLabelUnderTask;
	}

	public void setAddLabelUnderTask(boolean isAddLabelUnderTask) {
		this.isAddLabelUnderTask = isAddLabelUnderTask;
	}

	public void setGoto(boolean flag) {
		isGoto = flag;
	}

	/**
	 * Splits a packed ARGB int into bytes and returns them in R,G,B,A order. The 0xFF mask is
	 * needed because >> sign-extends negative ints; for example 0x80FF0000 gives A = 128 and the
	 * string "255,0,0,128".
	 */
	public static String getColorBySixteen(int sixteen) {
		int sixA = sixteen, sixR = sixteen, sixG = sixteen, sixB = sixteen;

		int A = (sixA >> 24) & 0xFF;
		int R = (sixR >> 16) & 0xFF;
		int G = (sixG >> 8) & 0xFF;
		int B = sixB & 0xFF;
		return R + "," + G + "," + B + "," + A;

	}

	/**
	 * Parses the stored string with Utils.getColorByString and searches the palette from the
	 * start; with no match it returns 0, so an unknown colour shows the first swatch selected.
	 */
	public int getColorItem(String color, int[] colors) {
		int value = Utils.getColorByString(color);
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == value) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Cuts the name at the first dot, so "heart.png" becomes "heart" and gives 5; an unknown name
	 * gives 0, which is "star". The name must be non-null, or contains throws.
	 */
	public int getIconItem(String name) {

		if (name.contains(".")) {
			name = name.split("\\.")[0];
		}
		// Index i here must name the same icon that Utils.getDrawableName(i) returns on save, or
		// an edited label reopens with a different icon selected.
		String[] drawableName = { "star", "box", "plane", "adjunct",
				"direction", "heart", "file", "light", "redflag", "chart2",
				"chart", "medal", "voice", "chart3", "point", "folder",
				"jingly", "earth", "groceries", "home", "pets", "tools",
				"garden", "shopping", "office" };
		for (int i = 0; i < drawableName.length; i++) {
			if (drawableName[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The base class calls this from onStart and from sync broadcasts, both after onCreateView has
	 * set btnSave; it greys out Save and disables it while sync is running.
	 */
	@Override
	protected void disAbleBnt() {
		btnSave.setTextColor(getResources().getColor(R.color.login_text_color));
		btnSave.setEnabled(false);
	}

	/**
	 * Gives Save the green text colour again and re-enables it once sync has finished.
	 */
	@Override
	protected void ableBnt() {
		btnSave.setTextColor(getResources()
				.getColor(R.color.text_light_green));
		btnSave.setEnabled(true);
	}
}
