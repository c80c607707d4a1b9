package com.ralrebex.htmlclient.xml;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.command.CommandPath;
import com.ralrebex.frontend.application.ContextHandler;

public class XmlRequestCommon {

	/**
	 * Whether the context's user holds the command's path; a command without a path needs
	 * SHOW_RECORD.
	 */
	public static boolean hasRightForCommand(ContextHandler contextHandler, Command command) {
		CommandPath commandPath = command.getCommandPath();
		if (commandPath == null) {
			commandPath = CommandPath.SHOW_RECORD;
		}
		return contextHandler.getUserContextHandler().hasRight(commandPath);
	}

}
