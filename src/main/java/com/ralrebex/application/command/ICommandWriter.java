package com.ralrebex.application.command;

/**
 * Writes command results to a client.
 */
public interface ICommandWriter {
}
