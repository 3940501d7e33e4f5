/*
 * Builds and shows the dialog for editing a label group. It has a name field, two tabs that switch
 * the label list between the user's own labels and incoming shared labels, and save and delete
 * buttons wired to the caller's listener. That listener reads getGroupName and getTempRelLabels,
 * so showEditGroupDialog must run first, because it creates the views and the adapter those
 * getters use. The selection starts from relLabels, which is handed to the adapter along with
 * mAllLabels, and each tab switch refills mAllLabels.
 */
package com.meltavia.tasklabels.customUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.adapters.LabelListSelectedAdapter;
import com.meltavia.tasklabels.utils.DialogManager;

import java.util.ArrayList;

public class EditLabelGroup implements View.OnClickListener{
	private Context context;

	private View.OnClickListener onClickListener;
	private TextView myLabelSwith;
	private TextView sharedLabelSwith; 
	private ListView labelListView;

	private LabelListSelectedAdapter labelListSelectedAdapter;
	private ArrayList<Label> mAllLabels = new ArrayList<Label>(); 
	private ArrayList<Label> relLabels = new ArrayList<Label>();
	private InputTextField groupNameEdit;
	private boolean isMyFavorite;
	public ArrayList<Label> getTempRelLabels() {
		// Null until showEditGroupDialog has built the adapter.
		return labelListSelectedAdapter==null?null:labelListSelectedAdapter.getTempRelLabels();
	}
	public String getGroupName() {
		return this.groupNameEdit.getText().toString();
	}
	
	public EditLabelGroup(Context context,View.OnClickListener onClickListener) {
		// Starts with no related labels.
		this(context, null, onClickListener);
	}
	public EditLabelGroup(Context context,ArrayList<Label> relLabels,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.onClickListener = onClickListener;
		this.relLabels = relLabels;
	}
	
	public void showEditGroupDialog(LabelGroup labelGroup){
		Dialog dialog = DialogManager.getEditGroupPage(context,null);
		TextView saveBtn = (TextView) dialog.findViewById(R.id.saveBtn);
		// Save and delete go to the caller's listener; onClick here handles only the two tabs.
		saveBtn.setOnClickListener(onClickListener);
		TextView titleText = (TextView) dialog.findViewById(R.id.titleText);
		
		myLabelSwith = (TextView) dialog.findViewById(R.id.myLabelSwith);
		myLabelSwith.setOnClickListener(this);
		sharedLabelSwith = (TextView) dialog.findViewById(R.id.sharedLabelSwith);
		sharedLabelSwith.setOnClickListener(this);
		labelListView = (ListView) dialog.findViewById(R.id.labelListView);
		labelListSelectedAdapter = new LabelListSelectedAdapter(context,mAllLabels,relLabels);
		labelListView.setAdapter(labelListSelectedAdapter);
		groupNameEdit = (InputTextField) dialog.findViewById(R.id.groupNameEdit);
		// Loads the user's own labels as the first tab. It has to come after the adapter is
		// created, because updateAllLabel notifies that adapter.
		myLabelSwith.performClick();
		Button delGroup = (Button) dialog.findViewById(R.id.delGroup);
		delGroup.setOnClickListener(onClickListener);
		if(labelGroup!=null){
			// group type 0 is the favorites group
			this.isMyFavorite = labelGroup.getGroupType()==0;
			// The name is filled in even for favorites, so getGroupName still returns it after the
			// field is hidden.
			groupNameEdit.setText(labelGroup.getGroupName());
			if(isMyFavorite){
				titleText.setText("Manage Favorites");
				groupNameEdit.setVisibility(View.GONE);
				// INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
				// name field.
				delGroup.setVisibility(View.INVISIBLE);
			}
		}
		
		dialog.show();
	}
	
	 
	/**
	 * Refills, in place, the list handed to the adapter and then notifies it. Online mode asks for
	 * incoming labels with arguments 0 and 999; offline mode takes the local label list.
	 */
	private void updateAllLabel( boolean isOnLine) {
		mAllLabels.clear();
		ArrayList<Label> tempLabels = new ArrayList<Label>();
			if(isOnLine){
				tempLabels= DataManager.getInstance().getIncomingLabels(0, 999);
			}
			else{
				tempLabels= DataManager.getInstance().getLabels();
			}
		mAllLabels.addAll(tempLabels);
		labelListSelectedAdapter.notifyDataSetChanged();
		
	}
	/**
	 * true marks the shared tab green and the own tab gray; false reverses the colors.
	 */
	private void changeSwithOn(boolean on){
		if(on){
			myLabelSwith.setBackgroundColor(Color.GRAY);
			sharedLabelSwith.setBackgroundColor(Color.GREEN);
		}else{
			myLabelSwith.setBackgroundColor(Color.GREEN);
			sharedLabelSwith.setBackgroundColor(Color.GRAY);
		}
	}
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.myLabelSwith) {
			updateAllLabel(false);
			changeSwithOn(false);

		} else if (i == R.id.sharedLabelSwith) {
			updateAllLabel(true);
			changeSwithOn(true);
		}
	}

}
