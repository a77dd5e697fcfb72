package com.dalrador.guiatvpt.util;

import java.util.Date;

/**
 * The helpers of Functions, plus the check for a programme that lies within one day.
 */
public class FunctionsOLD extends Functions {

	/**
	 * True when both begin and end fall on the given day.
	 */
	public static boolean isSameDay(Date begin, Date end, Date day) {
		return isSameDay(begin, day) && isSameDay(end, day);
	}
}
