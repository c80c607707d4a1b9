/*
 * Applies structural changes to a data source: a list of type diffs, a module rename, or moving a
 * type from one module to another. Each of these methods may throw any exception.
 */
package com.ralrebex.datamanagement.modifysource;

import com.ralrebex.data.source.IDataSource;
import com.ralrebex.datamanagement.diff.TypeDefinitionDiff;

import java.util.List;

public interface IDataSourceUpdater {

	public void apply(IDataSource dataSource, List<TypeDefinitionDiff> diffs) throws Exception;

	public void renameModule(IDataSource dataSource, String moduleNameOld, String moduleNameNew) throws Exception;

	public void moveToModule(IDataSource dataSource, String typeMoved, String moduleNameSource, String targetModule)
		throws Exception;

}
