package com.ralrebex.frontend.request;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.command.CommandPath;

import java.util.HashMap;
import java.util.Map;

public class RequestData {

	private final Map<String, String> data = new HashMap<String, String>();

	public RequestData() {
	}

	public RequestData(Map<String, String> values) {
		addData(values);
	}

	public void addData(Map<String, String> values) {
		data.putAll(values);
	}

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * A command of the path named by the data "command", carrying all data; null when no known
	 * path is named.
	 */
	public Command createCommand() {
		String commandName = data.get("command");
		for (CommandPath commandPath : CommandPath.values()) {
			if (commandPath.name().equals(commandName)) {
				Command command = new Command(commandPath);
				command.addData(data);
				return command;
			}
		}
		return null;
	}

}
