/*
 * Holds the state of one command in the frontend. The session handler is fixed at construction.
 * The command, its handler and the user context handler are set later; their getters return null
 * until then. The language is read from the session data on every call.
 */
package com.ralrebex.frontend.application;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.command.CommandHandler;
import com.ralrebex.application.state.SessionHandler;
import com.ralrebex.common.lang.L;

/**
 * The context one command runs in: the session, the command and its handlers.
 */
public class ContextHandler {

	private final SessionHandler sessionHandler;
	private Command command;
	private CommandHandler commandHandler;
	private IUserContextHandler userContextHandler;

	public ContextHandler(SessionHandler sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	public SessionHandler getSessionHandler() {
		return sessionHandler;
	}

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public void setCommandHandler(CommandHandler commandHandler) {
		this.commandHandler = commandHandler;
	}

	public IUserContextHandler getUserContextHandler() {
		return userContextHandler;
	}

	public void setUserContextHandler(IUserContextHandler userContextHandler) {
		this.userContextHandler = userContextHandler;
	}

	/**
	 * Enum valueOf throws IllegalArgumentException for a language that names no L.Ln constant.
	 */
	public L.Ln getLn() {
		return L.Ln.valueOf(sessionHandler.getSessionData().getLanguage());
	}

}
