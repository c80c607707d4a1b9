/*
 * An immutable description of one attribute: its name, its data type and an optional primary key
 * constraint name. The two-argument constructor leaves the key name null; only attributes built
 * with a key name, such as the system id, get a primary key constraint in Liquibase columns.
 */
package com.ralrebex.data.types;

import com.ralrebex.common.date.DateConstants.AttributeDataType;

public class TypeAttribute {

	private final String name;
	private final AttributeDataType dataType;
	private final String primaryKeyName;

	public TypeAttribute(String name, AttributeDataType dataType) {
		this(name, dataType, null);
	}

	/**
	 * @param primaryKeyName the name of the primary key constraint on this attribute, or null
	 */
	public TypeAttribute(String name, AttributeDataType dataType, String primaryKeyName) {
		this.name = name;
		this.dataType = dataType;
		this.primaryKeyName = primaryKeyName;
	}

	public String getName() {
		return name;
	}

	public AttributeDataType getDataType() {
		return dataType;
	}

	public String getPrimaryKeyName() {
		return primaryKeyName;
	}

}
