/*
 * Lets tests drive servlets without a container. startWithSampleProject prepares a temporary
 * project and runs the startup listener, session gives a mock HttpSession that keeps its
 * attributes, and call builds a mock request and response, invokes service and returns what was
 * written. A test class calls startWithSampleProject first and then any number of calls, passing
 * the same session when state must carry over from one call to the next.
 */
package com.ralrebex.web.servlet;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ralrebex.web.misc.StartupContextListener;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Calls servlets as the container would, on a copy of the sample project.
 */
class ServletTestSupport {

    /**
     * Keeps the mock response for verifying headers and errors, together with the bytes written
     * through either the output stream or the writer.
     */
    record Call(HttpServletResponse response, ByteArrayOutputStream body) {
        String text() {
            // Decodes with the platform default charset.
            return body.toString();
        }
    }

    static Path startWithSampleProject(Path dir) throws Exception {
        // The source path is relative to the working directory, so tests must run from the module
        // root; the copy fails if dir already holds a project.xml.
        Path project = Files.copy(Path.of("src/main/webapp/WEB-INF/project.xml"), dir.resolve("project.xml"));
        Files.createDirectories(dir.resolve("uploads/thumbnails"));
        // Two different texts let tests tell the upload apart from its thumbnail.
        Files.writeString(dir.resolve("uploads/a.png"), "image");
        Files.writeString(dir.resolve("uploads/thumbnails/a.png"), "thumbnail");
        // Both properties point at the copies and are set before contextInitialized runs.
        System.setProperty("ralrebex.project", project.toString());
        System.setProperty("ralrebex.uploads", dir.resolve("uploads").toString());
        // RETURNS_MOCKS makes getServletContext and similar calls on the event return further
        // mocks instead of null.
        new StartupContextListener().contextInitialized(mock(ServletContextEvent.class, RETURNS_MOCKS));
        return project;
    }

    static HttpSession session() {
        // get and set attribute calls share one map, so a value stored during one servlet call is
        // seen by the next. Other session methods give Mockito defaults.
        HttpSession session = mock(HttpSession.class);
        Map<String, Object> attributes = new HashMap<String, Object>();
        when(session.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
        doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1))).when(session)
                .setAttribute(anyString(), any());
        return session;
    }

    /**
     * The user is null for nobody logged in; "reader" holds SHOW_RECORD.
     */
    static Call call(HttpServlet servlet, String method, String user, HttpSession session, String... query)
            throws Exception {
        // query is read as name and value pairs. An odd length throws
        // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value. Each pair is
        // stubbed both in the map and in getParameter.
        HttpServletRequest request = mock(HttpServletRequest.class);
        Map<String, String[]> parameters = new HashMap<String, String[]>();
        for (int i = 0; i < query.length; i += 2) {
            parameters.put(query[i], new String[] { query[i + 1] });
            when(request.getParameter(query[i])).thenReturn(query[i + 1]);
        }
        when(request.getMethod()).thenReturn(method);
        when(request.getParameterMap()).thenReturn(parameters);
        when(request.getRemoteUser()).thenReturn(user);
        // Only SHOW_RECORD is stubbed, so any other role check answers false, even for reader.
        when(request.isUserInRole("SHOW_RECORD")).thenReturn("reader".equals(user));
        when(request.getLocale()).thenReturn(Locale.GERMAN);
        when(request.getSession()).thenReturn(session);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        HttpServletResponse response = mock(HttpServletResponse.class);
        // Bytes are copied one at a time into body, and because isReady is always true, writes
        // never wait.
        when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
            @Override
            public void write(int b) {
                body.write(b);
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener writeListener) {
            }
        });
        // The writer shares body with the stream, so both kinds of output end up in one buffer.
        PrintWriter writer = new PrintWriter(body);
        when(response.getWriter()).thenReturn(writer);
        // HttpServlet.service dispatches on getMethod to doGet or doPost.
        servlet.service(request, response);
        // PrintWriter buffers its output, so without this flush the text written by the servlet
        // could be missing from body.
        writer.flush();
        return new Call(response, body);
    }

}
