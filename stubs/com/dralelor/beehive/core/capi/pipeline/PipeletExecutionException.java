// Stand-in for the platform's exception that a pipelet throws when it can't run.
package com.dralelor.beehive.core.capi.pipeline;

public class PipeletExecutionException extends Exception {

    public PipeletExecutionException(String message) {
        super(message);
    }

    public PipeletExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
