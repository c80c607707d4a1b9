/*
 * Answers GET /data by echoing the myrequest parameter as UTF-8 text, "Testme: " followed by its
 * value. The text is written through a buffered stream that a finally block closes whether or not
 * the write failed.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.common.log.Log;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;

/**
 * Sample servlet
 * 
 */
@Deprecated
@WebServlet("/data")
public class DataServlet extends HttpServlet {

    private static final long serialVersionUID = 5930846278318526465L;

    private static final int DEFAULT_BUFFER_SIZE = 10240; // 10KB.

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String myrequest = request.getParameter("myrequest");

        // A missing parameter concatenates as the text "null", giving "Testme: null".
        String result = "Testme: " + myrequest;

        byte[] bytes = result.getBytes("UTF-8");

        BufferedOutputStream output = null;
        try {
            output = new BufferedOutputStream(response.getOutputStream(), DEFAULT_BUFFER_SIZE);
            output.write(bytes);
        } catch (Exception e) {
            Log.error("Error writing buffered stream", e);
            return;
        } finally {
            close(output);
        }

    }

    /**
     * Close errors are only logged, so they never escape doGet or replace the handling of a write
     * failure.
     */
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
