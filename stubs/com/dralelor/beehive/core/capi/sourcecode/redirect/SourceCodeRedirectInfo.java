// Stand-in for the platform's redirect info: a redirect target, "home", "url:<address>" or "<product|category|page>:<id>".
package com.dralelor.beehive.core.capi.sourcecode.redirect;

public class SourceCodeRedirectInfo {

    private final String target;

    public SourceCodeRedirectInfo(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
