/*
 * Tests the ValidateXMLFile pipelet, which checks an XML file under target/impex against a schema
 * taken from target/impex/schemas. setUp writes one schema under two names, plus one invalid data
 * file and one valid data file. The tests check the error count and the per-error log lines, the
 * mapping of the campaigns schema name, the distinct status codes for an unreadable file and an
 * unreadable schema, and the exceptions thrown for a path traversal or a missing input. The write
 * helper is also used by ValidateActiveDataFileTest.
 */
package com.dralelor.pipelet.impex;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dralelor.beehive.core.capi.job.JobProcessMonitor;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.internal.security.appids.SecurityEventPublisher;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.impex.internal.common.ImpexStatus;

import dw.util.Map;
import fixture.Fixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ValidateXMLFileTest {

    /**
     * Allows an orders root holding one or more order elements, each of which must carry a "no"
     * attribute; no other attribute is declared, so any extra attribute is a schema error.
     */
    static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='orders'>"
            + "<xs:complexType><xs:sequence><xs:element name='order' maxOccurs='unbounded'><xs:complexType>"
            + "<xs:attribute name='no' use='required'/></xs:complexType></xs:element></xs:sequence></xs:complexType>"
            + "</xs:element></xs:schema>";

    /**
     * Resolves the path under "target", creates any missing parent directories and writes the
     * text, replacing an existing file.
     */
    static void write(String path, String text) throws Exception {
        Path file = Path.of("target", path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Before
    public void setUp() throws Exception {
        Fixture.request(new Customer(false));
        write("impex/schemas/Orders.xsd", XSD);
        // The same schema is stored as promotion_deprecated.xsd so that the campaigns.xsd test
        // finds a readable schema.
        write("impex/schemas/promotion_deprecated.xsd", XSD);
        write("impex/orders.xml", "<orders><order/><order no='1' x='2'/></orders>");
        write("impex/ok.xml", "<orders><order no='1'/></orders>");
    }

    @Test
    public void countsTheSchemaErrorsAndLogsThem() throws Exception {
        JobProcessMonitor monitor = new JobProcessMonitor();
        Map result = run("ValidateXMLFile", null,
                values("Schema", "Orders.xsd", "File", "orders.xml", "CurrentJobProgressMonitor", monitor));

        assertEquals(1, result.get("result"));
        assertEquals(2, result.get("ErrorCount"));
        assertEquals("VALIDATION_ERROR", ((ImpexStatus) result.get("Status")).getCode());
        String logName = (String) result.get("LogFileName");
        // The log name starts with "Validation_" and the schema-derived name, so each run gets its
        // own log file.
        assertTrue(logName.startsWith("Validation_orders_"));
        assertEquals(logName, monitor.getLogFileName());
        // Logs are written to target/impex/log with one "[ERROR] line N" entry per error.
        List<String> log = Files.readAllLines(Path.of("target/impex/log", logName));
        assertEquals(2, log.stream().filter(line -> line.startsWith("[ERROR] line 1")).count());
    }

    @Test
    public void mapsCampaignsSchemaAndFailsOnUnreadableFiles() throws Exception {
        // Asking for campaigns.xsd validates against promotion_deprecated.xsd, and the log name
        // carries the mapped name.
        Map result = run("ValidateXMLFile", null, values("Schema", "campaigns.xsd", "File", "ok.xml"));
        assertEquals(1, result.get("result"));
        assertTrue(((String) result.get("LogFileName")).startsWith("Validation_promotion_deprecated_"));

        // A missing data file and a missing schema both give result 2, but they are reported with
        // different status codes.
        result = run("ValidateXMLFile", null, values("Schema", "Orders.xsd", "File", "missing.xml"));
        assertEquals(2, result.get("result"));
        assertEquals("FILE_NOT_READABLE", ((ImpexStatus) result.get("Status")).getCode());

        result = run("ValidateXMLFile", null, values("Schema", "missing.xsd", "File", "ok.xml"));
        assertEquals(2, result.get("result"));
        assertEquals("SCHEMA_NOT_READABLE", ((ImpexStatus) result.get("Status")).getCode());
    }

    @Test
    public void rejectsPathTraversalAndMissingInput() throws Exception {
        // A ".." path throws and records a security event whose exact text includes "validateXml="
        // and the path; the last published event is compared.
        assertThrows(PipeletExecutionException.class,
                () -> run("ValidateXMLFile", null, values("Schema", "Orders.xsd", "File", "../pom.xml")));
        List<String> events = bean(SecurityEventPublisher.class).getEvents();
        assertEquals("ATTEMPT_TO_UPLOAD_OR_ACCESS_FILE_IN_ILLEGAL_LOCATION validateXml=../pom.xml",
                events.get(events.size() - 1));

        // Leaving out either Schema or File makes the pipelet throw.
        assertThrows(PipeletExecutionException.class, () -> run("ValidateXMLFile", null, values("File", "ok.xml")));
        assertThrows(PipeletExecutionException.class, () -> run("ValidateXMLFile", null, values("Schema", "Orders.xsd")));
    }
}
