/*
 * Tests the ValidateActiveDataFile pipelet on CSV files that ValidateXMLFileTest.write puts under
 * target/impex, with the File input resolved relative to that folder. Result 1 means validation
 * ran, even when it found problems. Alongside it come ErrorCount, WarningCount, Statistics, Status
 * and LogFileName. Result 2 means the file could not be read. A path containing ".." or a missing
 * File input makes the pipelet throw PipeletExecutionException.
 */
package com.dralelor.pipelet.impex;

import static com.dralelor.pipelet.impex.ValidateXMLFileTest.write;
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
import com.dralelor.component.impex.capi.common.ActiveDataCSVStatistics;
import com.dralelor.component.impex.internal.common.ImpexStatus;

import dw.util.Map;
import fixture.Fixture;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ValidateActiveDataFileTest {

    @Before
    public void setUp() {
        Fixture.request(new Customer(false));
    }

    @Test
    public void validatesAndCountsAValidFile() throws Exception {
        // The header has ID plus two attribute columns and there are two records; P2's empty
        // revenue value is not counted as an error.
        write("impex/active.csv", "ID,revenue,label\nP1,10.5,Red\nP2,,Blue\n");
        JobProcessMonitor monitor = new JobProcessMonitor();
        Map result = run("ValidateActiveDataFile", null, values("File", "active.csv", "CurrentJobProgressMonitor", monitor));

        assertEquals(1, result.get("result"));
        assertEquals(0, result.get("ErrorCount"));
        ActiveDataCSVStatistics statistics = (ActiveDataCSVStatistics) result.get("Statistics");
        assertEquals(2, statistics.getRecordCount());
        // The attribute count is 2 because the ID column is not counted among the three header
        // columns.
        assertEquals(2, statistics.getAttributeCount());
        // The log file name is also handed to the job monitor when one is supplied.
        assertEquals(result.get("LogFileName"), monitor.getLogFileName());
    }

    @Test
    public void reportsBadRecordsAndHeaders() throws Exception {
        // The four records hold a non-numeric revenue, a short row, a repeated ID P1 and a row
        // with an extra column; together they give three errors and one warning.
        write("impex/bad.csv", "ID,revenue,label\nP1,ten,Red\nP2,1\nP1,2,x\nP3,4,5,6\n");
        Map result = run("ValidateActiveDataFile", null, values("File", "bad.csv"));
        assertEquals(1, result.get("result"));
        assertEquals(3, result.get("ErrorCount"));
        assertEquals(1, result.get("WarningCount"));
        // The Status code is VALIDATION_ERROR while the result still stays 1.
        assertEquals("VALIDATION_ERROR", ((ImpexStatus) result.get("Status")).getCode());

        // A header with no ID column counts as one error.
        write("impex/noid.csv", "SKU,revenue\nP1,1\n");
        result = run("ValidateActiveDataFile", null, values("File", "noid.csv"));
        assertEquals(1, result.get("ErrorCount"));
    }

    @Test
    public void failsOnUnreadableFileTraversalAndMissingInput() throws Exception {
        // A file that does not exist gives result 2 with FILE_NOT_READABLE rather than an
        // exception.
        Map result = run("ValidateActiveDataFile", null, values("File", "missing.csv"));
        assertEquals(2, result.get("result"));
        assertEquals("FILE_NOT_READABLE", ((ImpexStatus) result.get("Status")).getCode());

        // The ".." segment makes the pipelet throw and publish a security event that ends with
        // "validateActiveData=" and the path. The publisher keeps events across runs, so only the
        // last event is checked.
        assertThrows(PipeletExecutionException.class, () -> run("ValidateActiveDataFile", null, values("File", "a/../b.csv")));
        List<String> events = bean(SecurityEventPublisher.class).getEvents();
        assertTrue(events.get(events.size() - 1).endsWith("validateActiveData=a/../b.csv"));
        // Without a File input the pipelet throws.
        assertThrows(PipeletExecutionException.class, () -> run("ValidateActiveDataFile", null, values()));
    }
}
