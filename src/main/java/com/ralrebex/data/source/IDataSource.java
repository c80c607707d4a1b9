/*
 * Gives access to the configuration a data source was created from.
 */
package com.ralrebex.data.source;

import com.ralrebex.common.data.DataSourceConfig;

public interface IDataSource {

	public DataSourceConfig getDataSourceConfig();

}
