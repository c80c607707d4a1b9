package com.ralrebex.web.command;

import com.ralrebex.application.command.ICommandReader;

/**
 * Implementation of ICommandReader for browser requests
 */
public class CommandReaderBrowser implements ICommandReader {
}
