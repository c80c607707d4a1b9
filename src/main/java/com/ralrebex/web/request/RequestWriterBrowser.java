package com.ralrebex.web.request;

import com.ralrebex.application.request.IRequestWriter;

/**
 * Implementation of IRequestWriter for browser requests
 */
public class RequestWriterBrowser implements IRequestWriter {

    @Override
    public String getUploadsPrefix() {
        // The file name is appended directly, so this prefix must end with the parameter name and
        // "=".
        return "images?filename=";
    }

}
