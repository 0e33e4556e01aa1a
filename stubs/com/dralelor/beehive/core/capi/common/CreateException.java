// Stand-in for the platform's exception for an object that can't be created; unchecked, as its callers need.
package com.dralelor.beehive.core.capi.common;

public class CreateException extends RuntimeException {

    public CreateException(String message) {
        super(message);
    }
}
