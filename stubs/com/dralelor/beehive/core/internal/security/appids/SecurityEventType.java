// Stand-in for the platform's security event types.
package com.dralelor.beehive.core.internal.security.appids;

public enum SecurityEventType {
    ATTEMPT_TO_UPLOAD_OR_ACCESS_FILE_IN_ILLEGAL_LOCATION
}
