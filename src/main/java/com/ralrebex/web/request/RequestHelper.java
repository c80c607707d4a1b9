/*
 * Turns servlet request parameters into application objects. getAllParameters flattens the
 * parameter map to one string per name. createCommandFromRequest wraps that map in RequestData and
 * asks it for a Command, falling back to a plain Command that carries the same data. A per-thread
 * slot holds an HttpServletRequest, so code running later on the same thread can reach it through
 * getCurrentRequest.
 */
package com.ralrebex.web.request;

import com.ralrebex.application.command.Command;
import com.ralrebex.common.log.Log;
import com.ralrebex.frontend.request.RequestData;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper methods related to requests
 */
public class RequestHelper {

    /**
     * One slot per thread: getCurrentRequest returns what setCurrentRequest last stored on the
     * calling thread, or null if nothing was stored there.
     */
    private static ThreadLocal<HttpServletRequest> requestThreadLocal = new ThreadLocal<HttpServletRequest>();

    /**
     * @deprecated Should be avoided, always returns null
     */
    @Deprecated
    public static <T> T getBean(String beanId) {
        return null;
    }

    public static RequestData asRequestData(Map<String, String> data) {
        RequestData requestData = new RequestData();
        requestData.addData(data);
        return requestData;
    }

    /**
     * @deprecated Should be avoided
     */
    @Deprecated
    public static void setCurrentRequest(HttpServletRequest request) {
        requestThreadLocal.set(request);
    }

    public static HttpServletRequest getCurrentRequest() {
        return requestThreadLocal.get();
    }

    public static Command createCommandFromRequest(HttpServletRequest request) {
        Map<String, String> parameters = getAllParameters(request);
        RequestData requestData = new RequestData(parameters);

        // RequestData may yield no command; a generic Command then still receives every flattened
        // parameter, so this method does not return null.
        Command commandFromRequest = requestData.createCommand();
        if (commandFromRequest == null) {
            commandFromRequest = new Command();
            commandFromRequest.addData(requestData.getData());
        }

        return commandFromRequest;
    }

    private static Map<String, String> getAllParameters(HttpServletRequest request) {
        return getParametersFromMap(request.getParameterMap());
    }

    private static Map<String, String> getParametersFromMap(Map<?, ?> requestMap) {
        Map<String, String> map = new HashMap<String, String>();

        for (Object key : requestMap.keySet()) {
            String keyString = (String) key;
            Object value = requestMap.get(keyString);
            if (value instanceof String) {
                map.put(keyString, (String) value);
            } else if (value instanceof String[]) {
                // Multi-valued parameters keep only their first value, so "a=1&a=2" becomes a →
                // "1".
                String[] arr = (String[]) value;
                if (arr.length > 0) {
                    value = arr[0];
                }
                map.put(keyString, (String) value);
            } else {
                // Values that are neither String nor String[] are logged and left out of the
                // result.
                Log.warning("Skip parameter", keyString, value);
            }
        }
        return map;
    }

}
