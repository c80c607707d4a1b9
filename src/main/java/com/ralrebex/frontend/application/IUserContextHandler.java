/*
 * Rights check by command path; UserContextHandlerWeb answers it from session data.
 */
package com.ralrebex.frontend.application;

import com.ralrebex.application.command.CommandPath;

public interface IUserContextHandler {

	public boolean hasRight(CommandPath commandPath);

}
