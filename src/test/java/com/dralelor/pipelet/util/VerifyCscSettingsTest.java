/*
 * Tests the VerifyCscSettings pipelet, which migrates settings JSON for a customizable area and
 * returns it as JsonString with result 1, or returns result 2 with an error key and parameters
 * when the text is not a JSON object.
 */
package com.dralelor.pipelet.util;

import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;

import dw.util.Map;

import java.util.List;

import org.junit.Test;

public class VerifyCscSettingsTest {

    private static Map verify(String json) throws Exception {
        return run("VerifyCscSettings", null, values("JsonString", json, "CustomizableArea", "header"));
    }

    @Test
    public void returnsTheMigratedSettings() throws Exception {
        Map result = verify("{\"version\":0}");
        // Version 0 is migrated to the current version 2.
        assertEquals(1, result.get("result"));
        assertEquals("{\"version\":2}", result.get("JsonString"));
    }

    @Test
    public void reportsTextThatIsNotAJsonObject() throws Exception {
        Map result = verify("[1]");
        assertEquals(2, result.get("result"));
        assertEquals("csc.error.notAJsonObject", result.get("ErrorKey"));
        // The parameters name the area and the JSON type that was found, which is "ARRAY" for the
        // text "[1]".
        assertEquals(List.of("header", "ARRAY"), result.get("ErrorParams"));
        // A version above 2 passes through unchanged rather than being rejected.
        assertEquals("{\"version\":3}", verify("{\"version\":3}").get("JsonString"));

        // Missing either input throws rather than taking the error exit.
        assertThrows(PipeletExecutionException.class, () -> run("VerifyCscSettings", null, values("JsonString", "{}")));
        assertThrows(PipeletExecutionException.class, () -> run("VerifyCscSettings", null, values("CustomizableArea", "a")));
    }
}
