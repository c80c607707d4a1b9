/*
 * Servlet helpers for plain-text results, status codes, download file names and per-session user
 * data. getSessionAvailable is the entry point for authenticated requests. It takes the rights
 * from container roles named like CommandPath constants and the language from the request locale.
 * It then caches the resulting SessionData in the HTTP session for later calls.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.application.command.CommandPath;
import com.ralrebex.application.state.SessionData;
import com.ralrebex.common.lang.L;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 * Helper methods for servlet responses and sessions
 */
public class ServletUtil {

    private static final String SESSION_DATA = "sessionData";

    /**
     * UTF-8 text that is not cached.
     */
    public static void prepareResult(HttpServletResponse response) {
        response.setContentType("text/plain");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache, no-store");
    }

    /**
     * Writes nothing for null.
     */
    public static void writeResult(String result, HttpServletResponse response) throws IOException {
        if (result != null) {
            response.getWriter().write(result);
        }
    }

    /**
     * The session data of the logged-in user, created in the HTTP session on first use; null with
     * nobody logged in, when sendError also sets status 401.
     */
    public static SessionData getSessionAvailable(HttpServletRequest request, HttpServletResponse response,
            boolean sendError) {
        // Relies on container authentication; without a remote user no HTTP session is created
        // here.
        if (request.getRemoteUser() == null) {
            if (sendError) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }
            return null;
        }
        HttpSession session = request.getSession();
        SessionData sessionData = (SessionData) session.getAttribute(SESSION_DATA);
        if (sessionData == null) {
            // Each CommandPath whose name matches a role the user holds becomes a right: role
            // SHOW_RECORD grants CommandPath.SHOW_RECORD.
            Set<CommandPath> rights = EnumSet.noneOf(CommandPath.class);
            for (CommandPath commandPath : CommandPath.values()) {
                if (request.isUserInRole(commandPath.name())) {
                    rights.add(commandPath);
                }
            }
            // The locale's language is upper-cased, so "de" becomes "DE". When no L.Ln constant
            // has that name, EN is stored instead, so the language always names a constant.
            String language = request.getLocale().getLanguage().toUpperCase();
            try {
                L.Ln.valueOf(language);
            } catch (IllegalArgumentException e) {
                language = L.Ln.EN.name();
            }
            sessionData = new SessionData(request.getRemoteUser(), language, rights);
            // Rights and language are fixed at first use and kept for the rest of this HTTP
            // session.
            session.setAttribute(SESSION_DATA, sessionData);
        }
        return sessionData;
    }

    public static void setRequestSuccessNoContent(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    public static void applyFilename(HttpServletResponse response, String filename) {
        // attachment makes the browser download the body under the given name rather than display
        // it.
        response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
    }

}
