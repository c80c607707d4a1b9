package com.ralrebex.application.command;

/**
 * Keeps the reader and writer of the client that commands come from.
 */
public class CommandHandler {

	private final ICommandReader commandReader;
	private final ICommandWriter commandWriter;

	public CommandHandler(ICommandReader commandReader, ICommandWriter commandWriter) {
		this.commandReader = commandReader;
		this.commandWriter = commandWriter;
	}

}
