package com.ralrebex.htmlclient.xml;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.state.SessionData;
import com.ralrebex.common.data.Record;
import com.ralrebex.common.data.read.RecordReader;
import com.ralrebex.common.data.write.RecordWriter;
import com.ralrebex.frontend.application.ContextHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class XmlPostRequest {

	/**
	 * Replaces the user's transfer record by the children of the posted "inputtext" XML, makes
	 * its type and id the current record when both are given, and returns the transfer record as
	 * XML.
	 */
	public static String doPost(ContextHandler contextHandler, Command command, SessionData sessionData)
		throws Exception {
		Record posted = RecordReader.readRecord(
			new ByteArrayInputStream(command.getData("inputtext").getBytes(StandardCharsets.UTF_8)));
		Record transferRecord = sessionData.getUserState().getTransferRecord();
		transferRecord.clear();
		transferRecord.getChildren().addAll(posted.getChildren());

		String type = transferRecord.getChildValue("type");
		String id = transferRecord.getChildValue("id");
		if (type != null && id != null) {
			sessionData.setCurrentRecord(type, Long.valueOf(id));
		}
		return RecordWriter.writeRecordToString(transferRecord);
	}

}
