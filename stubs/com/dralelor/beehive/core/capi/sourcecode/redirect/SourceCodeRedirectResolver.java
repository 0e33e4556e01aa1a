// Stand-in for the platform's redirect resolver: turns a redirect target into a URL.
package com.dralelor.beehive.core.capi.sourcecode.redirect;

public class SourceCodeRedirectResolver {

    /** "home" is /home, "url:x" is x, "product:x", "category:x" and "page:x" are /product/x etc. */
    public String getRedirectUrl(SourceCodeRedirectInfo info) throws InvalidRedirectInfoException {
        String target = info == null ? null : info.getTarget();
        if ("home".equals(target)) {
            return "/home";
        }
        int colon = target == null ? -1 : target.indexOf(':');
        String kind = colon < 0 ? null : target.substring(0, colon);
        String value = colon < 0 ? "" : target.substring(colon + 1);
        if (value.isEmpty()) {
            throw new InvalidRedirectInfoException("Unknown redirect target " + target);
        }
        if ("url".equals(kind)) {
            return value;
        }
        if ("product".equals(kind) || "category".equals(kind) || "page".equals(kind)) {
            return "/" + kind + "/" + value;
        }
        throw new InvalidRedirectInfoException("Unknown redirect target " + target);
    }
}
