// Stand-in for the platform's request: the site, session, locale, URL language and security of the current request, set by the host.
package com.dralelor.beehive.core.capi.request;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.localization.LocaleInformation;

public class Request {

    private static Request current;

    private final Domain site;
    private final Session session;
    private LocaleInformation locale;
    private String urlLanguageID;
    private boolean secure;

    public Request(Domain site, Session session) {
        this.site = site;
        this.session = session;
    }

    public static Request getCurrent() {
        return current;
    }

    /** The host's part: makes this the request that the pipelets run in. */
    public static void setCurrent(Request request) {
        current = request;
    }

    public Domain getSite() {
        return site;
    }

    public Session getSession() {
        return session;
    }

    public LocaleInformation getLocale() {
        return locale;
    }

    public void setLocale(LocaleInformation locale) {
        this.locale = locale;
    }

    public String getURLLanguageID() {
        return urlLanguageID;
    }

    public void setURLLanguageID(String urlLanguageID) {
        this.urlLanguageID = urlLanguageID;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
