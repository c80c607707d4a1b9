package com.ralrebex.application.command;

/**
 * Reads commands from a client.
 */
public interface ICommandReader {
}
