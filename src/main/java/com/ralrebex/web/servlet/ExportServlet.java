/*
 * Serves file downloads for GET /export, where exportFormat selects a Word list, Word details, an
 * Excel list or a zipped project configuration. doGet checks the parameters, the session and the
 * user's right for a Command built from the request, then sets the download filename. Next it
 * either takes an InputStream from ExportBean, which writeStream copies to the response, or lets
 * ExportProjectUtil write the zip straight to the output stream. The filename step and the export
 * step branch on the same four flags and must stay in step.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.state.SessionData;
import com.ralrebex.common.lang.L;
import com.ralrebex.common.log.Log;
import com.ralrebex.data.access.MiscDataAccess;
import com.ralrebex.frontend.application.ContextHandler;
import com.ralrebex.htmlclient.operations.export.ExportUtil;
import com.ralrebex.htmlclient.operations.projectmodule.ExportProjectUtil;
import com.ralrebex.htmlclient.xml.XmlRequestCommon;
import com.ralrebex.web.beans.ExportBean;
import com.ralrebex.web.request.RequestHelper;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Servlet to export data
 *
 */
@WebServlet("/export")
public class ExportServlet extends HttpServlet {

    private static final long serialVersionUID = 292783496583136270L;

    private static final int DEFAULT_BUFFER_SIZE = 10240; // 10KB.

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String typeName = request.getParameter("type");
        String viewName = request.getParameter("view");
        String exportFormat = request.getParameter("exportFormat");

        // The comparison is case-sensitive; any other value leaves all four flags false.
        boolean isExportWordList = "export_word".equals(exportFormat);
        boolean isExportWordDetails = "export_word_details".equals(exportFormat);
        boolean isExportExcelList = "export_excel".equals(exportFormat);

        boolean exportProjectConfig = "project".equals(exportFormat);

        // With a type or view but an unknown format, the request still continues and ends in
        // writeStream with 404, because no stream is produced.
        if (typeName == null && viewName == null && !exportProjectConfig) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        SessionData sessionData = ServletUtil.getSessionAvailable(request, response, true);
        if (sessionData == null) {
            Log.warning("No session found for export", typeName, viewName, exportFormat);
            return;
        }

        Command command = RequestHelper.createCommandFromRequest(request);
        command.setData("ids", request.getParameter("ids"));

        // Word details export the record the session currently shows; both its type and its id
        // must be known, otherwise the command is left as built from the request.
        if (isExportWordDetails) {
            Long currentId = sessionData.getCurrentId();
            String currentType = sessionData.getCurrentType();
            if (currentType != null && currentId != null) {
                command.setId(currentType, currentId);
            }
        }

        ContextHandler contextHandler = ContextHandlerTool.createContextHandler(command, sessionData);

        // Test for valid right
        boolean hasRight = XmlRequestCommon.hasRightForCommand(contextHandler, command);
        if (!hasRight) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        // Stores the request for the current thread, so code called later in this request can read
        // it with RequestHelper.getCurrentRequest.
        RequestHelper.setCurrentRequest(request);

        // update meta data
        response.reset();
        // The buffer size must be set before any body is written; the reset above has already
        // dropped earlier headers and buffered content.
        response.setBufferSize(DEFAULT_BUFFER_SIZE);

        String filename = null;
        String ending = null;

        InputStream resultInputStream = null;

        // Example: export_excel gives "List" and "xlsx", so the download name is ExportUtil's
        // adjusted "List" plus ".xlsx".
        if (isExportWordList) {
            filename = "List";
            ending = "docx";
        } else if (isExportWordDetails) {
            filename = "Details";
            ending = "docx";
        } else if (isExportExcelList) {
            filename = "List";
            ending = "xlsx";
        }

        // A separate if is enough here, because exportFormat can equal at most one of the compared
        // strings.
        if (exportProjectConfig) {
            filename = "Project";
            ending = "zip";
        }

        String filenameUpdated = ExportUtil.getFilename(contextHandler, filename);

        String filenameFull = filenameUpdated + "." + ending;

        // The filename is applied before the export runs, while headers can still change.
        ServletUtil.applyFilename(response, filenameFull);

        try {

            if (isExportWordList) {
                resultInputStream = exportWordList(response, contextHandler);
            } else if (isExportWordDetails) {
                resultInputStream = exportWordDetails(response, contextHandler);
            } else if (isExportExcelList) {
                resultInputStream = exportExcelList(response, contextHandler);
            }

            // The project zip is written directly to the response, so the method returns here and
            // skips writeStream.
            if (exportProjectConfig) {
                exportProjectConfig(response, contextHandler);
                return;
            }

        } catch (Exception e) {
            // Failures while producing the export are logged with the format and rethrown to the
            // container as ServletException.
            Log.error("Error in export", exportFormat, e);
            throw new ServletException(e);
        }

        // The stream is null for an unrecognised format, and writeStream answers that case with
        // 404.
        writeStream(resultInputStream, response, exportFormat);

    }

    private void writeStream(InputStream resultInputStream, HttpServletResponse response, String exportFormat)
            throws IOException {
        if (resultInputStream == null) {
            Log.warning("Invalid export", exportFormat);
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        try (
                BufferedInputStream bis = new BufferedInputStream(resultInputStream);
                BufferedOutputStream output = new BufferedOutputStream(response.getOutputStream(), DEFAULT_BUFFER_SIZE)) {

            // Simple read/write loop.
            byte[] readBuffer = new byte[DEFAULT_BUFFER_SIZE];
            int byteCount;
            // read returns -1 at end of stream; each chunk of up to 10240 bytes is written with
            // its actual count, so a short last chunk is not padded.
            while ((byteCount = bis.read(readBuffer)) > 0) {
                output.write(readBuffer, 0, byteCount);
            }

        } catch (Exception e) {
            // Errors while copying are only logged; part of the file may already be sent by then,
            // so no error status is set.
            Log.error("Error in reading file", e);
            return;
        } finally {
            close(resultInputStream);
        }
    }

    private InputStream exportWordList(HttpServletResponse response, ContextHandler contextHandler) throws Exception {

        InputStream content = ExportBean.getWordListFile(contextHandler, null);

        response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");

        return content;
    }

    private InputStream exportWordDetails(HttpServletResponse response, ContextHandler contextHandler) throws Exception {

        InputStream content = ExportBean.getWordDetailsFile(contextHandler);

        response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");

        return content;
    }

    private InputStream exportExcelList(HttpServletResponse response, ContextHandler contextHandler) throws Exception {

        InputStream content = ExportBean.getExcelListFile(contextHandler, null);

        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

        return content;
    }

    private void exportProjectConfig(HttpServletResponse response, ContextHandler contextHandler) throws IOException {

        L.Ln ln = contextHandler.getLn();
        // The content type is set before the zip is written, while the response is not committed.
        response.setContentType("application/zip");
        ServletOutputStream outputStream = response.getOutputStream();

        // The full list of registered type names goes to the project export.
        List<String> typeNames = MiscDataAccess.getInstance().getTypeRegister().getTypeNames();

        ExportProjectUtil.handleExportContent(ln, null, outputStream, typeNames);
    }

    private static void close(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                Log.error("Error closing", e);
            }
        }
    }

}
