/*
 * Four tests on Home's label list page and the views it draws. In the first, the add button starts
 * AddFragment in a TransparentActivity, where AddLabelDialog saves the label garden, and the test
 * then looks for that label in Home's list adapter. In the second, two labels are stored,
 * LabelDetailFragment is opened directly, and the current label is renamed to the other label's
 * name. The last two tests draw views onto a Canvas whose drawText only records its text, so they
 * check the words drawn and not pixels.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.DotAndLine;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;

/**
 * A label made from the label list's add popup joins the list with its name; a rename to
 * another label's name is refused and leaves the label's page as it was. The list's tool
 * bar image buttons show their words.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksLabelListTest {

	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	@Test
	public void newLabelJoinsTheList() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		// The add button is looked up with a drawable id as its view id. Its click starts an
		// intent naming AddFragment, which started() picks out so it can be built into the popup
		// activity.
		home.getRightFragment().getView().findViewById(R.drawable.button_add).performClick();
		TransparentActivity popup = Robolectric.buildActivity(TransparentActivity.class,
				started(AddFragment.class.getName())).setup().get();
		settle();
		popup.getWindow().getDecorView().findViewById(R.id.tvAddLabel).performClick();
		settle();
		DialogFragment dialog = (DialogFragment) popup.getSupportFragmentManager()
				.findFragmentByTag(AddLabelDialog.class.getName());
		// The form sits in the dialog's own window, so it is searched from that window's decor
		// view and not from the popup's view.
		View form = dialog.getDialog().getWindow().getDecorView();
		((EditText) form.findViewById(R.id.etLabelName)).setText("garden");
		form.findViewById(R.id.btnCreateSave).performClick();
		settle();

		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		View row = null;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if ("garden".equals(((Label) list.getAdapter().getItem(i)).getLabelName())) {
				// getView with a null convertView builds a fresh, bound row, so the name is read
				// as the row shows it, not just from the model.
				row = list.getAdapter().getView(i, null, list);
			}
		}
		assertNotNull(row);
		assertEquals("garden", ((TextView) row.findViewById(R.id.labelName)).getText().toString());
	}

	@Test
	public void refusedRenameLeavesTheLabelPageAsItWas() throws Exception {
		// mOneBtnsDialog is a static field on BaseActivity, so it is reset before the app starts.
		BaseActivity.mOneBtnsDialog = null;
		AppStart.launch();
		settle();
		for (String name : new String[] { "taxes", "garden" }) {
			Label label = new Label();
			label.setLabelName(name);
			label.setLabelType(1);
			label.setUserId("ann");
			label.setLabelColor("237,115,0,255");
			label.setLabelIcon("light.png");
			assertTrue(DataManager.getInstance().newLabel(label, false));
			// Each label is made current in turn, so garden, the last one, is current when the
			// page opens.
			DataManager.getInstance().setCurLabel(label);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class)
				.putExtra("FRAGMENT_NAME", LabelDetailFragment.class.getName());
		EmptyActivityPhone page = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		settle();
		page.findViewById(R.drawable.button_edit).performClick();
		settle();
		View form = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(AddLabelDialog.class.getName()))
				.getDialog().getWindow().getDecorView();
		((EditText) form.findViewById(R.id.etLabelName)).setText("taxes");
		form.findViewById(R.id.btnCreateSave).performClick();
		settle();
		// A quick add after the refusal makes the page act once more before its title is read, and
		// the title must still show garden.
		TaskScreens.quickAdd(page.getWindow().getDecorView(), "file the forms");
		settle();

		TextView title = (TextView) page.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id);
		assertEquals("garden", title.getText().toString());
	}

	@Test
	public void toolBarImageButtonsShowTheirWords() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		final List<String> words = new ArrayList<String>();
		// drawText is overridden to record each string instead of painting it, which collects
		// every word the image buttons draw.
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				words.add(text);
			}
		};
		View page = home.getRightFragment().getView();
		ImageView add = (ImageView) page.findViewById(R.drawable.button_add);
		add.draw(canvas);
		page.findViewById(R.drawable.button_sync).draw(canvas);
		// The add button's image is a bitmap, so the word Add found below has to come from the
		// view's own text drawing.
		assertTrue(add.getDrawable() instanceof BitmapDrawable);
		assertTrue(words.contains("Add"));
		assertTrue(words.contains("Sync"));
	}

	@Test
	public void labelDotsInNarrowSlotsShortenLongNamesToDots() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		Label label = new Label();
		label.setLabelName("groceries for the weekend");
		label.setLabelColor("237,115,0,255");
		FrameLayout row = new FrameLayout(home);
		DotAndLine dots = new DotAndLine(home, Arrays.asList(label, label));
		row.addView(dots);
		// The row is fixed at 100 by 100 pixels. The dots view is then measured with the spec
		// value 0 (unspecified, size 0), and two copies of the same long-named label share that
		// narrow slot.
		row.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		dots.measure(0, 0);
		final List<String> words = new ArrayList<String>();
		dots.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				words.add(text);
			}
		});
		// The first text drawn must be the three dots, not any part of the name groceries for the
		// weekend.
		assertEquals("...", words.get(0));
	}
}
