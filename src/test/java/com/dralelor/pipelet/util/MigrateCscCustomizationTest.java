/*
 * Tests the MigrateCscCustomization pipelet, which brings customization JSON for an area up to
 * version 2 and returns it as JsonUpdated; migrate() runs it for the "header" area.
 */
package com.dralelor.pipelet.util;

import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;

import org.junit.Test;

public class MigrateCscCustomizationTest {

    private static Object migrate(String json) throws Exception {
        return run("MigrateCscCustomization", null, values("AreaID", "header", "Json", json)).get("JsonUpdated");
    }

    @Test
    public void bringsAnOlderVersionToTheCurrentOne() throws Exception {
        assertEquals("{\"version\":2,\"color\":\"red\"}", migrate("{\"version\":1,\"color\":\"red\"}"));
    }

    @Test
    public void keepsCurrentJsonAndMigratesMissingVersion() throws Exception {
        String current = "{ \"version\": 2 }";
        // Text already at version 2 comes back as the same String with its spaces intact, so it is
        // not rewritten.
        assertSame(current, migrate(current));
        // Text with no version counts as old, and the version key is added after the existing
        // ones.
        assertEquals("{\"color\":\"red\",\"version\":2}", migrate("{\"color\":\"red\"}"));

        // Leaving out either the JSON or the area ID makes the pipelet throw instead of returning
        // a result.
        assertThrows(PipeletExecutionException.class, () -> run("MigrateCscCustomization", null, values("Json", "{}")));
        assertThrows(PipeletExecutionException.class, () -> run("MigrateCscCustomization", null, values("AreaID", "a")));
    }
}
