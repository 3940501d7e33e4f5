package com.meltavia.tasklabels.utils;

import java.util.List;

public class ObjectUtil {

	/**
	 * true for a null or empty list.
	 */
	public static boolean ListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
