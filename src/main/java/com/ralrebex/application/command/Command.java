/*
 * Carries a command path and its string parameters in one mutable map; addData and setData
 * overwrite values for names already present, and getData() returns the live map, so callers can
 * change it directly. The no-argument constructor leaves the path null.
 */
package com.ralrebex.application.command;

import java.util.HashMap;
import java.util.Map;

public class Command {

	private CommandPath commandPath;
	private final Map<String, String> data = new HashMap<String, String>();

	public Command() {
	}

	public Command(CommandPath commandPath) {
		this.commandPath = commandPath;
	}

	public CommandPath getCommandPath() {
		return commandPath;
	}

	public void addData(Map<String, String> values) {
		data.putAll(values);
	}

	public void setData(String name, String value) {
		data.put(name, value);
	}

	public String getData(String name) {
		return data.get(name);
	}

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * Names a record by the data "type" and "id", as a request's own parameters do.
	 */
	public void setId(String type, Long id) {
		setData("type", type);
		setData("id", String.valueOf(id));
	}

}
