package com.ralrebex.data.types;

import java.util.List;

public class TypeDefinition {

	private final String name;
	private final String parentTypeName;
	private final List<TypeAttribute> attributes;

	/**
	 * @param parentTypeName the type this one is a child of, or null
	 */
	public TypeDefinition(String name, String parentTypeName, List<TypeAttribute> attributes) {
		this.name = name;
		this.parentTypeName = parentTypeName;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public String getParentTypeName() {
		return parentTypeName;
	}

	public boolean hasParent() {
		return parentTypeName != null;
	}

	/**
	 * The user attributes, without the system attribute id.
	 */
	public List<TypeAttribute> getAttributes() {
		return attributes;
	}

}
