package com.ralrebex.web.request;

/**
 * Interface to get parameters
 */
public interface IRequestParamProvider {

    /**
     * Supplies single string values by name; RequestParamHelper turns them into typed values.
     */
    public String getParameter(String name);

}
