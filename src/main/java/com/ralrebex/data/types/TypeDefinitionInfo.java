package com.ralrebex.data.types;

import com.ralrebex.common.date.DateConstants.AttributeDataType;

import java.util.ArrayList;
import java.util.List;

public class TypeDefinitionInfo {

	/**
	 * The user attributes, led by the system attribute id (the primary key PK_&lt;type&gt;) when
	 * withSystem is set.
	 */
	public static List<TypeAttribute> getUserAndSystemAttributesNotIdDisplay(TypeDefinition typeDefinition,
		boolean withSystem) {
		List<TypeAttribute> attributes = new ArrayList<TypeAttribute>();
		if (withSystem) {
			attributes.add(new TypeAttribute("id", AttributeDataType.LONG, "PK_" + typeDefinition.getName()));
		}
		attributes.addAll(typeDefinition.getAttributes());
		return attributes;
	}

}
