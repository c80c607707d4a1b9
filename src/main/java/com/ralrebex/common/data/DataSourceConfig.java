package com.ralrebex.common.data;

import java.io.File;

/**
 * Where a data source lives: the project file, and for SQL the JDBC driver class, URL, user and
 * password.
 */
public class DataSourceConfig {

	private File file;
	private boolean stepDownToTypeRoot;
	private String driverString;
	private String url;
	private String user;
	private String password;

	public static DataSourceConfig createXmlProjectFileSourceConfig(File file, boolean stepDownToTypeRoot) {
		return createSqlSourceConfig(file, stepDownToTypeRoot, null, null, null, null);
	}

	public static DataSourceConfig createSqlSourceConfig(File file, boolean stepDownToTypeRoot, String driverString,
		String url, String user, String password) {
		DataSourceConfig config = new DataSourceConfig();
		config.file = file;
		config.stepDownToTypeRoot = stepDownToTypeRoot;
		config.driverString = driverString;
		config.url = url;
		config.user = user;
		config.password = password;
		return config;
	}

	public File getFile() {
		return file;
	}

	public boolean isStepDownToTypeRoot() {
		return stepDownToTypeRoot;
	}

	/**
	 * The JDBC driver class; null for a project file source.
	 */
	public String getDriverString() {
		return driverString;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
