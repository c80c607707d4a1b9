package com.ralrebex.application.state;

import com.ralrebex.application.command.CommandPath;

import java.util.Set;

/**
 * What one HTTP session knows of its user: name, language, rights, state and current record.
 */
public class SessionData {

	private final String userName;
	private final String language;
	private final Set<CommandPath> rights;
	private final UserState userState = new UserState();
	private String currentType;
	private Long currentId;

	/**
	 * @param language a name of L.Ln
	 */
	public SessionData(String userName, String language, Set<CommandPath> rights) {
		this.userName = userName;
		this.language = language;
		this.rights = rights;
	}

	public String getUserName() {
		return userName;
	}

	public String getLanguage() {
		return language;
	}

	public Set<CommandPath> getRights() {
		return rights;
	}

	public UserState getUserState() {
		return userState;
	}

	public String getCurrentType() {
		return currentType;
	}

	public Long getCurrentId() {
		return currentId;
	}

	public void setCurrentRecord(String currentType, Long currentId) {
		this.currentType = currentType;
		this.currentId = currentId;
	}

}
