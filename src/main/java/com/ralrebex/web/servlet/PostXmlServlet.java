/*
 * Handles POST /postxml. The form parameters become a Command that also carries the inputtext
 * parameter, and a ContextHandler is built for the session. XmlPostRequest.doPost then produces
 * the text written back as the response.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.state.SessionData;
import com.ralrebex.common.log.Log;
import com.ralrebex.frontend.application.ContextHandler;
import com.ralrebex.htmlclient.xml.XmlPostRequest;
import com.ralrebex.web.request.RequestHelper;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Servlet to process posted string content
 *
 */
@Deprecated
@WebServlet("/postxml")
public class PostXmlServlet extends HttpServlet {

    private static final long serialVersionUID = 292783496583136270L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        String inputtext = request.getParameter("inputtext");

        ServletUtil.prepareResult(response);

        Command command = RequestHelper.createCommandFromRequest(request);
        command.setData("inputtext", inputtext);

        // The command is built before the session check; without a session this method writes
        // nothing further.
        SessionData sessionData = ServletUtil.getSessionAvailable(request, response, true);
        if (sessionData == null) {
            return;
        }

        ContextHandler contextHandler = ContextHandlerTool.createContextHandler(command, sessionData);

        String result = null;

        try {
            // Any exception is logged and leaves result null, which is still passed to
            // writeResult.
            result = XmlPostRequest.doPost(contextHandler, command, sessionData);
        } catch (Exception e) {
            Log.error("Error storing data", e);
        }

        ServletUtil.writeResult(result, response);
    }

}
