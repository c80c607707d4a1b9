/*
 * Describes how one type changes between two definitions, together with the per-attribute diffs
 * that callers add and flags that control how updaters apply it. The pair of definitions decides
 * the case: with only after the type is new, with only before it is deleted, and with both and
 * different names it is renamed. getOldName and getNewName read before and after directly, so each
 * needs its side to be present.
 */
package com.ralrebex.datamanagement.diff;

import com.ralrebex.data.types.TypeDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The change of one type: before null for a new type, after null for a deleted one.
 */
public class TypeDefinitionDiff {

	private final TypeDefinition before;
	private final TypeDefinition after;
	private final List<TypeAttributeDiff> attributeDiffs = new ArrayList<TypeAttributeDiff>();
	private final String diffName;
	private boolean unique;
	private boolean abortOnExisting;

	public TypeDefinitionDiff(TypeDefinition before, TypeDefinition after) {
		this.before = before;
		this.after = after;
		// Takes after's name, or before's for a deletion, and appends a random UUID, giving for
		// example "order_<uuid>"; if both are null, this throws NullPointerException.
		this.diffName = (after != null ? after : before).getName() + "_" + UUID.randomUUID();
	}

	public TypeDefinition getBefore() {
		return before;
	}

	public TypeDefinition getAfter() {
		return after;
	}

	public boolean isNew() {
		return before == null;
	}

	public boolean isDeleted() {
		return after == null;
	}

	public boolean isNameChanged() {
		return before != null && after != null && !before.getName().equals(after.getName());
	}

	public String getOldName() {
		return before.getName();
	}

	public String getNewName() {
		return after.getName();
	}

	public List<TypeAttributeDiff> getAttributeDiffs() {
		return attributeDiffs;
	}

	public void addAttributeDiff(TypeAttributeDiff attributeDiff) {
		attributeDiffs.add(attributeDiff);
	}

	/**
	 * A name no other diff has.
	 */
	public String getDiffName() {
		return diffName;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	/**
	 * Whether creating a table that exists fails instead of being skipped.
	 */
	public boolean getAbortOnExisting() {
		return abortOnExisting;
	}

	public void setAbortOnExisting(boolean abortOnExisting) {
		this.abortOnExisting = abortOnExisting;
	}

}
