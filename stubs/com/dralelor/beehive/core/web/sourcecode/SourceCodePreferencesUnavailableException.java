// Stand-in for the platform's exception for a site whose source code preferences can't be had.
package com.dralelor.beehive.core.web.sourcecode;

public class SourceCodePreferencesUnavailableException extends Exception {

    public SourceCodePreferencesUnavailableException(String message) {
        super(message);
    }
}
