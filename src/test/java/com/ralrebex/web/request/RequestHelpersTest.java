/*
 * Checks that RequestHelper turns a mocked request's parameter map into a Command, and that
 * RequestParamHelper converts string values to Boolean, Double, Date and Long. The command cases
 * build a mock HttpServletRequest whose only stubbed answer is getParameterMap. The parameter
 * cases pass a plain map's get method in as the lookup.
 */
package com.ralrebex.web.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ralrebex.application.command.Command;
import com.ralrebex.application.command.CommandPath;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class RequestHelpersTest {

    @Test
    void commandFromRequestNamesPathAndKeepsFirstValues() {
        // The command parameter names the path. For a name with several values only the first is
        // kept as data, here "1" of "1", "2".
        Command named = command(Map.of("command", new String[] { "SHOW_RECORD" }, "a", new String[] { "1", "2" }));
        assertEquals(CommandPath.SHOW_RECORD, named.getCommandPath());
        assertEquals("1", named.getData("a"));

        // Without a command parameter the path stays null, yet the other parameters still become
        // data.
        Command unnamed = command(Map.of("type", new String[] { "Customer" }));
        assertNull(unnamed.getCommandPath());
        assertEquals("Customer", unnamed.getData("type"));

        // A command name that is not a CommandPath constant gives a null path instead of failing,
        // and the raw value stays readable as data.
        Command unknown = command(Map.of("command", new String[] { "DROP" }));
        assertNull(unknown.getCommandPath());
        assertEquals("DROP", unknown.getData("command"));
    }

    @Test
    void paramHelperParsesEachTypeAndGivesNullOrFalseForBadInput() {
        Map<String, String> values = Map.of("flag", "true", "upper", "TRUE", "number", "2.5", "word", "x", "empty",
                "", "date", "05.03.21", "long", "42");
        // The method reference is the helper's only source of values; a name missing from the map
        // reads as null.
        RequestParamHelper helper = new RequestParamHelper(values::get);

        assertTrue(helper.getBooleanParameter("flag"));
        // The expected false for "TRUE" shows that the upper-case spelling does not count as true.
        assertFalse(helper.getBooleanParameter("upper"));
        assertEquals(2.5, helper.getDoubleParameter("number"));
        assertNull(helper.getDoubleParameter("word"));
        assertNull(helper.getDoubleParameter("empty"));
        // The deprecated Date constructor counts years from 1900 and months from 0, so 121, 2, 5
        // matches day 05, month 03 and year 21 of the input string.
        assertEquals(new Date(121, 2, 5), helper.getDateParameter("date"));
        assertNull(helper.getDateParameter("word"));
        assertNull(helper.getDateParameter("empty"));
        assertEquals(42L, helper.getLongParameter("long"));
        assertNull(helper.getLongParameter("word"));

        // dates parsed on two threads at once
        assertTrue(IntStream.range(0, 20000).parallel()
                .allMatch(i -> new Date(121, 2, 5).equals(helper.getDateParameter("date"))));
    }

    private static Command command(Map<String, String[]> parameters) {
        // Only getParameterMap is stubbed; any other request method answers Mockito defaults such
        // as null.
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getParameterMap()).thenReturn(parameters);
        return RequestHelper.createCommandFromRequest(request);
    }

}
