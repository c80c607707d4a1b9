package com.ralrebex.application.state;

import com.ralrebex.common.data.Record;

public class UserState {

	private final Record transferRecord = new Record("transfer");

	/**
	 * The data posted for a later transfer; never null.
	 */
	public Record getTransferRecord() {
		return transferRecord;
	}

}
