package com.ralrebex.application.command;

/**
 * The commands that rights are granted for; a user holds a right by the container role of the
 * same name.
 */
public enum CommandPath {
	SHOW_RECORD
}
