/*
 * Wraps a single type definition fixed at construction; whether it is null depends only on what
 * the caller passes in.
 */
package com.ralrebex.config.type;

import com.ralrebex.data.types.TypeDefinition;

public class TypeSettings {

	private final TypeDefinition typeDefinition;

	public TypeSettings(TypeDefinition typeDefinition) {
		this.typeDefinition = typeDefinition;
	}

	/**
	 * Null for an unknown type.
	 */
	public TypeDefinition getTypeDefinition() {
		return typeDefinition;
	}

}
