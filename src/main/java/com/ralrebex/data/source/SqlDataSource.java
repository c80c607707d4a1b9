package com.ralrebex.data.source;

import com.ralrebex.common.data.DataSourceConfig;

/**
 * A SQL database; only its config is used, by the updaters.
 */
public class SqlDataSource extends AbstractDataSource {

	public SqlDataSource(DataSourceConfig dataSourceConfig) {
		super(dataSourceConfig);
	}

}
