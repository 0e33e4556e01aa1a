// Stand-in for the platform's exception for a redirect info that can't be resolved.
package com.dralelor.beehive.core.capi.sourcecode.redirect;

public class InvalidRedirectInfoException extends Exception {

    public InvalidRedirectInfoException(String message) {
        super(message);
    }
}
