package com.ralrebex.application.request;

/**
 * Writes links for a client.
 */
public interface IRequestWriter {

	/**
	 * The link prefix that an uploaded file's name is appended to.
	 */
	public String getUploadsPrefix();

}
