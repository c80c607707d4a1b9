package com.ralrebex.datamanagement.diff;

import com.ralrebex.common.date.DateConstants.AttributeDataType;
import com.ralrebex.data.types.TypeAttribute;

/**
 * The change of one attribute: before null for a new attribute, after null for a deleted one.
 */
public class TypeAttributeDiff {

	private final TypeAttribute before;
	private final TypeAttribute after;
	private boolean addNotExistingPrecondition;

	public TypeAttributeDiff(TypeAttribute before, TypeAttribute after) {
		this.before = before;
		this.after = after;
	}

	public boolean isNewAttribute() {
		return before == null;
	}

	public boolean isDeleteAttribute() {
		return after == null;
	}

	public boolean isRenamed() {
		return before != null && after != null && !before.getName().equals(after.getName());
	}

	public boolean isTypeChanged() {
		return before != null && after != null && before.getDataType() != after.getDataType();
	}

	public String getOldName() {
		return before.getName();
	}

	public String getNewName() {
		return after.getName();
	}

	public AttributeDataType getNewType() {
		return after.getDataType();
	}

	/**
	 * Whether a new attribute is skipped, not failed, when its column exists.
	 */
	public boolean getAddNotExistingPrecondition() {
		return addNotExistingPrecondition;
	}

	public void setAddNotExistingPrecondition(boolean addNotExistingPrecondition) {
		this.addNotExistingPrecondition = addNotExistingPrecondition;
	}

}
