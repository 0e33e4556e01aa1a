// Stand-in for the platform's security event publisher: logs each event and keeps it in a list that the host can read.
package com.dralelor.beehive.core.internal.security.appids;

import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SecurityEventPublisher {

    private final List<String> events = new ArrayList<String>();

    /** Records the event as "TYPE detail detail ...". */
    public synchronized void publish(SecurityEventType type, String... details) {
        String event = type + " " + String.join(" ", details);
        events.add(event);
        Logger.log(LogScope.WARN, "security", this, event);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
