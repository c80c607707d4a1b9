/*
 * Runs each servlet through ServletTestSupport.call against one copy of the sample project, which
 * is started once for the whole class. Responses are checked by their text, by headers and errors
 * verified on the mock response, or by reading the body back as a Word table, an Excel sheet or a
 * zip. The transfer tests post XML into a session and then apply it, and savedCustomers reads the
 * project file back to see what was written. All tests share the started application and its data,
 * so the session count and the new record keys depend on what the other tests did.
 */
package com.ralrebex.web.servlet;

import static com.ralrebex.web.servlet.ServletTestSupport.call;
import static com.ralrebex.web.servlet.ServletTestSupport.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.ralrebex.common.data.DataSourceConfig;
import com.ralrebex.common.data.Record;
import com.ralrebex.data.access.MiscDataAccess;
import com.ralrebex.data.source.XmlDataSource;
import com.ralrebex.data.types.TypeAttribute;
import com.ralrebex.data.types.TypeRegister;
import com.ralrebex.web.misc.SessionListener;
import com.ralrebex.web.servlet.ServletTestSupport.Call;

import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the servlets over the sample project; the transfer tests change only Customer 2 and
 * add records after the sample's.
 */
class ServletJobsTest {

    @TempDir
    static Path dir;

    /**
     * Path of the copied project file, which savedCustomers reads back after apply calls.
     */
    static Path project;

    @BeforeAll
    static void start() throws Exception {
        project = ServletTestSupport.startWithSampleProject(dir);
    }

    @Test
    void aliveReportsStartSessionsAndLatestActivity() throws Exception {
        // sessionCreated is given a null event; the expected count of "1" assumes no other session
        // was created before.
        new SessionListener().sessionCreated(null);
        String text = call(new AliveServlet(), "GET", null, null).text();
        // The reply is JSONP. startupTime must match yyyy-MM-dd HH:mm:ss, while mostRecent only
        // needs 19 characters of digits, hyphens, colons and spaces.
        assertTrue(text.matches("jsonpResult\\( \\{\"running\": true, \"sessions\": \"1\", \"startupTime\": "
                + "\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\", \"mostRecent\": \"[-0-9: ]{19}\"\\} \\);"), text);
    }

    @Test
    void dataEchoesRequest() throws Exception {
        assertEquals("Testme: hello", call(new DataServlet(), "GET", null, null, "myrequest", "hello").text());
    }

    @Test
    void projectFileFillsTypeRegister() {
        TypeRegister register = MiscDataAccess.getInstance().getTypeRegister();
        // Type names, the parent of Order and the order of the attributes all come from the sample
        // project.xml that was loaded at startup.
        assertEquals(List.of("Customer", "Order"), register.getTypeNames());
        assertEquals("Customer", register.getType("Order").getParentTypeName());
        assertEquals(List.of("name", "orders"), names(register.getType("Customer").getAttributes()));
        assertEquals(List.of("name"), names(register.getView("CustomerNames").getAttributes()));
    }

    @Test
    void filesServesUploadAndThumbnail() throws Exception {
        // Content-Length 5 is the byte length of the "image" text written into uploads/a.png.
        Call file = call(new FilesServlet(), "GET", "reader", session(), "filename", "a.png");
        assertEquals("image", file.text());
        verify(file.response()).setHeader("Content-Length", "5");
        verify(file.response()).setHeader("Content-Disposition", "attachment; filename=\"a.png\";");
        // thumbnail=yes serves the file of the same name under uploads/thumbnails instead.
        assertEquals("thumbnail",
                call(new FilesServlet(), "GET", "reader", session(), "filename", "a.png", "thumbnail", "yes").text());
    }

    @Test
    void filesRefusesUserWithoutRightAndPaths() throws Exception {
        // guest lacks the SHOW_RECORD role and is refused. A slash in the name, whether plain or
        // URL-encoded as %2F, is also refused with 403.
        verify(call(new FilesServlet(), "GET", "guest", session(), "filename", "a.png").response()).sendError(403);
        verify(call(new FilesServlet(), "GET", "reader", session(), "filename", "x/a.png").response()).sendError(403);
        verify(call(new FilesServlet(), "GET", "reader", session(), "filename", "x%2Fa.png").response())
                .sendError(403);
        // An empty name and a file that is not in uploads both give 404, not 403.
        verify(call(new FilesServlet(), "GET", "reader", session(), "filename", "").response()).sendError(404);
        verify(call(new FilesServlet(), "GET", "reader", session(), "filename", "none.png").response())
                .sendError(404);
    }

    @Test
    void exportWordListOfTypeAndOfView() throws Exception {
        // ids picks records 1 and 3 in that order. The first table row holds the attribute names
        // and each later row holds one record.
        Call list = export(session(), "type", "Customer", "exportFormat", "export_word", "ids", "1,3");
        verify(list.response()).setHeader("Content-Disposition", "attachment; filename=\"List_Customer.docx\"");
        assertEquals(List.of(List.of("name", "orders"), List.of("Ann", "3"), List.of("Cid", "1")), wordTable(list));
        // A view exports only its own attributes, here name.
        assertEquals(List.of(List.of("name"), List.of("Ann")),
                wordTable(export(session(), "view", "CustomerNames", "exportFormat", "export_word", "ids", "1")));
    }

    @Test
    void exportExcelList() throws Exception {
        Call list = export(session(), "type", "Customer", "exportFormat", "export_excel", "ids", "3");
        // Row 0 of the first sheet holds the headers and row 1 holds the single exported record,
        // Cid with id 3.
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(list.body().toByteArray()))) {
            assertEquals("orders", workbook.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
            assertEquals("Cid", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
        }
    }

    @Test
    void exportWordDetails() throws Exception {
        // Details put one attribute per row as a name and value pair instead of using a header
        // row.
        Call details = export(session(), "type", "Customer", "id", "1", "exportFormat", "export_word_details");
        assertEquals(List.of(List.of("name", "Ann"), List.of("orders", "3")), wordTable(details));
    }

    @Test
    void exportProjectZipsTypeDefinitions() throws Exception {
        Call zip = export(session(), "exportFormat", "project");
        verify(zip.response()).setContentType("application/zip");
        Map<String, String> entries = new HashMap<String, String>();
        try (ZipInputStream input = new ZipInputStream(new ByteArrayInputStream(zip.body().toByteArray()))) {
            // Each entry is read fully before the loop moves on, since getNextEntry advances the
            // same stream.
            for (ZipEntry entry; (entry = input.getNextEntry()) != null;) {
                entries.put(entry.getName(), new String(input.readAllBytes()));
            }
        }
        // There is one XML file per type. Because Customer.xml contains no "record", only the type
        // definitions are exported and the data is left out.
        assertEquals(2, entries.size());
        assertTrue(entries.get("Order.xml").contains("<attribute name=\"product\" type=\"STRING_500\"/>"));
        assertFalse(entries.get("Customer.xml").contains("record"));
    }

    @Test
    void exportRefusesMissingTypeUnknownFormatAndUserWithoutRight() throws Exception {
        // A missing type or view gives 404, as does an unknown format such as pdf; guest gets 403
        // from the right check.
        verify(export(session(), "exportFormat", "export_word").response()).sendError(404);
        verify(export(session(), "type", "Customer", "exportFormat", "pdf").response()).sendError(404);
        verify(call(new ExportServlet(), "GET", "guest", session(), "type", "Customer", "exportFormat",
                "export_word").response()).sendError(403);
    }

    @Test
    void postThenApplyWritesTransferIntoRecord() throws Exception {
        HttpSession session = session();
        // Posts orders 9 for Customer 2, and the reply echoes the transfer back.
        String posted = call(new PostXmlServlet(), "POST", "reader", session, "inputtext",
                "<transfer><type>Customer</type><id>2</id><orders>9</orders></transfer>").text();
        assertTrue(posted.contains("<orders>9</orders>"), posted);
        // the posted record is now the current one of the session
        assertEquals(List.of(List.of("name", "Bob"), List.of("orders", "5")),
                wordTable(export(session, "type", "Order", "exportFormat", "export_word_details")));

        // Before apply, the details still show the stored orders 5. Applying with key 1 answers
        // 204 and writes the posted 9 into Customer 2, leaving its name as it was.
        verify(call(new ApplyServlet(), "GET", "reader", session, "key", "1").response()).setStatus(204);
        assertEquals(Map.of("name", "Bob", "orders", "9"), savedCustomers().get("2"));
    }

    @Test
    void applyWithoutIdCreatesRecordWithNextKey() throws Exception {
        HttpSession session = session();
        // There is no id, and color is not a Customer attribute.
        call(new PostXmlServlet(), "POST", "reader", session, "inputtext",
                "<transfer><type>Customer</type><name>Dora</name><color>red</color></transfer>");
        call(new ApplyServlet(), "GET", "reader", session, "key", "1");
        Map<String, Map<String, String>> saved = savedCustomers();
        // The new key equals the number of saved customers, so this check holds whichever transfer
        // test ran first, provided keys run from 1 to n. The saved values hold only name, without
        // color.
        assertEquals(Map.of("name", "Dora"), saved.get(String.valueOf(saved.size())));
    }

    @Test
    void postOfNoXmlAnswersEmptyBody() throws Exception {
        // Input that is not XML yields an empty body.
        assertEquals("", call(new PostXmlServlet(), "POST", "reader", session(), "inputtext", "no xml").text());
    }

    private static Call export(HttpSession session, String... query) throws Exception {
        // Every export here runs as reader, who holds SHOW_RECORD.
        return call(new ExportServlet(), "GET", "reader", session, query);
    }

    private static List<List<String>> wordTable(Call call) throws Exception {
        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(call.body().toByteArray()))) {
            // Each row of the first table becomes a list of its cell texts.
            return document.getTables().get(0).getRows().stream()
                    .map(row -> row.getTableCells().stream().map(XWPFTableCell::getText).toList()).toList();
        }
    }

    private static Map<String, Map<String, String>> savedCustomers() {
        // A new XmlDataSource is built over the project file on disk, so the result shows what
        // apply wrote there.
        XmlDataSource saved = new XmlDataSource(DataSourceConfig.createXmlProjectFileSourceConfig(project.toFile(), false));
        Map<String, Map<String, String>> records = new HashMap<String, Map<String, String>>();
        // The Customer type record holds its data as "record" children; each one is mapped by its
        // key string to its string values.
        for (Record record : new TypeRegister(saved.getProject()).getTypeRecord("Customer").getChildren("record")) {
            records.put(record.getKeyString(), record.getStringValuesOnlyInMap());
        }
        return records;
    }

    private static List<String> names(List<TypeAttribute> attributes) {
        return attributes.stream().map(TypeAttribute::getName).toList();
    }

}
