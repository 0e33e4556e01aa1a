// Stand-in for the platform's status: OK, or an error with a code and a message.
package com.dralelor.beehive.core.capi.common;

public class Status {

    private final String code;
    private final String message;

    /** An OK status. */
    public Status() {
        this(null, null);
    }

    /** An error status. */
    public Status(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isError() {
        return code != null;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
