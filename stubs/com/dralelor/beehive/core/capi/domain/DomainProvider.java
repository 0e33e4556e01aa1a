// Stand-in for the platform's domain provider: the domains of the current request's site.
package com.dralelor.beehive.core.capi.domain;

import com.dralelor.beehive.core.capi.request.Request;

public class DomainProvider {

    private final Domain site;

    private DomainProvider(Domain site) {
        this.site = site;
    }

    public static DomainProvider getInstance() {
        Request request = Request.getCurrent();
        return new DomainProvider(request == null ? null : request.getSite());
    }

    public Domain getSiteDomain() {
        return site;
    }

    public Domain getBasketDomain() {
        return site;
    }

    public Domain getOrderDomain() {
        return site;
    }

    public Domain getSiteDataDomain() {
        return site;
    }

    public Domain getSitePreferenceDomain() {
        return site;
    }

    public Domain getOrganizationDomain() {
        return site == null ? null : site.getOrganization();
    }

    public String getSiteID() {
        return site == null ? null : site.getID();
    }
}
