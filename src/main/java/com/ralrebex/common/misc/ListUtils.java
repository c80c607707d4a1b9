package com.ralrebex.common.misc;

import java.util.List;

public class ListUtils {

	/**
	 * Returns null for an empty list.
	 */
	public static <T> T getFirst(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

}
