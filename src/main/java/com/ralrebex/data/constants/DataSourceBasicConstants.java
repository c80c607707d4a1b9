package com.ralrebex.data.constants;

public class DataSourceBasicConstants {

	public enum SqlProvider {
		PostgreSQL, MsSQL, MariaDB
	}

	/**
	 * The provider of a JDBC driver class; null for an unknown one.
	 */
	public static SqlProvider getSqlProvider(String driverClass) {
		switch (driverClass) {
			case "org.postgresql.Driver":
				return SqlProvider.PostgreSQL;
			case "com.microsoft.sqlserver.jdbc.SQLServerDriver":
				return SqlProvider.MsSQL;
			case "org.mariadb.jdbc.Driver":
				return SqlProvider.MariaDB;
			default:
				return null;
		}
	}

}
