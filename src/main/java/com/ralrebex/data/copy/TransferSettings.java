package com.ralrebex.data.copy;

import java.util.Map;

/**
 * The record a transfer writes to, and the values it writes.
 */
public class TransferSettings {

	private final Long recordId;
	private final Map<String, String> values;

	/**
	 * @param recordId the key of the record, or null for none
	 */
	public TransferSettings(Long recordId, Map<String, String> values) {
		this.recordId = recordId;
		this.values = values;
	}

	public Long getRecordId() {
		return recordId;
	}

	public Map<String, String> getValues() {
		return values;
	}

}
