/*
 * Reads request parameters through an IRequestParamProvider and converts them to boolean, Double,
 * Date or Long. Each getter returns false or null instead of throwing when the value is missing or
 * does not parse, and only date failures are logged.
 */
package com.ralrebex.web.request;

import com.ralrebex.common.log.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper to get parameters with various types from request.
 */
public class RequestParamHelper {

    /**
     * Two-digit year pattern, so "05.03.21" parses as 5 March, with the century chosen by
     * SimpleDateFormat, one per thread as it is not thread-safe.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal
            .withInitial(() -> new SimpleDateFormat("dd.MM.yy"));

    private IRequestParamProvider requestParamProvider;

    public RequestParamHelper(IRequestParamProvider requestParamProvider) {
        this.requestParamProvider = requestParamProvider;
    }

    public boolean getBooleanParameter(String name) {
        String value = requestParamProvider.getParameter(name);
        // Only the exact lowercase text "true" counts; "TRUE", "1" or a missing parameter all give
        // false.
        if (value != null && value.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public Double getDoubleParameter(String name) {
        String value = requestParamProvider.getParameter(name);
        // Missing and empty values return null before parsing; "1.5" gives 1.5, and "abc" falls
        // through the catch to null.
        if (value != null && !value.isEmpty()) {
            Double doubleValue = null;
            try {
                doubleValue = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                // ignore
            }
            return doubleValue;
        }
        return null;
    }

    public Date getDateParameter(String name) {
        String value = requestParamProvider.getParameter(name);
        Date dateValue = null;
        try {
            // Missing or empty values return null without logging; only text the formatter rejects
            // reaches the error log.
            if (value == null || value.isEmpty()) {
                return null;
            }
            dateValue = dateFormat.get().parse(value);
        } catch (ParseException e) {
            Log.error("Error parsing date of parameter", name, value, e);
        }
        return dateValue;
    }

    public Long getLongParameter(String name) {
        return getParameterLongParsed(requestParamProvider.getParameter(name));
    }

    private Long getParameterLongParsed(String value) {
        Long longValue = null;
        try {
            // No null check is needed, because Long.parseLong throws NumberFormatException for
            // null, for "" and for " 5" (it does not trim), and all of these end as null.
            longValue = Long.parseLong(value);
        } catch (NumberFormatException e) {
            // ignore
        }
        return longValue;
    }

}
