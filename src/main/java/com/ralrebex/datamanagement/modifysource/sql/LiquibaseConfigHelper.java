package com.ralrebex.datamanagement.modifysource.sql;

import com.ralrebex.common.data.Record;
import com.ralrebex.common.date.DateConstants.AttributeDataType;
import com.ralrebex.data.constants.DataSourceBasicConstants.SqlProvider;
import com.ralrebex.data.constants.SqlConstants;
import com.ralrebex.data.types.TypeAttribute;

import java.util.Locale;

/**
 * Builds the changes of a Liquibase changelog as records. Table, column and constraint names are
 * written in lower case, so that Liquibase does not quote them and they match the unquoted names
 * of the plain SQL in the changelog.
 */
public class LiquibaseConfigHelper {

	public static final String NAMESPACE = "http://www.liquibase.org/xml/ns/dbchangelog";

	public static void addNamespaces(Record record) {
		record.addChild("xmlns", NAMESPACE).setWriteAsNamespace();
	}

	public static void setTableParam(Record record, String paramName, String tableName) {
		record.addAttribute(paramName, tableName.toLowerCase(Locale.ROOT));
	}

	public static void setColParam(Record record, String paramName, String columnName) {
		record.addAttribute(paramName, columnName.toLowerCase(Locale.ROOT));
	}

	public static void setTableName(Record record, String tableName) {
		setTableParam(record, "tableName", tableName);
	}

	public static void addDropTable(Record changeSet, String tableName) {
		Record dropTable = changeSet.addChild("dropTable");
		addNamespaces(dropTable);
		setTableName(dropTable, tableName);
	}

	public static Record getAddColumn(String tableName, String columnName, AttributeDataType dataType,
		SqlProvider sqlProvider) {
		Record addColumn = new Record("addColumn");
		addNamespaces(addColumn);
		setTableName(addColumn, tableName);
		addColumn.addSubrecord(getColumn(columnName, dataType, sqlProvider));
		return addColumn;
	}

	public static Record getDropColumn(String tableName, String columnName) {
		Record dropColumn = new Record("dropColumn");
		addNamespaces(dropColumn);
		setTableName(dropColumn, tableName);
		setColParam(dropColumn, "columnName", columnName);
		return dropColumn;
	}

	public static Record getColumn(String columnName, AttributeDataType dataType, SqlProvider sqlProvider) {
		Record column = new Record("column");
		setColParam(column, "name", columnName);
		column.addAttribute("type", SqlConstants.getLiquibaseDataType(dataType, sqlProvider));
		return column;
	}

	/**
	 * A column of the attribute, with its primary key constraint when it has one.
	 */
	public static Record getColumn(TypeAttribute attribute, SqlProvider sqlProvider) {
		Record column = getColumn(attribute.getName(), attribute.getDataType(), sqlProvider);
		if (attribute.getPrimaryKeyName() != null) {
			Record constraints = column.addChild("constraints");
			constraints.addAttribute("primaryKey", "true");
			setTableParam(constraints, "primaryKeyName", attribute.getPrimaryKeyName());
		}
		return column;
	}

}
