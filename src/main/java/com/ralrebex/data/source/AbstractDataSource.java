package com.ralrebex.data.source;

import com.ralrebex.common.data.DataSourceConfig;

public abstract class AbstractDataSource implements IDataSource {

	private final DataSourceConfig dataSourceConfig;

	protected AbstractDataSource(DataSourceConfig dataSourceConfig) {
		this.dataSourceConfig = dataSourceConfig;
	}

	/**
	 * A SQL source for a config with a JDBC driver, else the project file source.
	 */
	public static AbstractDataSource createDataSource(DataSourceConfig dataSourceConfig) {
		if (dataSourceConfig.getDriverString() != null) {
			return new SqlDataSource(dataSourceConfig);
		}
		return new XmlDataSource(dataSourceConfig);
	}

	@Override
	public DataSourceConfig getDataSourceConfig() {
		return dataSourceConfig;
	}

}
