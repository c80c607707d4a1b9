/*
 * Builds preConditions records for Liquibase change sets that create a table or a column. Each
 * record wraps a tableExists or columnExists check in a not, with onFail MARK_RAN. A change set
 * whose object already exists is therefore recorded as run instead of failing. Both public methods
 * start from the shared skeleton and then fill in the names.
 */
package com.ralrebex.datamanagement.modifysource.sql;

import com.ralrebex.common.data.Record;
import com.ralrebex.data.types.TypeDefinition;

/**
 * Builds Liquibase preconditions that mark a change set as ran when what it creates exists.
 */
public class LiquibasePrecheckHelper {

	public static Record getTableNotExisting(TypeDefinition typeDefinition) {
		Record preConditions = createNotExisting("tableExists");
		LiquibaseConfigHelper.setTableName(preConditions.getChild("not").getChild("tableExists"),
			typeDefinition.getName());
		return preConditions;
	}

	public static Record getColumnNotExisting(String tableName, String columnName) {
		Record preConditions = createNotExisting("columnExists");
		Record columnExists = preConditions.getChild("not").getChild("columnExists");
		LiquibaseConfigHelper.setTableName(columnExists, tableName);
		LiquibaseConfigHelper.setColParam(columnExists, "columnName", columnName);
		return preConditions;
	}

	private static Record createNotExisting(String check) {
		Record preConditions = new Record("preConditions");
		LiquibaseConfigHelper.addNamespaces(preConditions);
		// MARK_RAN makes Liquibase skip the change set but still record it as executed.
		preConditions.addAttribute("onFail", "MARK_RAN");
		preConditions.addChild("not").addChild(check);
		return preConditions;
	}

}
