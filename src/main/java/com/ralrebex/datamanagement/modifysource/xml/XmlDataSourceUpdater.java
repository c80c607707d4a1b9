package com.ralrebex.datamanagement.modifysource.xml;

import com.ralrebex.common.data.DataSourceConfig;
import com.ralrebex.common.data.Record;
import com.ralrebex.data.source.IDataSource;
import com.ralrebex.data.source.XmlDataSource;

/**
 * Changes the modules of the project file behind the data source handed in, and saves it.
 */
public class XmlDataSourceUpdater {

	public XmlDataSourceUpdater(DataSourceConfig dataSourceConfig) {
	}

	public void renameModule(IDataSource dataSource, String moduleNameOld, String moduleNameNew) {
		XmlDataSource xmlDataSource = (XmlDataSource) dataSource;
		xmlDataSource.getProject().getNamedChild("module", moduleNameOld).getChild("name").setStringValue(moduleNameNew);
		xmlDataSource.save();
	}

	/**
	 * A target module that does not exist yet is created.
	 */
	public void moveToModule(IDataSource dataSource, String typeMoved, String moduleNameSource, String targetModule) {
		XmlDataSource xmlDataSource = (XmlDataSource) dataSource;
		Record project = xmlDataSource.getProject();
		Record source = project.getNamedChild("module", moduleNameSource);
		Record type = source.getNamedChild("type", typeMoved);
		source.getChildren().remove(type);
		Record target = project.getNamedChild("module", targetModule);
		if (target == null) {
			target = project.addChild("module");
			target.addAttribute("name", targetModule);
		}
		target.addSubrecord(type);
		xmlDataSource.save();
	}

}
