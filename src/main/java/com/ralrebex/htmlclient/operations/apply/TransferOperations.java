package com.ralrebex.htmlclient.operations.apply;

import com.ralrebex.application.command.Command;
import com.ralrebex.common.data.Record;
import com.ralrebex.common.lang.L;
import com.ralrebex.common.misc.Pair;
import com.ralrebex.config.type.TypeSettings;
import com.ralrebex.data.access.MiscDataAccess;
import com.ralrebex.data.copy.TransferSettings;
import com.ralrebex.data.types.TypeAttribute;
import com.ralrebex.data.types.TypeDefinition;
import com.ralrebex.data.types.TypeRegister;

import java.util.HashMap;
import java.util.Map;

public class TransferOperations {

	/**
	 * The settings of the command's "type", and its "id" (or none) with the other values.
	 */
	public static Pair<TypeSettings, TransferSettings> getParameters(L.Ln ln, Command command) {
		Map<String, String> values = new HashMap<String, String>(command.getData());
		String type = values.remove("type");
		String id = values.remove("id");
		TypeDefinition typeDefinition = MiscDataAccess.getInstance().getTypeRegister().getType(type);
		return new Pair<TypeSettings, TransferSettings>(new TypeSettings(typeDefinition),
			new TransferSettings(id == null ? null : Long.valueOf(id), values));
	}

	/**
	 * Writes each value named like an attribute of the type into the record with the id, or,
	 * when there is none and createMissing is set, into a new record with the next free key.
	 */
	public static synchronized void performTransfer(TypeSettings typeSettings, TransferSettings transferSettings,
		boolean createMissing, boolean save) {
		TypeDefinition typeDefinition = typeSettings.getTypeDefinition();
		if (typeDefinition == null) {
			return;
		}
		Record typeRecord = MiscDataAccess.getInstance().getTypeRegister().getTypeRecord(typeDefinition.getName());
		Record target = null;
		long nextKey = 1;
		for (Record record : typeRecord.getChildren(TypeRegister.RECORD)) {
			long key = Long.parseLong(record.getKeyString());
			if (Long.valueOf(key).equals(transferSettings.getRecordId())) {
				target = record;
			}
			nextKey = Math.max(nextKey, key + 1);
		}
		if (target == null) {
			if (!createMissing) {
				return;
			}
			target = typeRecord.addChild(TypeRegister.RECORD);
			target.setKeyString(String.valueOf(nextKey));
		}
		for (TypeAttribute attribute : typeDefinition.getAttributes()) {
			String value = transferSettings.getValues().get(attribute.getName());
			if (value == null) {
				continue;
			}
			Record child = target.getChild(attribute.getName());
			if (child == null) {
				target.addChild(attribute.getName(), value);
			} else {
				child.setStringValue(value);
			}
		}
		if (save) {
			MiscDataAccess.getInstance().getDataSource().save();
		}
	}

}
