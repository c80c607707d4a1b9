/*
 * Creates one SessionHandler with the bean and returns that same instance on every call.
 */
package com.ralrebex.web.beans.misc;

import com.ralrebex.application.state.SessionHandler;

public class ContextBean {

    private final SessionHandler sessionBean = new SessionHandler();

    public SessionHandler getSessionBean() {
        return sessionBean;
    }

}
