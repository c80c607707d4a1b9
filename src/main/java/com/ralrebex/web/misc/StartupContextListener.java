package com.ralrebex.web.misc;

import com.ralrebex.data.access.MiscDataAccess;

import jakarta.servlet.ServletContext;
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
        ServletContext context = event.getServletContext();
        String project = System.getProperty("ralrebex.project", context.getRealPath("/WEB-INF/project.xml"));
        String uploads = System.getProperty("ralrebex.uploads", context.getRealPath("/WEB-INF/uploads"));
        MiscDataAccess.init(new File(project), new File(uploads));
    }

    public static Date getStartupTime() {
        return startupTime;
    }

}
