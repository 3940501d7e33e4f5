/*
 * Runs the data jobs of the task app through DataManager on a fresh database. Each test starts
 * from firstStart, which copies the raw database, reopens it, clears the DataManager singleton and
 * runs UpgradeTo3_0_0. The tests then create tasks and labels through two helpers that assert each
 * save. The screen-like state held in DataManager (current label, label list, group, keyword) is
 * set before the getMoreItems call that reads it. Lists are compared by subjects or names rather
 * than by object.
 */
package com.minetia.datamanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.updateDB.SQLUpgradeUtil;
import com.meltavia.updateDB.UpgradeTo3_0_0;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.FileUtil;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.model.CalendarDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The label, task, group, calendar, search and filter jobs, data side: each test goes through
 * DataManager as the screens call it, on a database made the way SplashActivity makes it at the
 * first start (raw todo copied, UpgradeTo3_0_0 run).
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerJobsTest {
	/**
	 * The due time given to tasks whose date should not matter.
	 * badgesCountTodayOverdueAllAndUnlabeled shows that such tasks count neither as due today nor
	 * as overdue.
	 */
	private static final long NO_DUE = 4102416000000L;
	private DataManager dm;

	@Before
	public void firstStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Preferences.getInstacne().setUsername("alice");
		assertTrue(FileUtil.initDatabaseFile(app, false, "todo.db", R.raw.todo, 200 * 1000) != 5);
		// a new process: the database and DataManager are opened afresh
		DatabaseOperate.reNewInstance(app, "todo.db");
		// Setting the static gDataManager to null makes DataManager.getInstance below start from
		// an empty field, as in a new process. Without this, state from an earlier test could
		// carry over.
		Field field = DataManager.class.getDeclaredField("gDataManager");
		field.setAccessible(true);
		field.set(null, null);
		dm = DataManager.getInstance();
		// tb_items must not exist before the upgrade. This shows that the tables checked after
		// exec come from UpgradeTo3_0_0 and not from the raw file.
		assertFalse(dm.getTableName("tb_items"));
		new UpgradeTo3_0_0("3.0.0", DatabaseOperate.getInstance(app, "todo.db"), app).exec(new SQLUpgradeUtil(app));
		assertTrue(dm.getTableName("tb_items") && dm.getTableName("tb_label_group"));
	}

	// as AddTaskEditText.AddItemDirection builds a task
	private Item newTask(String subject, long due, ArrayList<Label> labels) {
		// Fills the fields the add-task path sets: priority 2, repeat type "N", type 1, and
		// current-time order and modified time. It asserts that newItem succeeds, so a test fails
		// at creation if saving breaks.
		Item item = new Item();
		item.setItemSubject(subject);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setDueTime(due);
		item.setUserId(Preferences.getInstacne().getUsername());
		item.setModifiedTime(System.currentTimeMillis());
		item.setItemType(1);
		item.setItemOrder(System.currentTimeMillis());
		assertTrue(dm.newItem(item, labels));
		return item;
	}

	// as AddLabelDialog builds a label
	private Label newLabel(String name, boolean favorite) {
		Label label = new Label();
		label.setLabelName(name);
		label.setLabelType(1);
		label.setIsDeleted(0);
		label.setLabelOrder(System.currentTimeMillis());
		label.setUserId(Preferences.getInstacne().getUsername());
		label.setLabelColor("237,115,0,255");
		label.setLabelIcon("light.png");
		// The name must be new. The duplicate check is asserted false before newLabel runs, so
		// each test uses distinct label names.
		assertFalse(dm.isDuplicatedLabelName(label.getSyncId(), name));
		assertTrue(dm.newLabel(label, favorite));
		return label;
	}

	/**
	 * Collects labels into the ArrayList form that newItem, newLabelGroup and setCurLabelList
	 * take.
	 */
	private static ArrayList<Label> list(Label... labels) {
		ArrayList<Label> list = new ArrayList<Label>();
		for (Label label : labels) {
			list.add(label);
		}
		return list;
	}

	private static List<String> subjects(List<Item> items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items) {
			names.add(item.getItemSubject());
		}
		return names;
	}

	private static List<String> names(List<Label> labels) {
		List<String> names = new ArrayList<String>();
		for (Label label : labels) {
			names.add(label.getLabelName());
		}
		return names;
	}

	@Test
	public void taskIsCreatedEditedCompletedArchivedAndDeleted() {
		Item milk = newTask("Buy milk", NO_DUE, new ArrayList<Label>());
		Item bread = newTask("Buy bread", NO_DUE, new ArrayList<Label>());
		// With both tasks open, the 103 list holds 2. The same call later shows the task list
		// after archive and delete.
		assertEquals(2, dm.getMoreItems(103, null, 0, 20, true, true).size());

		Item edited = dm.getItemById(milk.getSyncId());
		edited.setItemSubject("Buy oat milk");
		edited.setIsChecked(1);
		edited.setCompletedTime(System.currentTimeMillis());
		// The edit is saved with the item's own associated labels passed back, since updateItem
		// takes a label list alongside the item.
		assertTrue(dm.updateItem(edited, edited.getAssociatedLabels()));
		Item read = dm.getItemById(milk.getSyncId());
		assertEquals("Buy oat milk", read.getItemSubject());
		assertTrue(read.isChecked());
		assertEquals(1, dm.getCheckCount());

		assertTrue(dm.delORArchive(Constants.DELETE_FLAG_TYPE.EN_ARCHIVE_TASK, read));
		ArrayList<Item> archived = dm.getMoreItems(105, null, 0, 20, true, true);
		assertEquals(1, archived.size());
		// The archived copy's sync id is the task's id with "-x" appended; for example, "abc"
		// becomes "abc-x". This lets the archive entry be matched to milk.
		assertEquals(milk.getSyncId() + "-x", archived.get(0).getSyncId());

		assertTrue(dm.delORArchive(Constants.DELETE_FLAG_TYPE.EN_DEL_TASK, dm.getItemById(bread.getSyncId())));
		// With milk archived and bread deleted, the 103 list is empty, so neither task shows there
		// any more.
		assertTrue(dm.getMoreItems(103, null, 0, 20, true, true).isEmpty());
	}

	@Test
	public void labelsHoldTasksAndRefuseDuplicateNames() {
		Label work = newLabel("Work", false);
		// Asked with the id of a new, unsaved Label, the saved name "Work" counts as a duplicate.
		assertTrue(dm.isDuplicatedLabelName(new Label().getSyncId(), "Work"));
		Item report = newTask("Write report", NO_DUE, list(work));
		newTask("Call mum", NO_DUE, new ArrayList<Label>());

		ArrayList<Label> labels = dm.getLabelsCombineTask(0, 20);
		assertEquals(1, labels.size());
		// Only the report carries Work. The label's open-task count is therefore 1; "Call mum" has
		// no label and is not counted.
		assertEquals(1, labels.get(0).getAllTaskCountNoDone());
		dm.setCurLabel(work);
		// setCurLabel picks the label that the 106 list reads, and that list holds only the
		// report.
		assertEquals(1, dm.getMoreItems(106, null, 0, 20, true, true).size());
		assertEquals("Work", dm.getLabelsByItem(report.getSyncId()).get(0).getLabelName());

		Label edited = dm.getLabels().get(0);
		edited.setLabelName("Office");
		// The rename goes through the generic operateObject with an update action, not a
		// label-specific call.
		assertTrue(dm.operateObject(edited, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE));
		assertEquals("Office", dm.getLabels().get(0).getLabelName());

		assertTrue(dm.delORArchive(Constants.DELETE_FLAG_TYPE.EN_DEL_LABEL, edited));
		assertTrue(dm.getLabels().isEmpty());
		// the task stays, now without a label
		assertEquals(2, dm.getMoreItems(102, null, 0, 20, true, true).size());
	}

	@Test
	public void groupsAndFavoritesCollectLabels() {
		Label home = newLabel("Home", true);
		Label garden = newLabel("Garden", false);
		// Home was made with favorite true, so it is the single favorite. Garden, made with false,
		// is left out.
		assertTrue(dm.isBelongtoFavorite(home));
		assertEquals(1, dm.getLabelsByFavorite().size());
		assertEquals("Home", dm.getLabelsByFavorite().get(0).getLabelName());

		// as GroupDialog.newGroup
		LabelGroup group = new LabelGroup();
		group.setGroupType(1);
		group.setUserId(Preferences.getInstacne().getUsername());
		group.setGroupName("Weekend");
		// The group is saved together with its labels. setCurLabelGroup then makes it the group
		// that getCurLabelGroup returns.
		assertTrue(dm.newLabelGroup(group, list(home)));
		dm.setCurLabelGroup(group);
		assertEquals(1, dm.getGroupsByOrder().size());
		assertEquals("Weekend", dm.getCurLabelGroup().getGroupName());
		assertEquals(names(list(home)), names(dm.getLabelsByGroup(0, group, false)));

		// updateLabelGroup replaces the group's labels: afterwards Garden alone is listed, not
		// Home and Garden.
		assertTrue(dm.updateLabelGroup(group, list(garden)));
		assertEquals(names(list(garden)), names(dm.getLabelsByGroup(0, group, false)));

		assertTrue(dm.delGroup(group));
		assertTrue(dm.getGroupsByOrder().isEmpty());
		// Home leaves the favorites through the label-group mapping with a delete action against
		// getFavoriteGroups.
		assertTrue(dm.operateMappingForLabelAndGroup(dm.getFavoriteGroups(), list(home),
				Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE));
		assertFalse(dm.isBelongtoFavorite(home));
	}

	@Test
	public void savedSearchKeysAreListedAndDeleted() {
		newTask("Pay rent", NO_DUE, new ArrayList<Label>());
		newTask("Water plants", NO_DUE, new ArrayList<Label>());
		dm.setKeyWord("rent");
		// setKeyWord sets the text that the 108 list searches for. With "rent", the first result
		// is "Pay rent".
		assertEquals("Pay rent", dm.getMoreItems(108, null, 0, 20, true, true).get(0).getItemSubject());

		DatabaseOperate db = DatabaseOperate.getInstance(RuntimeEnvironment.getApplication(), "todo.db");
		// The search keys are written straight into searchkeys, with search_time 1 and 2, because
		// this test has no call that records them.
		db.execSQL("insert into searchkeys(search_text, search_time) values('rent', 1)");
		db.execSQL("insert into searchkeys(search_text, search_time) values('plants', 2)");
		ArrayList<Label> keys = dm.getMoreLabels(1006, null, 0, 20, true);
		// Saved keys come back as Label objects named by their search text. "plants", with the
		// later time 2, comes first.
		assertEquals("plants", keys.get(0).getLabelName());
		assertEquals(2, keys.size());
		assertTrue(dm.deleteSearchKey(keys.get(0).getLabelName()));
		// Deleting "plants" by its text leaves only the key that was second, "rent".
		assertEquals(names(list(keys.get(1))), names(dm.getMoreLabels(1006, null, 0, 20, true)));
	}

	@Test
	public void manualOrderFollowsTheDraggedMappingOrder() {
		Label list = newLabel("Shopping", false);
		newTask("Apples", NO_DUE, list(list));
		newTask("Bananas", NO_DUE, list(list));
		newTask("Cherries", NO_DUE, list(list));
		dm.setCurLabel(list);
		// newest mapping on top
		assertEquals("[Cherries, Bananas, Apples]", subjects(dm.getMoreItems(106, null, 0, 20, true, true)).toString());

		// dragging Cherries to the bottom gives it the lowest order
		Item cherries = dm.getMoreItems(106, null, 0, 20, true, true).get(0);
		// The list shows higher mapping orders first. Setting the order to 1, below the other two
		// mappings, moves Cherries from first to last: [Cherries, Bananas, Apples] becomes
		// [Bananas, Apples, Cherries].
		cherries.getMapping().setMappingOrder(1);
		assertTrue(dm.updateMapping(cherries.getMapping(), Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE));
		assertEquals("[Bananas, Apples, Cherries]", subjects(dm.getMoreItems(106, null, 0, 20, true, true)).toString());
	}

	@Test
	public void settingsArchiveThenDeleteAllCompletedTasks() {
		Item paid = newTask("Pay bills", NO_DUE, new ArrayList<Label>());
		Item fed = newTask("Feed cat", NO_DUE, new ArrayList<Label>());
		newTask("Read book", NO_DUE, new ArrayList<Label>());
		paid.setIsChecked(1);
		// Pay bills is checked through updateItem with an empty label list, so it stays
		// unlabelled.
		assertTrue(dm.updateItem(paid, new ArrayList<Label>()));
		assertEquals(1, dm.getCheckCount());
		assertTrue(dm.archiveAllCompletedItem());
		// The single checked task, Pay bills, is archived, and its archived id carries the same
		// "-x" suffix as a single archive does.
		assertEquals(paid.getSyncId() + "-x", dm.getMoreItems(105, null, 0, 20, true, true).get(0).getSyncId());

		fed.setIsChecked(1);
		assertTrue(dm.updateItem(fed, new ArrayList<Label>()));
		// Feed cat is checked after the archive run, so deleteAllCompletedItem removes it. This
		// leaves a check count of 0 and only the unchecked Read book in the 103 list.
		dm.deleteAllCompletedItem();
		assertEquals(0, dm.getCheckCount());
		assertEquals("[Read book]", subjects(dm.getMoreItems(103, null, 0, 20, true, true)).toString());
	}

	@Test
	public void filterKeepsTasksOnEveryChosenLabel() {
		Label red = newLabel("Red", false);
		Label blue = newLabel("Blue", false);
		newTask("Both", NO_DUE, list(red, blue));
		newTask("Only red", NO_DUE, list(red));
		// as FilterDialogFragment hands the chosen labels to FilterResultFragment
		dm.setCurLabelList(list(red, blue));
		// With red and blue chosen, the 111 list keeps only tasks that carry both labels, so "Only
		// red" is dropped. With red alone, both tasks qualify, giving 2.
		assertEquals("[Both]", subjects(dm.getMoreItems(111, null, 0, 20, true, true)).toString());
		dm.setCurLabelList(list(red));
		assertEquals(2, dm.getMoreItems(111, null, 0, 20, true, true).size());
	}

	@Test
	public void calendarDaysCountDoneAndOpenTasks() {
		CalendarUtils.Month month = CalendarUtils.getCurMonthType();
		ArrayList<CalendarUtils.Day> grid = CalendarUtils.getCalendarDays(month, CalendarUtils.DAY_TYPE.Sun);
		ArrayList<CalendarDay> days = dm.getCalendarDay(grid);
		int fifteenth = 0;
		// Both the day number and the month must match, so a 15 belonging to another month in the
		// grid is skipped.
		while (!(days.get(fifteenth).nDay == 15 && days.get(fifteenth).mMonth == month.mMonth)) {
			fifteenth++;
		}
		Calendar noon = Calendar.getInstance();
		// GetValues minus 1 gives Calendar's zero-based month. Noon on the 15th keeps the due time
		// well inside that day.
		noon.set(month.mYear, month.mMonth.GetValues() - 1, 15, 12, 0, 0);
		Item done = newTask("Dentist", noon.getTimeInMillis(), new ArrayList<Label>());
		newTask("Haircut", noon.getTimeInMillis(), new ArrayList<Label>());
		done.setIsChecked(1);
		assertTrue(dm.updateItem(done, new ArrayList<Label>()));

		// The day info is read after both tasks exist. On the 15th, Dentist counts as finished and
		// only the open Haircut is listed.
		days = dm.getCalendarDayInfo(days);
		assertEquals(1, days.get(fifteenth).getFinishNums());
		assertEquals("Haircut", days.get(fifteenth).getTodayItems().get(0).getItemSubject());
		assertEquals(1, days.get(fifteenth).getTodayItems().size());
		// A grid day with no tasks has null items, not an empty list.
		assertNull(days.get(fifteenth + 1).getTodayItems());
	}

	@Test
	public void badgesCountTodayOverdueAllAndUnlabeled() {
		Label label = newLabel("Errands", false);
		long now = System.currentTimeMillis();
		newTask("Today", now, new ArrayList<Label>());
		// Three days in milliseconds: 3 * 24 * 3600 is 259200, which fits in int, and the long
		// 1000L makes the product 259200000 as a long.
		newTask("Late", now - 3 * 24 * 3600 * 1000L, new ArrayList<Label>());
		newTask("Someday", NO_DUE, new ArrayList<Label>());
		newTask("Labeled", NO_DUE, list(label));
		Item done = newTask("Done", now, new ArrayList<Label>());
		done.setIsChecked(1);
		assertTrue(dm.updateItem(done, new ArrayList<Label>()));

		IDataCenter.BageInfo badges = dm.getAllBageInfo();
		assertEquals(4, badges.nAllItemNums);
		assertEquals(1, badges.nTodayItemNums);
		assertEquals(1, badges.nOverDuedateNums);
		// Of five tasks, Done is checked, leaving 4 open. Today and Late give 1 each. The open
		// unlabelled tasks Today, Late and Someday give 3, since Labeled carries Errands.
		assertEquals(3, badges.nUnlabelItemNums);
		assertEquals("Today", dm.getMoreItems(101, null, 0, 20, true, true).get(0).getItemSubject());
		assertEquals("Late", dm.getMoreItems(104, null, 0, 20, true, true).get(0).getItemSubject());
		assertNotNull(dm.getDefaultItems());
	}

	@Test
	public void todaySummarySkipsOnlyTheCheckedTask() {
		// The order type is set before the tasks are made and before getTodayTask reads them.
		Preferences.getInstacne().setCurItemOrderType(Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_COMPLETE);
		long now = System.currentTimeMillis();
		Item done = newTask("Dentist", now, new ArrayList<Label>());
		newTask("Haircut", now, new ArrayList<Label>());
		done.setIsChecked(1);
		assertTrue(dm.updateItem(done, new ArrayList<Label>()));

		// The summary holds the open task's subject followed by two line breaks. The checked
		// Dentist is left out, giving "Haircut\n\n".
		assertEquals("Haircut\n\n", dm.getTodayTask());
	}
}
