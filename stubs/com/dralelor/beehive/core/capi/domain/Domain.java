// Stand-in for the platform's domain: a site (or organization) with the site settings that the other stand-ins read.
package com.dralelor.beehive.core.capi.domain;

import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.localization.LocaleInformation;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferences;
import com.dralelor.component.mvc.capi.catalog.Catalog;

import java.util.ArrayList;
import java.util.List;

public class Domain {

    private final String id;
    private final Domain organization;
    private Currency currency;
    private String basketPersistenceType = "Session";
    private long basketLifetime = 24L * 60 * 60 * 1000;
    private long basketModificationInterval = 60 * 1000;
    private Catalog siteCatalog;
    private final List<LocaleInformation> locales = new ArrayList<LocaleInformation>();
    private SourceCodePreferences sourceCodePreferences;

    public Domain(String id, Domain organization) {
        this.id = id;
        this.organization = organization;
    }

    public String getID() {
        return id;
    }

    /** Every domain of the stand-in is the whole site, so its site is itself. */
    public Domain getSite() {
        return this;
    }

    public Domain getOrganization() {
        return organization;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /** One of "Session", "Customer", "Authenticated", "Time". */
    public String getBasketPersistenceType() {
        return basketPersistenceType;
    }

    public void setBasketPersistenceType(String basketPersistenceType) {
        this.basketPersistenceType = basketPersistenceType;
    }

    /** Milliseconds after its last modification at which a basket expires. */
    public long getBasketLifetime() {
        return basketLifetime;
    }

    public void setBasketLifetime(long basketLifetime) {
        this.basketLifetime = basketLifetime;
    }

    /** Milliseconds after which a touched basket gets a new last-touched date. */
    public long getBasketModificationInterval() {
        return basketModificationInterval;
    }

    public void setBasketModificationInterval(long basketModificationInterval) {
        this.basketModificationInterval = basketModificationInterval;
    }

    public Catalog getSiteCatalog() {
        return siteCatalog;
    }

    public void setSiteCatalog(Catalog siteCatalog) {
        this.siteCatalog = siteCatalog;
    }

    public List<LocaleInformation> getLocales() {
        return locales;
    }

    public SourceCodePreferences getSourceCodePreferences() {
        return sourceCodePreferences;
    }

    public void setSourceCodePreferences(SourceCodePreferences sourceCodePreferences) {
        this.sourceCodePreferences = sourceCodePreferences;
    }

    @Override
    public String toString() {
        return id;
    }
}
