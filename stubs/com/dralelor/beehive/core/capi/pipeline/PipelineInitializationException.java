// Stand-in for the platform's exception that a pipelet throws when its init fails.
package com.dralelor.beehive.core.capi.pipeline;

public class PipelineInitializationException extends Exception {

    public PipelineInitializationException(String message) {
        super(message);
    }
}
