package cn.melrimex.mc.utils;

import java.util.List;

public class ListUtils {

	/** True for null or an empty list. */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
