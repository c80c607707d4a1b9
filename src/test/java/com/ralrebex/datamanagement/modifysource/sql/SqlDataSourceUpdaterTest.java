/*
 * Integration tests of SqlDataSourceUpdater against a live PostgreSQL database. Before each test,
 * setUp copies the web app's project file into a temporary folder and builds an SQL source config
 * for that copy. It also creates an updater that writes its changelogs to a changes subfolder, and
 * drops the tcustomer, tclient and torder tables. The tests read the schema back through
 * information_schema, and the module test reloads the saved project file.
 */
package com.ralrebex.datamanagement.modifysource.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrebex.common.data.DataSourceConfig;
import com.ralrebex.common.date.DateConstants.AttributeDataType;
import com.ralrebex.data.source.AbstractDataSource;
import com.ralrebex.data.source.IDataSource;
import com.ralrebex.data.source.XmlDataSource;
import com.ralrebex.data.types.TypeAttribute;
import com.ralrebex.data.types.TypeDefinition;
import com.ralrebex.datamanagement.diff.TypeAttributeDiff;
import com.ralrebex.datamanagement.diff.TypeDefinitionDiff;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs the PostgreSQL of the settings ralrebex.test.jdbcUrl, .user, .password (see README).
 */
class SqlDataSourceUpdaterTest {

	/**
	 * These defaults point at a local database whenever the properties are unset.
	 */
	private static final String URL = System.getProperty("ralrebex.test.jdbcUrl",
		"jdbc:postgresql://localhost:5432/ralrebex");
	private static final String USER = System.getProperty("ralrebex.test.user", "ralrebex");
	private static final String PASSWORD = System.getProperty("ralrebex.test.password", "ralrebex");

	@TempDir
	File tempDir;

	private DataSourceConfig config;
	private SqlDataSourceUpdater updater;
	private IDataSource dataSource;

	@BeforeEach
	void setUp() throws Exception {
		File project = new File(tempDir, "project.xml");
		// Working on a copy keeps the module test's edits out of the source project file.
		Files.copy(Path.of("src/main/webapp/WEB-INF/project.xml"), project.toPath());
		config = DataSourceConfig.createSqlSourceConfig(project, false, "org.postgresql.Driver", URL, USER, PASSWORD);
		updater = new SqlDataSourceUpdater(config, new File(tempDir, "changes"));
		dataSource = AbstractDataSource.createDataSource(config);
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD)) {
			// Dropping here keeps each test independent of earlier runs. The names are the
			// lower-case forms in which the TCustomer, TClient and TOrder tables appear in
			// information_schema.
			connection.createStatement().execute("DROP TABLE IF EXISTS tcustomer, tclient, torder");
		}
	}

	@Test
	void applyCreatesChangesAndDropsTables() throws Exception {
		TypeAttribute name = new TypeAttribute("name", AttributeDataType.STRING_500);
		TypeAttribute orders = new TypeAttribute("orders", AttributeDataType.LONG);
		TypeAttribute note = new TypeAttribute("note", AttributeDataType.STRING_500);
		TypeDefinition customer = new TypeDefinition("TCustomer", null, List.of(name, orders, note));
		// TOrder takes TCustomer as its second argument and has no attributes of its own; its
		// table gets parenttype, parentid and id columns, as checked below.
		TypeDefinition order = new TypeDefinition("TOrder", "TCustomer", List.of());
		updater.apply(dataSource, List.of(new TypeDefinitionDiff(null, customer), new TypeDefinitionDiff(null, order)));
		// Columns follow the definition's order with id first; STRING_500 appears as character
		// varying and LONG as bigint.
		assertEquals(List.of("id bigint", "name character varying", "orders bigint", "note character varying"),
			columns("tcustomer"));
		assertEquals(List.of("parenttype character varying", "parentid bigint", "id bigint"), columns("torder"));
		// The primary key constraint is named pk_ plus the lower-case table name.
		assertEquals("pk_tcustomer", primaryKey("tcustomer"));

		// a new type that exists is skipped
		updater.apply(dataSource, List.of(new TypeDefinitionDiff(null, customer)));

		// This change renames TCustomer to TClient. It renames name to fullname, turns orders from
		// LONG into STRING_500, drops note and adds city.
		TypeAttribute fullname = new TypeAttribute("fullname", AttributeDataType.STRING_500);
		TypeAttribute ordersText = new TypeAttribute("orders", AttributeDataType.STRING_500);
		TypeAttribute city = new TypeAttribute("city", AttributeDataType.STRING_500);
		TypeDefinition client = new TypeDefinition("TClient", null, List.of(fullname, ordersText, city));
		TypeDefinitionDiff change = new TypeDefinitionDiff(customer, client);
		change.addAttributeDiff(new TypeAttributeDiff(name, fullname));
		change.addAttributeDiff(new TypeAttributeDiff(orders, ordersText));
		change.addAttributeDiff(new TypeAttributeDiff(note, null));
		change.addAttributeDiff(new TypeAttributeDiff(null, city));
		updater.apply(dataSource, List.of(change));
		// An empty column list is how these tests detect that a table no longer exists.
		assertEquals(List.of(), columns("tcustomer"));
		assertEquals(List.of("id bigint", "fullname character varying", "orders character varying",
			"city character varying"), columns("tclient"));
		assertEquals("pk_tclient", primaryKey("tclient"));

		// Diffs with no new definition drop the tables of both types in a single apply call.
		updater.apply(dataSource, List.of(new TypeDefinitionDiff(client, null), new TypeDefinitionDiff(order, null)));
		assertEquals(List.of(), columns("tclient"));
		assertEquals(List.of(), columns("torder"));
	}

	@Test
	void failedChangelogIsDeletedAndThrown() {
		// Removes a type whose table setUp has just dropped, and expects apply to throw.
		TypeDefinition missing = new TypeDefinition("tcustomer", null, List.of());
		assertThrows(Exception.class,
			() -> updater.apply(dataSource, List.of(new TypeDefinitionDiff(missing, null))));
		// After the failure the changelog changes/changes.xml is gone, but its folder remains.
		assertFalse(new File(tempDir, "changes/changes.xml").exists());
		assertTrue(new File(tempDir, "changes").isDirectory());
	}

	@Test
	void moduleOperationsChangeTheProjectFile() throws Exception {
		// Expects the copied project's Sales module to hold the Customer and Order types.
		updater.renameModule(dataSource, "Sales", "Shop");
		// Order is moved out of the renamed module, so the source is given by its new name Shop.
		updater.moveToModule(dataSource, "Order", "Shop", "Archive");
		// A new XmlDataSource built from the config shows that both changes reached the project
		// file.
		XmlDataSource saved = new XmlDataSource(config);
		// getChild returns the first type child, so Customer must be the first type left in Shop.
		assertEquals("Customer", saved.getProject().getNamedChild("module", "Shop").getChild("type")
			.getChildValue("name"));
		assertEquals("Order", saved.getProject().getNamedChild("module", "Archive").getChild("type")
			.getChildValue("name"));
	}

	private static List<String> columns(String table) throws Exception {
		// Each row reads "name type", such as "id bigint", in the table's column order.
		return query("SELECT column_name || ' ' || data_type FROM information_schema.columns WHERE table_name = ?"
			+ " ORDER BY ordinal_position", table);
	}

	private static String primaryKey(String table) throws Exception {
		// get(0) expects a primary key; for a table without one it throws
		// IndexOutOfBoundsException.
		return query("SELECT constraint_name FROM information_schema.table_constraints WHERE table_name = ?"
			+ " AND constraint_type = 'PRIMARY KEY'", table).get(0);
	}

	/**
	 * Opens a new connection per query and binds the table name as its only parameter; closing the
	 * statement also closes its result set.
	 */
	private static List<String> query(String sql, String table) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
			PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, table);
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next()) {
				rows.add(resultSet.getString(1));
			}
		}
		return rows;
	}

}
