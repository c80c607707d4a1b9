/*
 * Runs a pending data transfer held in the user's session. When a key parameter is present and the
 * transfer record has children, the record's string values become a Command and the record is
 * cleared. TransferOperations then derives type and transfer settings for the session language and
 * performs the transfer. Every request that reaches the end gets an empty success response.
 */
package com.ralrebex.web.servlet;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.state.SessionData;
import com.ralrebex.common.lang.L;
import com.ralrebex.common.misc.Pair;
import com.ralrebex.config.type.TypeSettings;
import com.ralrebex.data.copy.TransferSettings;
import com.ralrebex.htmlclient.operations.apply.TransferOperations;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Servlet to apply transfer data
 *
 */
@WebServlet("/apply")
public class ApplyServlet extends HttpServlet {

    private static final long serialVersionUID = 4353432880588802828L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String key = request.getParameter("key");

        // Only the presence of key matters; its value is never read.
        if (key != null) {

            SessionData sessionData = ServletUtil.getSessionAvailable(request, response, true);
            if (sessionData == null) {
                return;
            }

            com.ralrebex.common.data.Record record = sessionData.getUserState().getTransferRecord();

            if (record.hasChildren()) {
                Command transferCommand = new Command();
                transferCommand.addData(record.getStringValuesOnlyInMap());
                // The record is cleared right after its values are copied, so a repeated request
                // finds no children and performs no second transfer.
                record.clear();

                Pair<TypeSettings, TransferSettings> parameters = TransferOperations.getParameters(
                        L.Ln.valueOf(sessionData.getLanguage()), transferCommand);

                TransferOperations.performTransfer(parameters.getFirst(), parameters.getSecond(), true, true);
            }
        }

        ServletUtil.setRequestSuccessNoContent(response);

    }

}
