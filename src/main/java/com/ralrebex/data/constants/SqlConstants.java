package com.ralrebex.data.constants;

import com.ralrebex.common.date.DateConstants.AttributeDataType;
import com.ralrebex.data.constants.DataSourceBasicConstants.SqlProvider;

public class SqlConstants {

	/**
	 * The Liquibase column type; the same for every provider.
	 */
	public static String getLiquibaseDataType(AttributeDataType dataType, SqlProvider sqlProvider) {
		switch (dataType) {
			case STRING_500:
				return "VARCHAR(500)";
			default:
				return "BIGINT";
		}
	}

}
