package com.ralrebex.common.data;

import com.ralrebex.common.misc.ListUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named node with a string value, a key and ordered children. A child can be marked to be
 * written as an XML attribute (a name "prefix|uri|name" gives a namespaced one) or as a namespace
 * declaration.
 */
public class Record {

	private final String name;
	private String stringValue;
	private String keyString;
	private final List<Record> children = new ArrayList<Record>();
	private boolean writeAsAttribute;
	private boolean writeAsNamespace;

	public Record(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public String getKeyString() {
		return keyString;
	}

	public void setKeyString(String keyString) {
		this.keyString = keyString;
	}

	/**
	 * The live list of children.
	 */
	public List<Record> getChildren() {
		return children;
	}

	public List<Record> getChildren(String childName) {
		return children.stream().filter(child -> child.name.equals(childName)).toList();
	}

	public Record getChild(String childName) {
		return ListUtils.getFirst(getChildren(childName));
	}

	public String getChildValue(String childName) {
		Record child = getChild(childName);
		return child == null ? null : child.stringValue;
	}

	/**
	 * The first child of that element name whose child "name" has the given value.
	 */
	public Record getNamedChild(String childName, String nameValue) {
		for (Record child : getChildren(childName)) {
			if (nameValue != null && nameValue.equals(child.getChildValue("name"))) {
				return child;
			}
		}
		return null;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void addSubrecord(Record record) {
		children.add(record);
	}

	public Record addChild(String childName) {
		Record child = new Record(childName);
		children.add(child);
		return child;
	}

	public Record addChild(String childName, String value) {
		Record child = addChild(childName);
		child.stringValue = value;
		return child;
	}

	public void addAttribute(String attributeName, String value) {
		addChild(attributeName, value).setWriteAsAttribute();
	}

	public boolean isWriteAsAttribute() {
		return writeAsAttribute;
	}

	public void setWriteAsAttribute() {
		this.writeAsAttribute = true;
	}

	public boolean isWriteAsNamespace() {
		return writeAsNamespace;
	}

	public void setWriteAsNamespace() {
		this.writeAsNamespace = true;
	}

	/**
	 * Removes the value and all children.
	 */
	public void clear() {
		stringValue = null;
		children.clear();
	}

	/**
	 * The string values of the direct children that have no children, by name.
	 */
	public Map<String, String> getStringValuesOnlyInMap() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Record child : children) {
			if (!child.hasChildren()) {
				values.put(child.name, child.stringValue);
			}
		}
		return values;
	}

}
