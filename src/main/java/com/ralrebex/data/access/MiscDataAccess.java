/*
 * A static singleton: init builds it, reading the project file at once through XmlDataSource, and
 * getInstance returns null until init has run. Each getTypeRegister call wraps the same in-memory
 * project record, so edits made through the data source show in every register.
 */
package com.ralrebex.data.access;

import com.ralrebex.common.data.DataSourceConfig;
import com.ralrebex.data.source.XmlDataSource;
import com.ralrebex.data.types.TypeRegister;

import java.io.File;

/**
 * The loaded project and the uploads folder, set up at start.
 */
public class MiscDataAccess {

	private static MiscDataAccess instance;

	private final XmlDataSource dataSource;
	private final File uploadsDir;

	private MiscDataAccess(File projectFile, File uploadsDir) {
		this.dataSource = new XmlDataSource(DataSourceConfig.createXmlProjectFileSourceConfig(projectFile, false));
		this.uploadsDir = uploadsDir;
	}

	public static void init(File projectFile, File uploadsDir) {
		// Calling init again replaces the instance and reads the file again.
		instance = new MiscDataAccess(projectFile, uploadsDir);
	}

	public static MiscDataAccess getInstance() {
		return instance;
	}

	public XmlDataSource getDataSource() {
		return dataSource;
	}

	public TypeRegister getTypeRegister() {
		return new TypeRegister(dataSource.getProject());
	}

	public File getUploadsDir() {
		return uploadsDir;
	}

}
