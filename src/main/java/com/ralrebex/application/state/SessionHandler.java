/*
 * Holds one SessionData, which stays null until setSessionData is called.
 */
package com.ralrebex.application.state;

public class SessionHandler {

	private SessionData sessionData;

	public SessionData getSessionData() {
		return sessionData;
	}

	public void setSessionData(SessionData sessionData) {
		this.sessionData = sessionData;
	}

}
