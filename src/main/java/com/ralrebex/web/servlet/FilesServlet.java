/*
 * Streams an uploaded file, or its thumbnail when thumbnail=yes, as a download for GET /files. The
 * filename must be a bare name both before and after URL decoding, a session must exist, and the
 * user needs the right to show records. Only then is the file looked up through FileAccess and
 * copied to the response with an NIO buffer loop. Client disconnects during the copy end the
 * request silently, and other copy errors are logged as warnings.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.command.CommandPath;
import com.ralrebex.application.state.SessionData;
import com.ralrebex.common.log.Log;
import com.ralrebex.common.misc.JavaUtil;
import com.ralrebex.common.misc.UrlUtils;
import com.ralrebex.data.uploads.FileAccess;
import com.ralrebex.frontend.application.ContextHandler;
import com.ralrebex.htmlclient.xml.XmlRequestCommon;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Servlet to serve uploaded files
 *
 */
@WebServlet("/files")
public class FilesServlet extends HttpServlet {

    private static final long serialVersionUID = 8406015696157225147L;

    private static final int DEFAULT_BUFFER_SIZE = 10240; // 10KB.

    /**
     * Class name checked on a copy exception and on its cause to recognise a client that closed
     * the connection.
     */
    private static final String ABORT_EXCEPTION_CATALINA = "ClientAbortException";

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String filename = request.getParameter("filename");
        String thumbnailStr = request.getParameter("thumbnail");
        boolean thumbnail = "yes".equals(thumbnailStr);

        if (filename == null || filename.isEmpty()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // A name with any directory part has a parent: "b.png" passes, while "a/b.png" gets 403.
        File fileChecking = new File(filename);
        if (fileChecking.getParentFile() != null) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        SessionData sessionData = ServletUtil.getSessionAvailable(request, response, true);
        if (sessionData == null) {
            return;
        }

        // No record is loaded; this command serves only to test the right to show records.
        Command command = new Command(CommandPath.SHOW_RECORD);

        ContextHandler contextHandler = ContextHandlerTool.createContextHandler(command, sessionData);

        // Test for valid right
        boolean hasRight = XmlRequestCommon.hasRightForCommand(contextHandler, command);
        if (!hasRight) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }


        // Decoding can introduce a separator: "a%2Fb.png" has no parent before decoding but
        // becomes "a/b.png" afterwards, which the next check rejects.
        filename = UrlUtils.decodeUrlUTF8(filename);

        // the decoded name must not contain a path either
        if (filename != null && new File(filename).getParentFile() != null) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        // update meta data
        response.reset();
        response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\";");
        response.setBufferSize(DEFAULT_BUFFER_SIZE);

        File file = FileAccess.getUploadedFile(filename, thumbnail);

        // A null result from FileAccess or a missing file gives 404 before any body is written;
        // otherwise the exact file size is sent as Content-Length.
        if (file != null && file.exists()) {
            response.setHeader("Content-Length", String.valueOf(file.length()));
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // using nio channel-to-channel transfer
        try (FileInputStream input = new FileInputStream(file);
                ReadableByteChannel inputChannel = Channels.newChannel(input);
                WritableByteChannel outputChannel = Channels.newChannel(response.getOutputStream());) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(DEFAULT_BUFFER_SIZE);
            while (inputChannel.read(buffer) != -1) {
                // flip switches the buffer from filling to draining, so write sends the bytes just
                // read; clear then readies it for the next read.
                buffer.flip();
                outputChannel.write(buffer);
                buffer.clear();
            }
        } catch (Exception e) {
            // ignore, this is called when the user stops before the transfer is completed
            if (JavaUtil.isUnknownException(e, ABORT_EXCEPTION_CATALINA)) {
                return;
            }

            // An abort wrapped in another exception is recognised through its cause.
            Throwable cause = e.getCause();
            if (JavaUtil.isUnknownException(cause, ABORT_EXCEPTION_CATALINA)) {
                return;
            }

            Log.warning("Error in reading file", e.getMessage());
            return;
        }

    }

}
