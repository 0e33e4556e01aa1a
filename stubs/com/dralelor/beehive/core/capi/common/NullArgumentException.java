// Stand-in for the platform's exception for a null argument, with the check that throws it.
package com.dralelor.beehive.core.capi.common;

public class NullArgumentException extends RuntimeException {

    public NullArgumentException(String message) {
        super(message);
    }

    public static void assertArgs(String method, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                throw new NullArgumentException(method + ": argument " + (i + 1) + " is null.");
            }
        }
    }
}
