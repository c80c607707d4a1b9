package com.ralrebex.web.command;

import com.ralrebex.application.command.ICommandWriter;

/**
 * Implementation of ICommandWriter for browser requests
 */
public class CommandWriterBrowser implements ICommandWriter {
}
