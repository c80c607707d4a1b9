/*
 * Holds the attribute data types; project files name them exactly, and they are parsed with
 * valueOf.
 */
package com.ralrebex.common.date;

public class DateConstants {

	public enum AttributeDataType {
		STRING_500, LONG
	}

}
