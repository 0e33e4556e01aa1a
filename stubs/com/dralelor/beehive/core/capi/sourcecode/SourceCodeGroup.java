// Stand-in for the platform's source code group: its ID, whether it is active, and its own redirect (or null).
package com.dralelor.beehive.core.capi.sourcecode;

import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;

public class SourceCodeGroup {

    private final String id;
    private final boolean active;
    private final SourceCodeRedirectInfo redirectInfo;

    public SourceCodeGroup(String id, boolean active, SourceCodeRedirectInfo redirectInfo) {
        this.id = id;
        this.active = active;
        this.redirectInfo = redirectInfo;
    }

    public String getID() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public SourceCodeRedirectInfo getRedirectInfo() {
        return redirectInfo;
    }
}
