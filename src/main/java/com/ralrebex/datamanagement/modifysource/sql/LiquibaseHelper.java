/*
 * Applies one Liquibase changelog file to the database of a data source config. It opens a JDBC
 * connection, lets Liquibase choose the matching database implementation, and runs the changelog
 * with no contexts set. When asked, it removes the file after the update returns.
 */
package com.ralrebex.datamanagement.modifysource.sql;

import com.ralrebex.common.data.DataSourceConfig;

import java.io.File;
import java.sql.DriverManager;

import liquibase.Contexts;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.DirectoryResourceAccessor;

/**
 * Runs a changelog file with Liquibase over JDBC.
 */
public class LiquibaseHelper {

	public static void executeChangelog(File file, DataSourceConfig dataSourceConfig, boolean deleteOnSuccess)
		throws Exception {
		Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(
			DriverManager.getConnection(dataSourceConfig.getUrl(), dataSourceConfig.getUser(),
				dataSourceConfig.getPassword())));
		// The changelog is looked up by its bare name, with its parent folder as the resource
		// root.
		try (Liquibase liquibase = new Liquibase(file.getName(), new DirectoryResourceAccessor(file.getParentFile()),
			database)) {
			liquibase.update(new Contexts());
		}
		// Reached only when update did not throw, so a failing changelog is never deleted here.
		if (deleteOnSuccess) {
			file.delete();
		}
	}

}
