/*
 * Web implementation of the rights check. On each call it reads the rights set from the session
 * data of the context handler's session, so the answer is the set stored there. That set is fixed
 * when ServletUtil first builds the session data.
 */
package com.ralrebex.web.beans.misc;

import com.ralrebex.application.command.CommandPath;
import com.ralrebex.frontend.application.ContextHandler;
import com.ralrebex.frontend.application.IUserContextHandler;

/**
 * Answers the user's rights from the session data of the context
 */
public class UserContextHandlerWeb implements IUserContextHandler {

    private final ContextHandler contextHandler;

    public UserContextHandlerWeb(ContextHandler contextHandler) {
        this.contextHandler = contextHandler;
    }

    @Override
    public boolean hasRight(CommandPath commandPath) {
        return contextHandler.getSessionHandler().getSessionData().getRights().contains(commandPath);
    }

}
