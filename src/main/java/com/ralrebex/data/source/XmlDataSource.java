/*
 * The constructor reads and parses the whole file named in the config, so a file that is
 * unreadable or malformed makes construction fail with UncheckedIOException. Callers edit the
 * record from getProject in place and then call save, which overwrites that same file and creates
 * no folders.
 */
package com.ralrebex.data.source;

import com.ralrebex.common.data.DataSourceConfig;
import com.ralrebex.common.data.Record;
import com.ralrebex.common.data.read.RecordReader;
import com.ralrebex.common.data.write.RecordWriter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The project file, read once into a record and saved back on demand.
 */
public class XmlDataSource extends AbstractDataSource {

	private final Record project;

	public XmlDataSource(DataSourceConfig dataSourceConfig) {
		super(dataSourceConfig);
		try (InputStream input = new FileInputStream(dataSourceConfig.getFile())) {
			project = RecordReader.readRecord(input);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Record getProject() {
		return project;
	}

	public void save() {
		RecordWriter.writeRecordIgnoreTypeDefinition(project, getDataSourceConfig().getFile(), false);
	}

}
