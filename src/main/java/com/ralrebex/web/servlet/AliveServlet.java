/*
 * Answers GET /alive with a JSONP call reporting that the server is running, plus the session
 * count, the startup time and the time of the most recent session activity. doGet formats both
 * times with a per-thread formatter. It then builds the body by hand through addJson, addJsonValue
 * and addSeparator, which append quoted names and values to one StringBuilder in a fixed order.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.application.system.LicenseState;
import com.ralrebex.web.misc.SessionListener;
import com.ralrebex.web.misc.StartupContextListener;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Servlet to get alive status
 *
 */
@WebServlet(value = "/alive")
public class AliveServlet extends HttpServlet {

    private static final long serialVersionUID = 7256585907345822456L;

    /**
     * SimpleDateFormat is not thread-safe, so each request thread gets its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> format = ThreadLocal
            .withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    private static final String QUOTE = "\"";

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        ServletUtil.prepareResult(response);

        Date startupTime = StartupContextListener.getStartupTime();
        Date lastRecent = SessionListener.getMostRecentActivity();

        String startupTimeStr = null;
        String lastRecentActivity = null;

        // Either time can be null, and a null time is written as the JSON token null.
        if (startupTime != null) {
            startupTimeStr = format.get().format(startupTime);
        }
        if (lastRecent != null) {
            lastRecentActivity = format.get().format(lastRecent);
        }

        StringBuilder sb = new StringBuilder();
        // The body reads like jsonpResult( {"running": true, "sessions": "3", "startupTime": null,
        // "mostRecent": null} ); where the session count is sent as a quoted string because it
        // goes through the String overload.
        sb.append("jsonpResult( {");
        addJson(sb, "running", true);
        addSeparator(sb);
        addJson(sb, "sessions", "" + LicenseState.getSessionCount());
        addSeparator(sb);
        addJson(sb, "startupTime", startupTimeStr);
        addSeparator(sb);
        addJson(sb, "mostRecent", lastRecentActivity);

        sb.append("} );");

        ServletUtil.writeResult(sb.toString(), response);
    }

    private void addJson(StringBuilder sb, String name, boolean value) {
        addJsonValue(sb, name, "" + value);
    }

    private void addJson(StringBuilder sb, String name, String value) {
        String valueStr = null;
        // A null value becomes the bare token null; any other value is wrapped in double quotes
        // exactly as given.
        if (value == null) {
            valueStr = "null";
        } else {
            valueStr = QUOTE + value + QUOTE;
        }
        addJsonValue(sb, name, valueStr);
    }

    private void addJsonValue(StringBuilder sb, String name, String value) {
        sb.append(QUOTE);
        sb.append(name);
        sb.append(QUOTE);
        sb.append(": ");
        sb.append(value);
    }

    private void addSeparator(StringBuilder sb) {
        sb.append(", ");
    }

}
