/*
 * Streams a zip of type definitions. For each requested name it copies the type record's children,
 * except its data records, into a fresh record of the same name. It writes that record as one XML
 * entry.
 */
package com.ralrebex.htmlclient.operations.projectmodule;

import com.ralrebex.common.data.Record;
import com.ralrebex.common.data.write.RecordWriter;
import com.ralrebex.common.lang.L;
import com.ralrebex.data.access.MiscDataAccess;
import com.ralrebex.data.types.TypeRegister;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExportProjectUtil {

	/**
	 * Writes a zip with one entry &lt;type&gt;.xml per type: its definition without records.
	 */
	public static void handleExportContent(L.Ln ln, Object unused, OutputStream output, List<String> typeNames)
		throws IOException {
		TypeRegister typeRegister = MiscDataAccess.getInstance().getTypeRegister();
		ZipOutputStream zip = new ZipOutputStream(output);
		for (String typeName : typeNames) {
			Record typeRecord = typeRegister.getTypeRecord(typeName);
			Record definition = new Record(typeRecord.getName());
			// Children named TypeRegister.RECORD are left out, so each entry holds only the
			// structure.
			for (Record child : typeRecord.getChildren()) {
				if (!child.getName().equals(TypeRegister.RECORD)) {
					definition.addSubrecord(child);
				}
			}
			zip.putNextEntry(new ZipEntry(typeName + ".xml"));
			RecordWriter.writeRecord(definition, zip);
			zip.closeEntry();
		}
		// finish completes the zip but leaves the caller's output stream open.
		zip.finish();
	}

}
