// Stand-in for the platform's source code preferences: a site's default redirects for active and inactive source codes.
package com.dralelor.beehive.core.web.sourcecode;

import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;

public class SourceCodePreferences {

    private final SourceCodeRedirectInfo defaultActiveRedirectInfo;
    private final SourceCodeRedirectInfo defaultInactiveRedirectInfo;

    public SourceCodePreferences(SourceCodeRedirectInfo defaultActiveRedirectInfo, SourceCodeRedirectInfo defaultInactiveRedirectInfo) {
        this.defaultActiveRedirectInfo = defaultActiveRedirectInfo;
        this.defaultInactiveRedirectInfo = defaultInactiveRedirectInfo;
    }

    public SourceCodeRedirectInfo getDefaultActiveRedirectInfo() {
        return defaultActiveRedirectInfo;
    }

    public SourceCodeRedirectInfo getDefaultInactiveRedirectInfo() {
        return defaultInactiveRedirectInfo;
    }
}
