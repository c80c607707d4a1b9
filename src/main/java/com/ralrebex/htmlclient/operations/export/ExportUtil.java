package com.ralrebex.htmlclient.operations.export;

import com.ralrebex.application.command.Command;
import com.ralrebex.frontend.application.ContextHandler;

public class ExportUtil {

	/**
	 * The name followed by "_" and the command's type, or else its view, when there is one.
	 */
	public static String getFilename(ContextHandler contextHandler, String name) {
		Command command = contextHandler.getCommand();
		String typeOrView = command.getData("type") != null ? command.getData("type") : command.getData("view");
		return typeOrView == null ? name : name + "_" + typeOrView;
	}

}
