/*
 * Builds a ContextHandler for one servlet request. A new ContextBean supplies the session handler,
 * which is bound to the given session data. The handler then gets the command, a browser command
 * reader and writer, and a web user context that points back to the handler itself. Each call
 * creates a new set of these objects.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.command.CommandHandler;
import com.ralrebex.application.state.SessionData;
import com.ralrebex.application.state.SessionHandler;
import com.ralrebex.frontend.application.ContextHandler;
import com.ralrebex.web.beans.misc.ContextBean;
import com.ralrebex.web.beans.misc.UserContextHandlerWeb;
import com.ralrebex.web.command.CommandReaderBrowser;
import com.ralrebex.web.command.CommandWriterBrowser;

/**
 * Fills context handler with context web in use
 */
public class ContextHandlerTool {

    public static ContextHandler createContextHandler(Command command, SessionData sessionData) {

        ContextBean contextBean = new ContextBean();
        SessionHandler sessionBean = contextBean.getSessionBean();
        sessionBean.setSessionData(sessionData);

        ContextHandler contextHandler = new ContextHandler(sessionBean);
        contextHandler.setCommand(command);
        contextHandler.setCommandHandler(new CommandHandler(new CommandReaderBrowser(), new CommandWriterBrowser()));
        contextHandler.setUserContextHandler(new UserContextHandlerWeb(contextHandler));

        return contextHandler;
    }


}
