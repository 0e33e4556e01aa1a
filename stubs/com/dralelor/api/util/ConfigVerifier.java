// Stand-in for the platform's configuration verifier: parses a configuration JSON with Jackson and brings its "version" to the current one.
package com.dralelor.api.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;

public class ConfigVerifier {

    /** The configuration version that the stand-in supports. */
    public static final int CURRENT_VERSION = 2;

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * A text that is not a JSON object gives the error "&lt;config&gt;.error.notAJsonObject" with the
     * parameters area ID and what the text is (a JSON node type, or "unparsable"). An object whose
     * "version" is missing, not a number or older than CURRENT_VERSION gets CURRENT_VERSION and is
     * returned as updated JSON; otherwise the updated JSON is null (nothing changed).
     */
    public Verification verify(String config, String areaID, String json) {
        JsonNode node;
        try {
            node = mapper.readTree(json);
        } catch (JsonProcessingException e) {
            node = null;
        }
        if (!(node instanceof ObjectNode)) {
            String what = node == null ? "unparsable" : node.getNodeType().name();
            return new Verification(null, config + ".error.notAJsonObject", Arrays.asList(areaID, what));
        }
        JsonNode version = node.get("version");
        if (version != null && version.isInt() && version.intValue() >= CURRENT_VERSION) {
            return new Verification(null, null, null);
        }
        ((ObjectNode) node).put("version", CURRENT_VERSION);
        try {
            return new Verification(mapper.writeValueAsString(node), null, null);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
