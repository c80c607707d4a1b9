package com.ralrebex.web.misc;

import com.ralrebex.application.system.LicenseState;

import jakarta.servlet.annotation.WebListener;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.util.Date;

/**
 * Counts the open sessions and records the time of the latest session event
 */
@WebListener
public class SessionListener implements HttpSessionListener {

    private static volatile Date mostRecentActivity;

    @Override
    public void sessionCreated(HttpSessionEvent event) {
        LicenseState.changeSessionCount(1);
        mostRecentActivity = new Date();
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        LicenseState.changeSessionCount(-1);
        mostRecentActivity = new Date();
    }

    /**
     * Null before any session event.
     */
    public static Date getMostRecentActivity() {
        return mostRecentActivity;
    }

}
