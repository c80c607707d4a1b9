package com.ralrebex.data.types;

import com.ralrebex.common.data.Record;
import com.ralrebex.common.date.DateConstants.AttributeDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The types and views of the project file: modules hold types, a type holds its attributes and
 * records, and a view names a type and the attributes it shows.
 */
public class TypeRegister {

	public static final String RECORD = "record";

	private final Record project;

	public TypeRegister(Record project) {
		this.project = project;
	}

	/**
	 * The type names in file order.
	 */
	public List<String> getTypeNames() {
		return getTypeRecords().stream().map(typeRecord -> typeRecord.getChildValue("name")).toList();
	}

	/**
	 * The type's element in the project file, holding its records; null when unknown.
	 */
	public Record getTypeRecord(String typeName) {
		return getTypeRecords().stream().filter(typeRecord -> typeRecord.getChildValue("name").equals(typeName))
			.findFirst().orElse(null);
	}

	public TypeDefinition getType(String typeName) {
		Record typeRecord = getTypeRecord(typeName);
		if (typeRecord == null) {
			return null;
		}
		List<TypeAttribute> attributes = new ArrayList<TypeAttribute>();
		for (Record attribute : typeRecord.getChildren("attribute")) {
			attributes.add(new TypeAttribute(attribute.getChildValue("name"),
				AttributeDataType.valueOf(attribute.getChildValue("type"))));
		}
		return new TypeDefinition(typeName, typeRecord.getChildValue("parent"), attributes);
	}

	/**
	 * The definition of the type behind the view, restricted to the view's attributes; null when
	 * unknown.
	 */
	public TypeDefinition getView(String viewName) {
		Record view = project.getNamedChild("view", viewName);
		TypeDefinition type = view == null ? null : getType(view.getChildValue("type"));
		if (type == null) {
			return null;
		}
		List<String> shown = view.getChildren("attribute").stream()
			.map(attribute -> attribute.getChildValue("name")).toList();
		return new TypeDefinition(type.getName(), type.getParentTypeName(),
			type.getAttributes().stream().filter(attribute -> shown.contains(attribute.getName())).toList());
	}

	private List<Record> getTypeRecords() {
		List<Record> types = new ArrayList<Record>();
		for (Record module : project.getChildren("module")) {
			types.addAll(module.getChildren("type"));
		}
		return types;
	}

}
