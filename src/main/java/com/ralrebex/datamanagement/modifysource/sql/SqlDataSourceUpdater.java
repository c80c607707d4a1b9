/*
 * Turns a list of type-definition diffs into a Liquibase XML change log, writes it to a temporary
 * file and runs it against the SQL data source. apply builds one root databaseChangeLog record
 * through createChangeLog, adds one changeSet per diff from getDiffChangeSet, writes it with
 * RecordWriter and hands the file to LiquibaseHelper. Module renames and moves change only the XML
 * project file, so they go to an XmlDataSourceUpdater built in the constructor.
 */
package com.ralrebex.datamanagement.modifysource.sql;

import com.ralrebex.common.data.DataSourceConfig;
import com.ralrebex.common.data.Record;
import com.ralrebex.common.data.write.RecordWriter;
import com.ralrebex.common.date.DateConstants;
import com.ralrebex.common.log.Log;
import com.ralrebex.common.misc.DateUtils;
import com.ralrebex.common.misc.ListUtils;
import com.ralrebex.data.constants.DataSourceBasicConstants;
import com.ralrebex.data.constants.DataSourceBasicConstants.SqlProvider;
import com.ralrebex.data.constants.SqlConstants;
import com.ralrebex.data.source.AbstractDataSource;
import com.ralrebex.data.source.IDataSource;
import com.ralrebex.data.types.TypeAttribute;
import com.ralrebex.data.types.TypeDefinition;
import com.ralrebex.data.types.TypeDefinitionInfo;
import com.ralrebex.datamanagement.diff.TypeAttributeDiff;
import com.ralrebex.datamanagement.diff.TypeDefinitionDiff;
import com.ralrebex.datamanagement.modifysource.IDataSourceUpdater;
import com.ralrebex.datamanagement.modifysource.xml.XmlDataSourceUpdater;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SqlDataSourceUpdater implements IDataSourceUpdater {

	/**
	 * Directory that receives the generated changes.xml; each apply call reuses that same file
	 * name.
	 */
	protected File tempBaseDir;

	/**
	 * Passed to LiquibaseHelper.executeChangelog and true unless setDeleteChangeLogOnSuccess
	 * changes it.
	 */
	private boolean deleteChangeLogOnSuccess = true;

	/**
	 * XML updater and matching data source for the project file that the SQL config points to,
	 * used only by renameModule and moveToModule.
	 */
	private XmlDataSourceUpdater configFileUpdater = null;
	private IDataSource configDataSource;

	/**
	 * The project file and the step-down-to-type-root flag are copied from the SQL config into an
	 * XML project-file config, so module changes touch that file and not the database.
	 */
	public SqlDataSourceUpdater(DataSourceConfig dataSourceConfig, File tempBaseDir) {

		DataSourceConfig configXml = DataSourceConfig.createXmlProjectFileSourceConfig(dataSourceConfig.getFile(),
			dataSourceConfig.isStepDownToTypeRoot());
		configFileUpdater = new XmlDataSourceUpdater(configXml);
		configDataSource = AbstractDataSource.createDataSource(configXml);
		this.tempBaseDir = tempBaseDir;
	}

	@Override
	public void apply(IDataSource dataSource, List<TypeDefinitionDiff> diffs) throws Exception {

		DataSourceConfig dataSourceConfig = dataSource.getDataSourceConfig();

		// The first diff's hash goes into the generated change log name; with no diffs it stays 0.
		int hashCode = 0;
		if (!diffs.isEmpty()) {
			hashCode = diffs.get(0).hashCode();
		}

		File file = new File(this.tempBaseDir, "changes.xml");

		writeDiffs(dataSourceConfig, diffs, file, hashCode);

		try {
			// If execution fails, the written file is deleted and the same exception is rethrown
			// after logging, so the caller still sees the original failure.
			LiquibaseHelper.executeChangelog(file, dataSourceConfig, this.deleteChangeLogOnSuccess);
		} catch (Exception e) {

			Log.error("Error executing change log", e);

			// remove the written change log after a failure
			file.delete();

			throw e;
		}
	}

	/**
	 * Change sets are added in list order, and the whole log is written to file in one step before
	 * anything is executed.
	 */
	private static void writeDiffs(DataSourceConfig dataSourceConfig, List<TypeDefinitionDiff> typeDefinitionDiff,
		File file, int hashCode) {

		Record record = createChangeLog(typeDefinitionDiff, hashCode);

		for (TypeDefinitionDiff diff : typeDefinitionDiff) {
			Record changeSet = getDiffChangeSet(dataSourceConfig, diff);
			record.addSubrecord(changeSet);
		}

		RecordWriter.writeRecordIgnoreTypeDefinition(record, file, true);
	}

	/**
	 * Liquibase identifies an executed change set by its id, author and logical file path. The
	 * default name carries the current time and a hash, for example db_update_<time>_hash42, so
	 * each run yields change sets that count as new. A unique first diff instead supplies a fixed
	 * name for the log.
	 */
	private static Record createChangeLog(List<TypeDefinitionDiff> typeDefinitionDiff, int hashCode) {

		String changeName = "db_update_" + DateUtils.renderDateTimeMsSimple(new Date()) + "_hash" + hashCode;

		TypeDefinitionDiff first = ListUtils.getFirst(typeDefinitionDiff);
		if (first != null && first.isUnique()) {
			// a unique diff uses its own name as logical file path
			changeName = first.getDiffName();
		}

		return createEmptyLog(changeName);
	}

	/**
	 * Builds one change set whose id is the diff name. A new or deleted type returns early with
	 * only a create or drop. A type that is neither still has its attribute diffs processed, after
	 * any table rename.
	 */
	private static Record getDiffChangeSet(DataSourceConfig dataSourceConfig, TypeDefinitionDiff typeDefinitionDiff) {

		String changeName = typeDefinitionDiff.getDiffName();

		Record changeSet = createChangeSet("RalreBex Database Updater", changeName);

		SqlProvider sqlProvider = DataSourceBasicConstants.getSqlProvider(dataSourceConfig.getDriverString());

		boolean isPostgreSQL = sqlProvider == SqlProvider.PostgreSQL;
		boolean isMsSQL = sqlProvider == SqlProvider.MsSQL;
		boolean hasGlobalConstraints = isPostgreSQL || isMsSQL;
		if (typeDefinitionDiff.isNew()) {
			// Unless the diff should abort on an existing table, a table-not-existing precondition
			// is placed before createTable.
			if (!typeDefinitionDiff.getAbortOnExisting()) {
				Record notExisting = LiquibasePrecheckHelper.getTableNotExisting(typeDefinitionDiff.getAfter());
				changeSet.addSubrecord(notExisting);
			}
			Record createTable = getCreateTable(typeDefinitionDiff.getAfter(), sqlProvider);
			changeSet.addSubrecord(createTable);
			return changeSet;
		}

		if (typeDefinitionDiff.isDeleted()) {
			LiquibaseConfigHelper.addDropTable(changeSet, typeDefinitionDiff.getBefore().getName());
			return changeSet;
		}

		if (typeDefinitionDiff.isNameChanged()) {

			String nameOld = typeDefinitionDiff.getOldName();
			String nameNew = typeDefinitionDiff.getNewName();
			Record renameTable = changeSet.addChild("renameTable");
			LiquibaseConfigHelper.addNamespaces(renameTable);
			LiquibaseConfigHelper.setTableParam(renameTable, "oldTableName", nameOld);
			LiquibaseConfigHelper.setTableParam(renameTable, "newTableName", nameNew);

			// hasGlobalConstraints is true only for PostgreSQL or MsSQL, so sql is always set
			// before the replacements below.
			if (hasGlobalConstraints) {

				// primary key constraint names are global, rename them along with the table
				Record renameConstraintSql = changeSet.addChild("sql");
				LiquibaseConfigHelper.addNamespaces(renameConstraintSql);

				String sql = null;
				if (isMsSQL) {
					sql = RENAME_CONSTRAINT_MSSQL;
				} else if (isPostgreSQL) {
					sql = RENAME_CONSTRAINT_POSTGRESQL;
				}
				// For old name Order and new name Invoice, PostgreSQL gets ALTER TABLE Invoice
				// RENAME CONSTRAINT PK_Order TO PK_Invoice and MsSQL gets sp_rename PK_Order,
				// PK_Invoice; %1 is absent from the MsSQL template and so is left unchanged there.
				sql = sql.replace("%1", nameNew);
				sql = sql.replace("%2", "PK_" + nameOld);
				sql = sql.replace("%3", "PK_" + nameNew);
				renameConstraintSql.setStringValue(sql);
			}
		}

		// Column changes use the new table name because the renameTable step, when present, comes
		// earlier in the same change set. The branches are checked in a fixed order and only the
		// first one that matches is emitted for each attribute.
		for (TypeAttributeDiff attributeDiff : typeDefinitionDiff.getAttributeDiffs()) {
			if (attributeDiff.isNewAttribute()) {

				// An optional column-not-existing precondition is placed directly before the
				// addColumn it guards.
				if (attributeDiff.getAddNotExistingPrecondition()) {
					Record notExisting = LiquibasePrecheckHelper.getColumnNotExisting(typeDefinitionDiff.getNewName(),
						attributeDiff.getNewName());
					changeSet.addSubrecord(notExisting);
				}

				Record addColumn = LiquibaseConfigHelper.getAddColumn(typeDefinitionDiff.getNewName(),
					attributeDiff.getNewName(), attributeDiff.getNewType(), sqlProvider);
				changeSet.addSubrecord(addColumn);

				Log.infoConditional("config", "New attribute added", attributeDiff);

			} else if (attributeDiff.isRenamed()) {

				// The column type is written as well, converted for the current provider.
				String typeString = SqlConstants.getLiquibaseDataType(attributeDiff.getNewType(), sqlProvider);

				Record renameColumn = changeSet.addChild("renameColumn");
				LiquibaseConfigHelper.addNamespaces(renameColumn);
				LiquibaseConfigHelper.setColParam(renameColumn, "oldColumnName", attributeDiff.getOldName());
				LiquibaseConfigHelper.setColParam(renameColumn, "newColumnName", attributeDiff.getNewName());
				renameColumn.addAttribute("columnDataType", typeString);
				LiquibaseConfigHelper.setTableName(renameColumn, typeDefinitionDiff.getNewName());

				Log.infoConditional("config", "Attribute renamed", attributeDiff);

			} else if (attributeDiff.isTypeChanged()) {

				String typeString = SqlConstants.getLiquibaseDataType(attributeDiff.getNewType(), sqlProvider);

				Record modifyDataType = changeSet.addChild("modifyDataType");
				LiquibaseConfigHelper.addNamespaces(modifyDataType);
				modifyDataType.addAttribute("newDataType", typeString);
				LiquibaseConfigHelper.setColParam(modifyDataType, "columnName", attributeDiff.getNewName());
				LiquibaseConfigHelper.setTableName(modifyDataType, typeDefinitionDiff.getNewName());

				Log.infoConditional("config", "Attribute type changed", attributeDiff);

			} else if (attributeDiff.isDeleteAttribute()) {

				// The column is looked up by its old name, since after deletion it has no new one.
				Record dropColumn = LiquibaseConfigHelper.getDropColumn(typeDefinitionDiff.getNewName(),
					attributeDiff.getOldName());
				changeSet.addSubrecord(dropColumn);

				Log.infoConditional("config", "Attribute removed", attributeDiff);
			}
		}

		return changeSet;
	}

	/**
	 * Types with a parent get two extra columns first, parenttype as a 500-character string and
	 * parentid as a long, followed by one column for each attribute that TypeDefinitionInfo
	 * returns.
	 */
	private static Record getCreateTable(TypeDefinition typeDefinition, SqlProvider sqlProvider) {
		Record createTable = new Record("createTable");
		LiquibaseConfigHelper.addNamespaces(createTable);
		LiquibaseConfigHelper.setTableName(createTable, typeDefinition.getName());

		if (typeDefinition.hasParent()) {
			Record columnParentType = LiquibaseConfigHelper.getColumn(
				"parenttype", DateConstants.AttributeDataType.STRING_500, sqlProvider);
			Record columnParentId = LiquibaseConfigHelper.getColumn("parentid",
				DateConstants.AttributeDataType.LONG, sqlProvider);
			createTable.addSubrecord(columnParentType);
			createTable.addSubrecord(columnParentId);
		}

		for (TypeAttribute attribute : TypeDefinitionInfo.getUserAndSystemAttributesNotIdDisplay(typeDefinition, true)) {
			Record addColumn = LiquibaseConfigHelper.getColumn(attribute, sqlProvider);
			createTable.addSubrecord(addColumn);
		}

		return createTable;
	}

	private static Record createChangeSet(String author, String id) {

		Record changeSet = new Record("changeSet");
		LiquibaseConfigHelper.addNamespaces(changeSet);
		// Author and id are emitted as XML attributes of changeSet, not as child elements.
		changeSet.addChild("author", author).setWriteAsAttribute();
		changeSet.addChild("id", id).setWriteAsAttribute();
		return changeSet;
	}

	private static Record createEmptyLog(String logicalFilePath) {

		Record record = new Record("databaseChangeLog");
		record.setKeyString("");
		// The logical file path comes from createChangeLog and goes into change set identity.
		record.addAttribute("logicalFilePath", logicalFilePath);

		addRootNamespaces(record);

		return record;
	}

	private static void addRootNamespaces(Record record) {

		// default, used for elements
		record.addChild("xmlns", "http://www.liquibase.org/xml/ns/dbchangelog").setWriteAsNamespace();

		// referenced namespaces, used for attributes
		record
			.addChild("xsi|http://www.w3.org/2001/XMLSchema-instance|schemaLocation",
				"http://www.liquibase.org/xml/ns/dbchangelog http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-2.0.xsd")
			.setWriteAsAttribute();
	}

	public void setDeleteChangeLogOnSuccess(boolean deleteChangeLogOnSuccess) {
		this.deleteChangeLogOnSuccess = deleteChangeLogOnSuccess;
	}

	/**
	 * The dataSource argument is ignored, and the rename is applied to the project-file data
	 * source built in the constructor.
	 */
	@Override
	public void renameModule(IDataSource dataSource, String moduleNameOld, String moduleNameNew) throws Exception {

		this.configFileUpdater.renameModule(this.configDataSource, moduleNameOld, moduleNameNew);
	}

	/**
	 * Like renameModule, the move goes to the XML project file and not to the database.
	 */
	@Override
	public void moveToModule(IDataSource dataSource, String typeMoved, String moduleNameSource, String targetModule)
		throws Exception {
		this.configFileUpdater.moveToModule(this.configDataSource, typeMoved, moduleNameSource, targetModule);
	}

	/**
	 * Placeholders: %1 is the new table name, %2 and %3 are the old and new primary key names; the
	 * MsSQL template uses only %2 and %3.
	 */
	private static final String RENAME_CONSTRAINT_POSTGRESQL = "ALTER TABLE %1 RENAME CONSTRAINT %2 TO %3";
	private static final String RENAME_CONSTRAINT_MSSQL = "sp_rename %2, %3";
}
