package com.ralrebex.web.misc;

import com.ralrebex.data.access.MiscDataAccess;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.io.File;
import java.util.Date;

/**
 * Records the start time and loads the project file named by the system property
 * ralrebex.project, with the uploads folder of ralrebex.uploads
 */
@WebListener
public class StartupContextListener implements ServletContextListener {

    private static volatile Date startupTime;

    @Override
    public void contextInitialized(ServletContextEvent event) {
        startupTime = new Date();
        // The uploads folder may not exist yet, and then has no real path of its own.
        String webInf = event.getServletContext().getRealPath("/WEB-INF");
        String project = System.getProperty("ralrebex.project", webInf + "/project.xml");
        String uploads = System.getProperty("ralrebex.uploads", webInf + "/uploads");
        MiscDataAccess.init(new File(project), new File(uploads));
    }

    public static Date getStartupTime() {
        return startupTime;
    }

}
