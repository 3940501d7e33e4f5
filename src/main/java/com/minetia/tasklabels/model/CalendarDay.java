package com.minetia.tasklabels.model;

import com.minetia.common.model.Item;
import com.meltavia.tasklabels.utils.CalendarUtils;

import java.util.ArrayList;

/**
 * A day of the calendar with its completed-task count and its open tasks.
 */
public class CalendarDay extends CalendarUtils.Day {
	private static final long serialVersionUID = 1L;
	private int finishNums;
	private ArrayList<Item> todayItems;

	public int getFinishNums() {
		return finishNums;
	}

	public void setFinishNums(int finishNums) {
		this.finishNums = finishNums;
	}

	public ArrayList<Item> getTodayItems() {
		return todayItems;
	}

	public void setTodayItems(ArrayList<Item> todayItems) {
		this.todayItems = todayItems;
	}
}
