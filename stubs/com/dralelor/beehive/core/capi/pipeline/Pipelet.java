// Stand-in for the platform's pipelet base class: holds the configuration that the host hands in and the return codes.
package com.dralelor.beehive.core.capi.pipeline;

import java.util.HashMap;
import java.util.Map;

public abstract class Pipelet {

    public static final int PIPELET_NEXT = 1;
    public static final int PIPELET_ERROR = 2;

    private final Map<String, Object> configuration = new HashMap<String, Object>();

    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    public void init() throws PipelineInitializationException {
    }

    public abstract int execute(PipelineDictionary dict) throws PipeletExecutionException;
}
